/*
 * Logs in with a username, password and the device UDID through the "iknLogin" request, then maps
 * the reply status to a result. The CORRECT_STATUS case passes the parsed UserInfo list to
 * onComplete. Every other status shows a toast and calls onFail(null), and network errors call
 * onFail with the VolleyError. getLoginData stores the context and listener in fields that the
 * single callback reads, so a second call made before a reply arrives redirects that reply to the
 * new listener.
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

public class LoginByKeNeiFragmentEngine {

	private Gson gson = new Gson();

	private Context context;
	/**
	 * Public and read by the callback without a null check, so it must hold a listener whenever a
	 * reply can arrive.
	 */
	public OnNetResponseListener responseListener;

	/**
	 * 方法功能：用户名密码登录界面
	 */
	private VolleyRequsetListener listener = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jObject) {
			Log.d("LoginByKeNeiFragmentEng", "login response received");
			BaseVO<UserInfo> baseVO = gson.fromJson(jObject.toString(),
					new TypeToken<BaseVO<UserInfo>>() {
					}.getType());

			// The statuses are tested in order, and only CORRECT_STATUS leads to onComplete. Each
			// other branch toasts a fixed text, or the server's msg for unknown statuses, and
			// passes null, so the caller cannot tell these cases apart from the error argument.
			if (baseVO.status.equals(NetConstant.SMS_CODE_ERR)) {
				Toast.makeText(context, "用户名密码错误", Toast.LENGTH_SHORT).show();
				responseListener.onFail(null);
			} else if (baseVO.status.equals("401")) {
				Toast.makeText(context, "无权访问", Toast.LENGTH_SHORT).show();
				responseListener.onFail(null);
			} else if (baseVO.status.equals(NetConstant.CORRECT_STATUS)) {
				// The list is the data field as Gson built it for BaseVO<UserInfo>, and it may be
				// null if the reply had no data.
				ArrayList<UserInfo> userLoginVO = (ArrayList<UserInfo>) baseVO.data;
				responseListener.onComplete(userLoginVO);
			} else if (baseVO.status.equals("400")) {
				Toast.makeText(context, "登陆失败，请重新登陆", Toast.LENGTH_SHORT).show();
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
			// Only transport failures carry a non-null error, which lets the caller separate them
			// from rejected logins.
			responseListener.onFail(error);
		}
	};

	public void getLoginData(Context context, OnNetResponseListener listener,
			String username, String password) {
		this.context = context;
		this.responseListener = listener;

		TreeMap<String, String> commParams = new TreeMap<String, String>();
		commParams.put("username", username);
		commParams.put("password", password);
		// The UDID from MiscUtils goes with every login next to the username and password.
		commParams.put("udid", MiscUtils.getUDID());

		VolleyRequest.RequestPost(context, "iknLogin",
				"LoginByKeNeiFragment", commParams, this.listener, null, null);
	}

}
