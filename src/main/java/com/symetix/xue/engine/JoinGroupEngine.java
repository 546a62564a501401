/*
 * Sends a join request with a group id and the stored user's token, and gives the reply to the
 * listener of the latest call. The reply is parsed into a raw BaseVO and passed to onComplete as a
 * one-element list whatever its status. Only network errors go to onFail. Context and listener
 * live in fields read by the shared callback, so a call made before an earlier reply arrives
 * redirects that reply.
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
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 
 * 类功能：加入小组请求服务器接口
 */
public class JoinGroupEngine {
	private Context mContext;
	private OnNetResponseListener mListener;

	public void joinGroupEngine(Context context, String id,
			OnNetResponseListener listener) {
		this.mContext = context;
		this.mListener = listener;
		TreeMap<String, String> commParams = new TreeMap<String, String>();
		UserInfo info = CommonUtils.getUserInfo();
		// With no stored user info, the token parameter is sent as an empty string instead of
		// being omitted.
		String token = "";
		if (info != null)
			token = info.getToken();
		commParams.put("token", token);
		commParams.put("id", id);

		VolleyRequest.RequestPost(context, "joinGroup", "joinGroup",
				commParams, mVolleyRequsetListener, null, null);

	}

	private VolleyRequsetListener mVolleyRequsetListener = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jObject) {
            CommonUtils.parseVolleyJson(mContext,jObject);
			BaseVO baseVO = new Gson().fromJson(jObject.toString(),
					BaseVO.class);
			String status = baseVO.getStatus();
			List<BaseVO> list = new ArrayList<BaseVO>();
			list.add(baseVO);
			// Server-side rejections also arrive through onComplete. The caller must read
			// getStatus from the single list element to tell them apart.
			if (mListener != null) {
				mListener.onComplete(list);
			}

		}

		@Override
		public void onMyError(VolleyError error) {
			if (mListener != null) {
				mListener.onFail(error);
			}
		}
	};

}
