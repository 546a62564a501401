/*
 * Logs in with a phone number, password and the device UDID through the "login" request.
 * CORRECT_STATUS passes the UserInfo list to onComplete. Any other status shows a toast and calls
 * onFail(null), and network errors call onFail with the VolleyError. Context and listener sit in
 * fields set by getLoginData and read by the shared callback, so the latest call's listener
 * receives every pending reply.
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

public class LoginByUserFragmentEngine {

	private Gson gson = new Gson();

	private Context context;
	/**
	 * Public and used by the callback without a null check, so it must be set before a reply can
	 * arrive.
	 */
	public OnNetResponseListener responseListener;

	/**
	 * 方法功能：手机号密码登录界面
	 */
	private VolleyRequsetListener listener = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jObject) {
			Log.d("LoginByUserFragmentEngi", "login response received");
			BaseVO<UserInfo> baseVO = gson.fromJson(jObject.toString(),
					new TypeToken<BaseVO<UserInfo>>() {
					}.getType());

			// This chain matches the username login, except that status "404" has its own toast
			// here where that engine checks "400". All non-success outcomes reach the caller as
			// onFail(null).
			if (baseVO.status.equals(NetConstant.SMS_CODE_ERR)) {
				Toast.makeText(context, "用户名密码错误", Toast.LENGTH_SHORT).show();
				responseListener.onFail(null);
			} else if (baseVO.status.equals("401")) {
				Toast.makeText(context, "无权访问", Toast.LENGTH_SHORT).show();
				responseListener.onFail(null);
			} else if (baseVO.status.equals(NetConstant.CORRECT_STATUS)) {
				// Only this branch returns data. The list is whatever Gson built for the data
				// field and can be null.
				ArrayList<UserInfo> userLoginVO = (ArrayList<UserInfo>) baseVO.data;
				responseListener.onComplete(userLoginVO);
			} else if (baseVO.status.equals("404")) {
				Toast.makeText(context, "该手机号尚未注册", Toast.LENGTH_SHORT).show();
				responseListener.onFail(null);
			} else if (baseVO.status.equals(NetConstant.ERR_LOGIN)) {
				Toast.makeText(context, "非法登录", Toast.LENGTH_SHORT).show();
				responseListener.onFail(null);
			} else {
				Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT)
						.show();
				responseListener.onFail(null);
			}
		}

		@Override
		public void onMyError(VolleyError error) {
			// Unlike the status branches, network failures pass the VolleyError, so a null error
			// means the server answered but rejected the login.
			responseListener.onFail(error);
		}
	};

	public void getLoginData(Context context, OnNetResponseListener listener,
			String phone, String password) {
		this.context = context;
		this.responseListener = listener;

		TreeMap<String, String> commParams = new TreeMap<String, String>();
		commParams.put("phone", phone);
		commParams.put("password", password);
		// The device UDID is sent with the phone number and password on every attempt.
		commParams.put("udid", MiscUtils.getUDID());

		VolleyRequest.RequestPost(context, "login",
				"LoginByUserFragment", commParams, this.listener, null, null);
	}

}
