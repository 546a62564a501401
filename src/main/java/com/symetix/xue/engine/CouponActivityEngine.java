/*
 * Fetches the user's coupon list with a POST that carries only the stored token. The response is
 * mapped with Gson onto CouponInfo, and its data list is passed to the caller's listener.
 * getCouponData sets the callback and context fields that the asynchronous listener reads later,
 * so it must run before any response arrives.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.CouponInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class CouponActivityEngine {
    public OnNetResponseListener responseListener;
    private Gson gson = new Gson();
    private Context context;

    /**
     * 请求我的优惠券；
     */
    public void getCouponData(Context context, OnNetResponseListener onNetResponseListener) {
        // Held in fields because the listener runs later; a second call before the first response
        // arrives sends that response to the newer listener.
        this.responseListener = onNetResponseListener;
        this.context = context;

        // A new map on each call means the request holds only the current token from SPUtil and
        // never parameters from an earlier call.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", SPUtil.getString(context, "token"));
        VolleyRequest.RequestPost(context, "discount", "CouponActivity", map, listener, null, null);
    }

    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.d("CouponActivityEngine",jsonObject.toString());
            CommonUtils.parseVolleyJson(context,jsonObject);
            Gson gson = new Gson();
            // Gson reads the response's JSON text; text that does not fit CouponInfo makes Gson
            // throw, and nothing here catches it.
            CouponInfo couponInfo = gson.fromJson(jsonObject.toString(), CouponInfo.class);
            List<CouponInfo.DataBean> data = couponInfo.getData();
            responseListener.onComplete(data);
        }

        // On error the listener hears of it through onFail.
        @Override
        public void onMyError(VolleyError volleyError) {
            responseListener.onFail(volleyError);
        }
    };
}
