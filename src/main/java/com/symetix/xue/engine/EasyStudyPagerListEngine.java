/*
 * Requests group information for one id and passes the parsed list to a listener.
 * getEasyStudyListEngine stores the context and listener in fields that the shared callback reads
 * when the reply arrives. A correct status gives onComplete with the data, any other status gives
 * onComplete(null), and only network errors reach onFail.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.EasyStudyListData;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

public class EasyStudyPagerListEngine {
    private Context mContext;
    private OnNetResponseListener mListener;
    private VolleyRequsetListener mVolleyRequsetListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            Gson gson = new Gson();
            EasyStudyListData fromJson = gson.fromJson(jsonObject.toString(), EasyStudyListData.class);
            // A non-correct status is reported through onComplete with null rather than through
            // onFail, so callers must null-check the payload.
            if (fromJson.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                if (mListener != null) {
                    mListener.onComplete(fromJson.getData());
                }
            } else {
                if (mListener != null) {
                    mListener.onComplete(null);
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

    public void getEasyStudyListEngine(Context context, String HomeWorkText, OnNetResponseListener onNetResponseListener) {
        this.mContext = context;
        this.mListener = onNetResponseListener;
        TreeMap<String, String> map = new TreeMap<>();
        UserInfo userInfo = CommonUtils.getUserInfo();

        // With no stored user the request is still sent, with an empty string as the token.
        map.put("token", userInfo != null ? userInfo.getToken() : "");
        // The HomeWorkText argument is sent under the key id.
        map.put("id", HomeWorkText);
        VolleyRequest.RequestPost(context, "getGroupInfo", "getGroupInfo", map, mVolleyRequsetListener, null, null);

    }

}
