/*
 * Loads question-bank papers, from a network reply or from JSON saved through SPUtil, into one
 * reused list of QuestionBank beans. addMap merges in request parameters, getChooseInfo posts
 * them, and the Volley listener clears the list, fills it with parseJson and passes it to
 * onComplete. The same list object is returned or delivered every time, so its contents change
 * with the next parse.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.symetix.xue.bean.QuestionBank;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseHallQuestionBankEngine {

	private TreeMap<String, String> map = new TreeMap<String, String>();
	public Context context;
	private OnNetResponseListener responseListener;

	/**
	 * 网络请求
	 * 
	 * @param mContext
	 * @param responseListener
	 */
	public void getChooseInfo(final Context mContext, OnNetResponseListener responseListener) {
		this.responseListener = responseListener;
		context = mContext;
		VolleyRequest.RequestPost(context, "paperList", "paperListInfo", map, listener, new LocalJsonCahe() {

			@Override
			public void localJsonCaheListener(String cachJson) {

			}
		}, null);
	}

	/**
	 * This one list is shared by the listener, parseJson and every caller.
	 */
	private ArrayList<QuestionBank> infos = new ArrayList<QuestionBank>();

	private VolleyRequsetListener listener = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jsonObject) {
			CommonUtils.parseVolleyJson(context, jsonObject);
			Log.i("CourseHallQuestionBankEngine", "jsonObject-->" + jsonObject);
			// Clearing here empties the list even when the reply is null, so onComplete then gets
			// an empty list.
			if (infos.size() != 0)
				infos.clear();
			if (jsonObject != null) {
				parseJson(jsonObject.toString());
			}
			responseListener.onComplete(infos);
		}

		// Errors are only logged; responseListener gets no callback.
		@Override
		public void onMyError(VolleyError error) {
			Log.i("CourseHallQuestionBankEngine", "onMyError-->" + error);
		}
	};

	/**
	 * Also sets context; returns null when nothing is stored under the key for type.
	 */
	public ArrayList<QuestionBank> getCourseHallQuestionBankFromSp(Context mContext, String type) {
		context = mContext;
		/** 获取sp里维护的模块内容数据json */
		String jsStr = "";
		jsStr = SPUtil.getString(context, CommonUtils.getSPKey(type));

		if (!TextUtils.isEmpty(jsStr)) {
			return parseJson(jsStr);
		}
		return null;

	}

	public ArrayList<QuestionBank> parseJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			String status = object.getString("status");

			// With any other status the list is not cleared and keeps the entries from the
			// previous parse.
			if (status.equals(NetConstant.CORRECT_STATUS)) {
				if (infos.size() != 0)
					infos.clear();
				JSONArray jsonArray = object.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					// A string element ends parsing; the items read before it stay in the list.
					if (jsonArray.get(i) instanceof String) {
						return infos;
					}
					QuestionBank info = new QuestionBank();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String paper_title = jsonObject.getString("paper_title");
					// optInt gives 0 when type is missing or not a number. A missing getString
					// field throws instead, ending parsing with the items added so far.
					int type = jsonObject.optInt("type");
					String price = jsonObject.getString("price");
					String original_price = jsonObject.getString("original_price");
					String buy_count = jsonObject.getString("buy_count");
					String attent_count = jsonObject.getString("attent_count");
					String time = jsonObject.getString("created");
					info.setId(id);
					info.setPaper_title(paper_title);
					info.setType(type);
					info.setPrice(price);
					info.setOriginal_price(original_price);
					info.setAttent_count(attent_count);
					info.setBuy_count(buy_count);
					info.setTime(time);
					infos.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("CourseHallQuestionBankEngine", "e-->" + e);
		}
		return infos;
	}

	/**
	 * Only adds or overwrites keys, and nothing clears this map: {a=1,b=2} then {a=3} sends
	 * {a=3,b=2}.
	 */
	public void addMap(TreeMap<String, String> map) {
		this.map.putAll(map);
	}
}
