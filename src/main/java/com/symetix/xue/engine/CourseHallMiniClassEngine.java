/*
 * Requests a page of micro courses and turns the reply into a one-element list holding CourseInfo
 * entries and a page number. The same list can also be rebuilt from JSON saved through SPUtil.
 * addMap sets the parameters, getChooseInfo posts them and stores the context and listener, and
 * the Volley listener parses with parseJson and delivers courseHallKnowledgePointInfos.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.symetix.xue.bean.CourseHallKnowledgePointInfo;
import com.symetix.xue.bean.CourseInfo;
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

public class CourseHallMiniClassEngine {
	/**
	 * Null until addMap runs; getChooseInfo sends whatever is here.
	 */
	private TreeMap<String, String> map;
	public Context context;
	private OnNetResponseListener responseListener;
	/**
	 * Set by every parseJson call and read by the Volley listener when it calls onComplete.
	 */
	private ArrayList<CourseHallKnowledgePointInfo> courseHallKnowledgePointInfos;

	public void getChooseInfo(final Context mContext,
			OnNetResponseListener responseListener) {
		this.responseListener = responseListener;
		// The reply handler passes this context to CommonUtils.parseVolleyJson, so it is stored
		// before the request goes out.
		context = mContext;
		VolleyRequest.RequestPost(context, "microList", "microInfo", map,
				listener, new LocalJsonCahe() {

					@Override
					public void localJsonCaheListener(String cachJson) {

					}
				}, null);
	}

	private VolleyRequsetListener listener = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jsonObject) {
			CommonUtils.parseVolleyJson(context, jsonObject);
			Log.i("CourseHallMiniClassEngine", "jsonObject-->" + jsonObject);
			if (jsonObject != null) {
				parseJson(jsonObject.toString());
			}
			// A null reply skips parsing, so the previous result, or null, is delivered.
			responseListener.onComplete(courseHallKnowledgePointInfos);
		}

		// On error the listener receives onFail.
		@Override
		public void onMyError(VolleyError error) {
			responseListener.onFail(error);
		}
	};

	/**
	 * Returns null when nothing is saved under the key for type; otherwise parses the saved JSON,
	 * which also overwrites the result field.
	 */
	public ArrayList<CourseHallKnowledgePointInfo> getMiniClassFromSp(
			Context mContext, String type) {
		/** 获取sp里维护的模块内容数据json */
		String jsStr = "";
		jsStr = SPUtil.getString(mContext, CommonUtils.getSPKey(type));
		if (!TextUtils.isEmpty(jsStr)) {
			return parseJson(jsStr);
		}
		return null;

	}

	public ArrayList<CourseHallKnowledgePointInfo> parseJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			String status = object.getString("status");
			// A new list per call; with any status other than CORRECT_STATUS it is returned empty.
			courseHallKnowledgePointInfos = new ArrayList<CourseHallKnowledgePointInfo>();
			if (status.equals(NetConstant.CORRECT_STATUS)) {
				CourseHallKnowledgePointInfo courseHallKnowledgePointInfo = new CourseHallKnowledgePointInfo();
				ArrayList<CourseInfo> courseInfos = new ArrayList<CourseInfo>();
				// A string first element stands for no data and returns the empty list.
				if (object.getJSONArray("data").get(0) instanceof String) {
					return courseHallKnowledgePointInfos;
				}
				JSONArray jsonArray = object.getJSONArray("data")
						.getJSONObject(0).getJSONArray("microList");
				// Items come from data[0].microList, and each one needs id, cover, title, price,
				// original_price, buy_count and created. One missing key throws and leaves the
				// result empty.
				for (int i = 0; i < jsonArray.length(); i++) {
					CourseInfo info = new CourseInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String cover = jsonObject.getString("cover");
					String title = jsonObject.getString("title");
					String price = jsonObject.getString("price");
					String original_price = jsonObject
							.getString("original_price");
					String buy_count = jsonObject.getString("buy_count");
					String time = jsonObject.getString("created");
					info.setId(id);
					info.setCover(cover);
					info.setTitle(title);
					info.setPrice(price);
					info.setOriginal_price(original_price);
					info.setBuy_count(buy_count);
					info.setTime(time);
					courseInfos.add(info);
				}
				// E.g. a microList of three items and "page":1 give one wrapper with three entries
				// and page 1.
				int page = object.getJSONArray("data").getJSONObject(0)
						.getInt("page");
				courseHallKnowledgePointInfo.setCourseList(courseInfos);
				courseHallKnowledgePointInfo.setPage(page);
				courseHallKnowledgePointInfos.add(courseHallKnowledgePointInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("CourseHallMiniClassEngine", "e-->" + e);
		}
		return courseHallKnowledgePointInfos;
	}

	/**
	 * A new map each time, so no key survives from an earlier call.
	 */
	public void addMap(TreeMap<String, String> map) {
		this.map = new TreeMap<String, String>();
		this.map.putAll(map);
	}
}
