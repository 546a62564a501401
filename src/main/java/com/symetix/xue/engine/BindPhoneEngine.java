/*
 * Handles three phone requests: binding a phone to the logged-in account, sending an SMS code, and
 * changing the account's phone. Each public method stores the context and listener into shared
 * fields, builds a TreeMap of parameters, and posts it with its own callback object. The callbacks
 * read those shared fields, so a newer call's listener replaces the one an earlier pending reply
 * would use. On a successful bind, the new token and refresh token from the reply are written both
 * through SPUtil and into the user info object held by CommonUtils.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.User;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 绑定手机和手机验证类
 */
public class BindPhoneEngine {
    /**
     * Shared by all three requests. Each public method sets it before posting, and the callbacks
     * read it when replies arrive.
     */
    public OnNetResponseListener responseListener;
    private Context context;

    /**
     * 绑定手机执行的网络请求
     *
     * @param context
     * @param phone
     * @param code
     */
    public void bindPhone(Context context, String phone, String code, OnNetResponseListener responseListener) {
        this.responseListener = responseListener;
        this.context = context;
        TreeMap<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        // The token is read from SPUtil at call time, under the same "token" key that the success
        // handler rewrites after binding.
        String token = SPUtil.getString(context, "token");
        map.put("token", token);
        map.put("code", code);

        VolleyRequest.RequestPost(context, "bindPhone", "bindPhone", map, listener, null, null);
    }

    private VolleyRequsetListener listener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            // The reply is read twice: Gson parses it into User for the token data, and optString
            // reads the status, yielding "" when status is absent.
            if (jsonObject != null) {
                Gson gson = new Gson();
                User user = gson.fromJson(jsonObject.toString(), User.class);
                Log.d("BindPhoneEngine", "jsonObject:" + jsonObject.toString());
                String status = jsonObject.optString("status");//为200可以进行操作
                // This test matches any status string ending in "200", not only an exact "200".
                if (status.endsWith("200")) {
                    String token = user.getData().getToken();
                    String refresh_token = user.getData().getRefresh_token();
                    // Both stores are updated so that SPUtil reads and the CommonUtils user info
                    // hold the same token pair.
                    SPUtil.put(context, "token", token);
                    SPUtil.put(context, "refresh_token", refresh_token);
                    UserInfo userInfo = CommonUtils.getUserInfo();
                    userInfo.setToken(token);
                    userInfo.setRefresh_token(refresh_token);
                    CommonUtils.setUserInfo(userInfo);
                    if (responseListener != null) {
                        responseListener.onComplete(null);
                    }
                } else if (NetConstant.SMS_CODE_ERR.equals(status)) {
                    Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                }else if ("477".equals(status)){
                    Toast.makeText(context, "手机号码已经绑定过", Toast.LENGTH_SHORT).show();
                    responseListener.onFail(null);
                }
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            responseListener.onFail(volleyError);
        }
    };


    /**
     * 发送验证码的网络请求
     *
     * @param context
     * @param responseListener
     * @param phone
     */
    public void getCodeData(Context context, OnNetResponseListener responseListener, String phone) {
        this.responseListener = responseListener;
        this.context = context;
        TreeMap<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        // A fixed "type" of "4" is sent with the phone number. sendCodeListener reports the result
        // only through toasts.
        map.put("type", "4");
        VolleyRequest.RequestPost(context, "sendCode", "sendCode", map, sendCodeListener, null, null);

    }

    /**
     * The send result is reported through toasts. The listener is called only on a network error.
     */
    private VolleyRequsetListener sendCodeListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Gson gson = new Gson();
            // The TypeToken here resolves to the plain BaseVO type, the same as passing
            // BaseVO.class.
            BaseVO baseVO = gson.fromJson(jsonObject.toString(), new TypeToken<BaseVO>() {
            }.getType());
            if (NetConstant.CORRECT_STATUS.equals(baseVO.status)) {
                Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
            } else if ("400".equals(baseVO.status)) {
                Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
            if (responseListener != null) {
                responseListener.onFail(volleyError);
            }
        }
    };

    /**
     * 更换手机号码
     *
     * @param context
     * @param phone
     * @param code
     * @param responseListener
     */
    public void changePhone(Context context, String phone, String code, OnNetResponseListener responseListener) {
        this.responseListener = responseListener;
        this.context = context;
        // Sends the token, phone and code like bindPhone, but to "changeMobile", and the reply
        // handling does not touch the stored tokens.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        map.put("token", SPUtil.getString(context, "token"));
        map.put("code", code);
        VolleyRequest.RequestPost(context, "changeMobile", "changeMobile", map, changeListener, null, null);
    }

    private VolleyRequsetListener changeListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            if (jsonObject != null) {
                Log.d("BindPhoneEngine", "jsonObject:" + jsonObject);
                String status = jsonObject.optString("status");
                // Success calls onComplete(null) with no data. A wrong code or the
                // HAVE_BEEN_USED_BY_OTHERS status only shows a toast, and neither of these nor any
                // other status reaches the listener.
                if (status.endsWith("200")) {
                    responseListener.onComplete(null);
                } else if (NetConstant.SMS_CODE_ERR.equals(status)) {
                    Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                }else if (NetConstant.HAVE_BEEN_USED_BY_OTHERS.equals(status)){
                    Toast.makeText(context, "手机号码已经绑定过", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            // The transport error is passed to onFail. This relies on changePhone having set
            // responseListener to a non-null listener.
            responseListener.onFail(volleyError);
        }
    };
}
