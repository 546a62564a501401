/*
 * Requests activity dates for a class id and type and reports them through a listener.
 * getActiveDate stores the context and listener in fields and posts a new map of token, id and
 * type, and the callback parses the reply into AynchronousCourseInfo. A correct status with
 * non-empty data reaches onComplete with the list, while a wrong status or empty data calls
 * onComplete(null); only network errors reach onFail.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 获取活动开始时间
 */
public class GetActiveDateEngine {
    private OnNetResponseListener mResponseListener;
    private Context mContext;


    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            Gson gson = new Gson();
            AynchronousCourseInfo fromJson = gson.fromJson(jsonObject.toString(), AynchronousCourseInfo.class);
            // Both failure branches report onComplete(null), so a caller cannot tell a wrong
            // status from an empty list and must null-check the payload.
            if (fromJson.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                List<AynchronousCourseDataInfo> data = fromJson.getData();
                if (data != null && data.size() > 0) {
                    if (mResponseListener != null) {
                        mResponseListener.onComplete(data);
                    }
                } else {
                    if (mResponseListener != null) {
                        mResponseListener.onComplete(null);
                    }
                }
            } else {
                if (mResponseListener != null) {
                    mResponseListener.onComplete(null);
                }
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            if (mResponseListener != null) {
                mResponseListener.onFail(volleyError);
            }
        }
    };

    public void getActiveDate(Context context, String token, String classId, String type, OnNetResponseListener onNetResponseListener) {
        mContext = context;
        mResponseListener = onNetResponseListener;
        // A new map per call keeps parameters from carrying over between requests.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("token", token);
        // The classId argument is sent under the key id.
        treeMap.put("id", classId);
        treeMap.put("type", type);
        // Null is passed for both the cache listener and the progress view.
        VolleyRequest.RequestPost(context, "activeDate", "activeDate", treeMap, mListener, null, null);
    }
}
