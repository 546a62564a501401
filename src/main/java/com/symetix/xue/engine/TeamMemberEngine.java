/*
 * Loads the member list of one team from the "group" endpoint. getTeamMembers builds a new
 * parameter map holding the stored token and the team id, and stores the context and callback.
 * mRequsetListener maps the whole reply with Gson into TeamMemberVo. It passes the data list to
 * onComplete only when the status is correct and the list is non-null, and calls onFail(null)
 * otherwise.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.MemberInfo;
import com.symetix.xue.bean.TeamMemberVo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class TeamMemberEngine {

    private OnNetResponseListener mOnNetResponseListener;

    private Context mContext;

    private VolleyRequsetListener mRequsetListener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            Log.d("TeamMemberEngine", jsonObject.toString());
            Gson gson = new Gson();
            TeamMemberVo memberVo = gson.fromJson(jsonObject.toString(), TeamMemberVo.class);
            List<MemberInfo> data = memberVo.getData();
            // An empty but non-null list still counts as success and goes to onComplete.
            if (memberVo.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                if (data != null) {
                    if (null != mOnNetResponseListener) {
                        mOnNetResponseListener.onComplete(data);
                    }
                } else {
                    // Success with a null data list is reported as a failure with no error object.
                    mOnNetResponseListener.onFail(null);
                }

            } else {
                mOnNetResponseListener.onFail(null);
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            if (null != mOnNetResponseListener) {
                mOnNetResponseListener.onFail(error);
            }
        }
    };

    public void getTeamMembers(Context context, String teamID, OnNetResponseListener onNetResponseListener) {
        mContext = context;
        mOnNetResponseListener = onNetResponseListener;
        TreeMap<String, String> map = new TreeMap<>();
        map.put("token", SPUtil.getString(context, "token"));
        map.put("id", teamID);
        // No local-cache callback is passed. Each call replaces the stored context and listener,
        // so only the latest caller is notified.
        VolleyRequest.RequestPost(context, "group", "group", map, mRequsetListener, null, null);
    }

}
