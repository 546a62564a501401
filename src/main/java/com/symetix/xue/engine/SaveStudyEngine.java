/*
 * Records group-study progress by posting the user's token, group id, plan id and content id as a
 * saveGroupStudy request, and on status 200 hands the reply's data to the caller. saveGroupStudy
 * stores the context and callback in fields that the listener reads, so each call replaces the
 * callback for any reply still pending.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

public class SaveStudyEngine {
    private Context mContext;
    private OnNetResponseListener mListener;

    public void saveGroupStudy(Context context, String planId, String groupId, String contentId, OnNetResponseListener listener) {
        this.mContext = context;
        this.mListener = listener;
        TreeMap<String, String> map = new TreeMap<>();
        UserInfo userInfo = CommonUtils.getUserInfo();
        // With no logged-in user the token is sent as an empty string rather than left out.
        map.put("token", userInfo != null ? userInfo.getToken() : "");
        // groupId is sent under the key ids.
        map.put("ids", groupId);
        map.put("planId", planId);
        map.put("contentId", contentId);
        VolleyRequest.RequestPost(context, "saveGroupStudy", "saveGroupStudy", map, mVolleyRequsetListener, null, null);
    }

    private VolleyRequsetListener mVolleyRequsetListener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            try {
                CommonUtils.parseVolleyJson(mContext, jsonObject);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    BaseVO<String> baseVO = gson.fromJson(jsonObject.toString(), BaseVO.class);
                    // Only status 200 calls back. Other statuses, and a null status that throws
                    // and is caught below, leave the caller with no callback at all.
                    if (baseVO.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                        mListener.onComplete(baseVO.getData());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Network errors are dropped without any callback, so a caller cannot tell a failed save
        // from one still pending.
        @Override
        public void onMyError(VolleyError error) {

        }
    };
}
