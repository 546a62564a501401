/*
 * Posts a phone number and SMS code under "checkPhoneCode" and returns the parsed BaseVO wrapped
 * in a one-element list, whatever its status. The listener decides what the status means.
 * Transport failures are reported separately, with a toast and onFail.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class CheckPhoneCodeEngine {
    public OnNetResponseListener responseListener;
    private Context context;

    /**
     * Context and listener go into fields because mRequsetListener reads them later. A later call
     * replaces them for any reply still pending.
     */
    public void checkPhoneCode(Context context, String Mobile,String vcode,OnNetResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
        TreeMap<String, String> map = new TreeMap<>();
        map.put("phone", Mobile);
        map.put("code", vcode);
        VolleyRequest.RequestPost(context, "checkPhoneCode", "checkPhoneCode", map, mRequsetListener, null, null);
    }

    private VolleyRequsetListener mRequsetListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(context, jsonObject);
            Gson gson = new Gson();
            BaseVO baseVO = gson.fromJson(jsonObject.toString(), BaseVO.class);
            baseVO.getStatus();
            // The list is built before the null check, so onComplete receives exactly one element,
            // the reply as parsed. Status values are not inspected here.
            List<BaseVO> baseVO1 = new ArrayList<>();
            baseVO1.add(baseVO);
            if (baseVO != null) {
                if (responseListener != null) {
                    responseListener.onComplete(baseVO1);
                }
            } else {
                CommonUtils.showSingleToast(context, "获取数据失败，请重试");
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            // Transport errors show the retry toast even when no listener is set. onFail is called
            // only if a listener exists.
            CommonUtils.showSingleToast(context, "获取数据失败，请重试");
            if (responseListener != null) {
                responseListener.onFail(volleyError);
            }
        }
    };
}
