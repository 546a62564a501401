/*
 * Fetches usable coupons with an "ableCoupon"/"getableCoupon" post built from a map that the
 * caller sets through addMap. It passes the parsed DataBean list to the listener. Replies are not
 * checked for status, so whatever data list Gson yields, possibly null, goes to onComplete.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.CanUseCouponInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ChooseCanUseCouponEngine {
    private Context mContext;
    private OnNetResponseListener responseCanUseCouponListener;
    /**
     * Holds the request parameters. getCanUseCoupon sends whatever the map holds at call time, and
     * it is empty if addMap was never called.
     */
    private TreeMap<String,String> map = new TreeMap<>();

    public void getCanUseCoupon(Context context, OnNetResponseListener responseCanUseCouponListener) {
        this.responseCanUseCouponListener = responseCanUseCouponListener;
        this.mContext = context;
        VolleyRequest.RequestPost(mContext, "ableCoupon", "getableCoupon", map, volleyRequsetListener, null, null);
    }

    private VolleyRequsetListener volleyRequsetListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            Gson gson = new Gson();
            CanUseCouponInfo canUseCouponInfo = gson.fromJson(jsonObject.toString(), CanUseCouponInfo.class);
            List<CanUseCouponInfo.DataBean> data = canUseCouponInfo.getData();
            // The listener must be non-null, because it is called here without a check.
            responseCanUseCouponListener.onComplete(data);
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            responseCanUseCouponListener.onFail(volleyError);
        }
    };

    public void addMap(TreeMap<String, String> map) {
        // Clearing first means only the latest map's keys are sent with the next request.
        this.map.clear();
        this.map.putAll(map);
    }
}
