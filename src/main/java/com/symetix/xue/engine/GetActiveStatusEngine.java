/*
 * Posts a class name to the setQRcode endpoint and reports the parsed status object, repeating the
 * request after a token refresh when the reply says the token is out of date. getActiveStatus
 * stores the context, listener and class name in fields so the refresh callback can repeat the
 * same call. Any other status is wrapped in a one-element list and sent to onComplete, leaving the
 * caller to interpret the status.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 获取活动状态的接口，token失效时刷新后重试
 */
public class GetActiveStatusEngine {
    private OnNetResponseListener mOnNetResponseListener;
    private Context mcontext;
    /**
     * Holds the last class name so the repeated request after a token refresh sends the same
     * value.
     */
    private String content;
    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Gson gson = new Gson();
            AynchronousCourseInfo fromJson = gson.fromJson(jsonObject.toString(), AynchronousCourseInfo.class);
            if (fromJson != null) {
                if (fromJson.getStatus().equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                    // On the out-of-date status a refresh is requested; on success getActiveStatus
                    // runs again and reads the token from SPUtil anew.
                    VolleyRequest.refreshToken(mcontext, new OnRefreshTolkenListener() {
                        @Override
                        public void onRefreshSuccess() {
                            getActiveStatus(mcontext, content, mOnNetResponseListener);

                        }

                        // A failed refresh does nothing, so the caller then gets neither
                        // onComplete nor onFail.
                        @Override
                        public void onRefreshFailed() {

                        }


                    });
                } else {
                    // The whole response object is wrapped, not just its data, so onComplete
                    // receives the status together with the rest of the reply.
                    List<AynchronousCourseInfo> mStringList = new ArrayList<>();
                    mStringList.add(fromJson);
                    if (mOnNetResponseListener != null) {
                        mOnNetResponseListener.onComplete(mStringList);
                    }
                }
            }

        }

        @Override
        public void onMyError(VolleyError volleyError) {
            if (mOnNetResponseListener != null) {
                mOnNetResponseListener.onFail(volleyError);
            }
        }
    };

    public void getActiveStatus(Context context, String className, OnNetResponseListener onNetResponseListener) {
        this.mcontext = context;
        this.mOnNetResponseListener = onNetResponseListener;
        this.content = className;
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("token", SPUtil.getString(context, "token"));
        // The className argument is sent under the key a, next to the token read from SPUtil.
        treeMap.put("a", className);
        VolleyRequest.RequestPost(context, "setQRcode", "setQRcode", treeMap, mListener, null, null);
    }
}
