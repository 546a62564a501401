/*
 * Checks a study plan's pass state. getStudyPlanStatusEngine posts the current user's token and
 * the plan id, and the listener maps the reply's status onto the caller's callbacks.
 * CORRECT_STATUS with a non-empty data list gives onComplete(dataBeans), and the literal "400"
 * gives onComplete(null). Any other status, or a network error, gives onFail.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.IsPassData;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class StudyPlanEngine {
    private Context mContext;
    private OnNetResponseListener mListener;

    public void getStudyPlanStatusEngine(Context context, String planID, OnNetResponseListener listener) {
        this.mContext = context;
        this.mListener = listener;
        TreeMap<String, String> map = new TreeMap<>();
        UserInfo userInfo = CommonUtils.getUserInfo();
        // With no current user an empty token is sent, and the request still goes out.
        map.put("token", userInfo != null ? userInfo.getToken() : "");
        map.put("id", planID);
        VolleyRequest.RequestPost(context, "isPass", "isPass", map, mVolleyRequsetListener, null, null);
    }

    private VolleyRequsetListener mVolleyRequsetListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext, jsonObject);

            IsPassData isPassInfoData = new Gson().fromJson(jsonObject.toString(), IsPassData.class);
            // This is read before the status check, so dataBeans may be null when the reply has no
            // data.
            List<IsPassData.DataBean> dataBeans = isPassInfoData.getData();
            if (isPassInfoData.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                if (mListener != null) {
                    // A success reply with null or empty data triggers neither callback.
                    if (dataBeans != null && dataBeans.size() > 0) {
                        mListener.onComplete(dataBeans);
                    }
                }
            } else if (isPassInfoData.getStatus().equals("400")) {
                if (mListener != null) {
                    mListener.onComplete(null);
                }
            } else {
                if (mListener != null) {
                    // A non-success status passes null, while onMyError passes the VolleyError, so
                    // a caller can tell the two cases apart by the argument.
                    mListener.onFail(null);
                }
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            if (mListener != null) {
                mListener.onFail(volleyError);
            }
        }
    };
}
