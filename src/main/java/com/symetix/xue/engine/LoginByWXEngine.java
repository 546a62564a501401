/*
 * Sends a WeChat authorization login as a "wxChat" POST carrying the open id, access token and
 * device UDID, then turns the JSON reply into a listener callback. login stores the context and
 * listener in fields that the shared response listener reads when the reply arrives, so a second
 * login started before the first reply lands sends that reply to the newer caller.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.MiscUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * description：微信授权登录
 */

public class LoginByWXEngine {

    private Context context;
    public OnNetResponseListener responseListener;
    private Gson gson = new Gson();


    public void login(Context context, String accessToken, String openId, OnNetResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
        // The parameters are the open id and access token from the authorization plus the device
        // id from MiscUtils; the TreeMap keeps them ordered by key.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("openId", openId);
        treeMap.put("access_token", accessToken);
        treeMap.put("udid", MiscUtils.getUDID());
        VolleyRequest.RequestPost(context, "wxChat", "wxChat", treeMap, listener, null, null);
    }


    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.d("LoginByWXEngine", jsonObject.toString());
            // The TypeToken keeps the UserInfo type argument, which Gson would otherwise lose to
            // erasure; data is then cast to ArrayList<UserInfo>, so the reply's data must come
            // back as a list.
            BaseVO<UserInfo> login = gson.fromJson(jsonObject.toString(), new TypeToken<BaseVO<UserInfo>>() {
            }.getType());
            // Both "401" and any status other than CORRECT_STATUS show the server's message and
            // report onFail(null); only the correct status reaches onComplete.
            if (login.status.equals("401")) {
                Toast.makeText(context, login.getMsg(), Toast.LENGTH_SHORT).show();
                responseListener.onFail(null);
            } else if (login.status.equals(NetConstant.CORRECT_STATUS)) {
                ArrayList<UserInfo> userInfo = (ArrayList<UserInfo>) login.data;
                responseListener.onComplete(userInfo);
            } else {
                Toast.makeText(context, login.getMsg(), Toast.LENGTH_SHORT).show();
                responseListener.onFail(null);
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            // Network errors pass the VolleyError through unchanged, with no toast.
            responseListener.onFail(volleyError);
        }
    };

}
