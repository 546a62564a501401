/*
 * Posts an id under the "getQRcode" name and turns the JSON reply into a list of course data for a
 * caller-supplied listener. getAynchronousCourseInfo saves the context and listener into fields
 * that the single shared callback reads when the reply arrives. A second call made before the
 * first reply arrives therefore redirects that reply to the newer listener. Every outcome reported
 * to the listener arrives through onComplete, carrying either the list or null.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class AynchronousCourseEngine {
    private Context mContext;
    private OnNetResponseListener mOnNetResponseListener;

    public void getAynchronousCourseInfo(Context context, String id, OnNetResponseListener OnNetResponseListener) {
        mContext = context;
        mOnNetResponseListener = OnNetResponseListener;
        TreeMap<String, String> map = new TreeMap<>();
        map.put("id", id);
        // The cache callback passed here does nothing with the json it receives.
        VolleyRequest.RequestPost(mContext, "getQRcode", "getQRcode", map, mListener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String json) {

            }
        }, null);
    }

    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.d("AynchronousCourseEngine", jsonObject.toString());
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            Gson gson = new Gson();
            AynchronousCourseInfo info = gson.fromJson(jsonObject.toString(), AynchronousCourseInfo.class);
            String status = info.getStatus();
            // There are three outcomes. A correct status with one or more items gives
            // onComplete(list). A correct status with a null or empty list, or any other status,
            // gives onComplete(null). Callers must treat null as "no data" rather than wait for
            // onFail.
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                List<AynchronousCourseDataInfo> data = info.getData();
                if (data != null && data.size() > 0) {
                    if (mOnNetResponseListener != null) {
                        mOnNetResponseListener.onComplete(data);
                    }
                } else {
                    if (mOnNetResponseListener != null) {
                        mOnNetResponseListener.onComplete(null);
                    }
                }
            } else {
                if (mOnNetResponseListener != null) {
                    mOnNetResponseListener.onComplete(null);
                }
            }

        }

        // Network errors show a toast and end in onComplete(null). The listener gets no onFail here.
        @Override
        public void onMyError(VolleyError volleyError) {
            CommonUtils.showSingleToast(mContext, "数据加载失败");
            if (mOnNetResponseListener != null) {
                mOnNetResponseListener.onComplete(null);
            }
        }
    };
}
