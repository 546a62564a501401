/*
 * Requests a page of courses and turns the reply into a one-element list holding the course
 * entries and the page number. It can also rebuild the same list from JSON saved through SPUtil.
 * addMap sets the parameters, and getChooseInfo sends them and remembers the context and listener.
 * The Volley listener then parses the reply with parseJson and hands courseHallKnowledgePointInfos
 * to onComplete.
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

public class CourseHallKnowledgepointEngine {

	/**
	 * Stays null until addMap runs; getChooseInfo sends it as it is.
	 */
	private TreeMap<String, String> map;
	public Context context;
	private OnNetResponseListener responseListener;
	/**
	 * Holds the last result of parseJson; onComplete receives this field rather than a return
	 * value.
	 */
	private ArrayList<CourseHallKnowledgePointInfo> courseHallKnowledgePointInfos;

	/**
	 * 网络请求
	 * 
	 * @param mContext
	 * @param responseListener
	 */
	public void getChooseInfo(final Context mContext,
			final OnNetResponseListener responseListener) {
		// The context must be set before the reply arrives, because the listener passes it to
		// CommonUtils.parseVolleyJson.
		context = mContext;
		this.responseListener = responseListener;

		VolleyRequest.RequestPost(context, "courseList", "courseListInfo", map,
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
			Log.i("CourseHallKnowledgepointEngine", "jsonObject-->"
					+ jsonObject);
			if (jsonObject != null) {
				parseJson(jsonObject.toString());
			}
			// This runs even for a null reply, in which case the list from the previous parse, or
			// null if there was none, is delivered.
			responseListener.onComplete(courseHallKnowledgePointInfos);
		}

		// On error responseListener gets onFail.
		@Override
		public void onMyError(VolleyError error) {
			responseListener.onFail(error);
		}
	};

	/**
	 * Rebuilds the list from JSON stored under CommonUtils.getSPKey(type) and also replaces
	 * courseHallKnowledgePointInfos; returns null when nothing is stored.
	 */
	public ArrayList<CourseHallKnowledgePointInfo> getCourseHallKnowledgepointFromSp(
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
			// A fresh list is made on each call, so lists returned earlier are not touched. A
			// status other than CORRECT_STATUS returns it empty.
			courseHallKnowledgePointInfos = new ArrayList<CourseHallKnowledgePointInfo>();
			if (status.equals(NetConstant.CORRECT_STATUS)) {
				CourseHallKnowledgePointInfo courseHallKnowledgePointInfo = new CourseHallKnowledgePointInfo();
				ArrayList<CourseInfo> courseInfos = new ArrayList<CourseInfo>();
				// A string as the first data element means there is no course object, so the empty
				// list is returned.
				if (object.getJSONArray("data").get(0) instanceof String) {
					return courseHallKnowledgePointInfos;
				}
				JSONArray jsonArray = object.getJSONArray("data")
						.getJSONObject(0).getJSONArray("courseList");
				// Each item needs id, cover, title, price, original_price, buy_count and created.
				// A missing key throws, and because the wrapper is added only after the loop, the
				// result stays empty.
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
				// E.g. data [{"courseList":[two items],"page":2}] yields one wrapper with two
				// CourseInfo entries and page 2.
				int page = object.getJSONArray("data").getJSONObject(0)
						.getInt("page");
				courseHallKnowledgePointInfo.setCourseList(courseInfos);
				courseHallKnowledgePointInfo.setPage(page);
				courseHallKnowledgePointInfos.add(courseHallKnowledgePointInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("CourseHallKnowledgepointEngine", "e-->" + e);
		}
		return courseHallKnowledgePointInfos;
	}

	/**
	 * Builds a new map, so earlier keys are dropped and later changes to the caller's map do not
	 * reach the request.
	 */
	public void addMap(TreeMap<String, String> map) {
		this.map = new TreeMap<String, String>();
		this.map.putAll(map);
	}
}
