/*
 * Asks the server for the schools in one region and hands the parsed list to a caller's listener.
 * getSchoolList stores the context, dialog and listener in fields and then posts regionId under
 * "getSchool". The single mRequsetListener reads those fields when the reply arrives, so a second
 * call made before the first reply redirects that reply to the newer listener. On a CORRECT_STATUS
 * reply the data list goes to onComplete. On status "404" the message is toasted and onComplete
 * gets null. Any other status is only toasted.
 */
package com.symetix.xue.engine;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.SchoolInfo;
import com.symetix.xue.bean.SchoolListInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 方法功能：获取区域下的学校列表
 */
public class GetSchoolEngine {

	private Context mcontext;
	private OnNetResponseListener mOnNetResponseListener;
	private Dialog dialog;

	public void getSchoolList(Context context, String regionId, Dialog dialog,
							  OnNetResponseListener listener) {
		this.dialog = dialog;
		this.mcontext = context;
		this.mOnNetResponseListener = listener;
		TreeMap<String, String> commonparams = new TreeMap<String, String>();
		commonparams.put("regionId", regionId);
		VolleyRequest.RequestPost(context, "getSchool", "getSchool",
				commonparams, mRequsetListener, null, null);
	}

	private VolleyRequsetListener mRequsetListener = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jObject) {
			CommonUtils.parseVolleyJson(mcontext, jObject);
			SchoolInfo schoolInfo = new Gson().fromJson(jObject.toString(),
					SchoolInfo.class);
			String status = schoolInfo.getStatus();
			List<SchoolListInfo> datas = schoolInfo.getData();

			if (status.equals(NetConstant.CORRECT_STATUS)) {
				// A success reply whose data is null triggers no callback at all, so the caller
				// receives neither onComplete nor onFail.
				if (datas != null && mOnNetResponseListener != null) {
					mOnNetResponseListener.onComplete(datas);
				}
			} else if (status.equals("404")) {
				CommonUtils.showSingleToast(mcontext, schoolInfo.getMsg());
				if (mOnNetResponseListener != null) {
					mOnNetResponseListener.onComplete(null);
				}
			} else {
				// The listener is not called in this branch, so a caller waiting on onComplete or
				// onFail hears nothing for these statuses.
				CommonUtils.showSingleToast(mcontext, schoolInfo.getMsg());
			}

		}

		@Override
		public void onMyError(VolleyError error) {
			if (mOnNetResponseListener != null) {
				mOnNetResponseListener.onFail(error);
			}

		}
	};
}
