/*
 * Fetches the year, province, city and subject option lists for question-bank filtering and turns
 * each reply into a list of beans for the caller's listener. Each get method stores its listener
 * in a field, then posts the shared parameter map through VolleyRequest with the matching
 * VolleyRequsetListener field. That Volley listener runs CommonUtils.parseVolleyJson, converts the
 * reply with the matching resolveJsonFor method and calls onComplete, or passes the VolleyError to
 * onFail. Every request sends whatever the map holds at that moment, so addMap goes before the get
 * call.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.CityInfo;
import com.symetix.xue.bean.ProvinceInfo;
import com.symetix.xue.bean.SubjectVO;
import com.symetix.xue.bean.YearInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseHallChooseQuestionBankEngine {
	
	/**
	 * Request parameters shared by all four get methods; addMap refills this same object, so the
	 * reference never becomes null.
	 */
	private TreeMap<String, String> map = new TreeMap<>();
	/**
	 * One listener slot per request kind; calling the same get method again before its reply
	 * arrives overwrites the slot, so both replies go to the newer listener.
	 */
	private OnNetResponseListener responseYearListener;
	private OnNetResponseListener responseProvinceListener;
	private OnNetResponseListener responseCityListener;
	private OnNetResponseListener responseSubjectListener;

	private Context context;
	
	public CourseHallChooseQuestionBankEngine(Context context) {
		this.context = context;
	}
	
	/**
	 * The listener is stored before posting because provinceInfoListener reads the field when the
	 * reply arrives; the cached-JSON callback has an empty body, so no cached data is delivered.
	 */
	public void getProvinceInfo(OnNetResponseListener responseProvinceListener) {
		this.responseProvinceListener = responseProvinceListener;
		VolleyRequest.RequestPost(context, "getProvince", "getProvinceInfoOnQuestionBank", map, provinceInfoListener, new LocalJsonCahe() {
			@Override
			public void localJsonCaheListener(String cachJson) {
			}
		}, null);
	}

	private VolleyRequsetListener provinceInfoListener = new VolleyRequsetListener() {
		@Override
		public void onMySuccess(JSONObject jsonObject) {
			CommonUtils.parseVolleyJson(context, jsonObject);
			// A null reply produces neither onComplete nor onFail.
			if (jsonObject != null) {
				responseProvinceListener.onComplete(resolveJsonForProvince(jsonObject.toString()));
			}
		}

		@Override
		public void onMyError(VolleyError error) {
			responseProvinceListener.onFail(error);
		}
	};
	
	
	
	
/**
 * Same flow as getProvinceInfo, answered through yearInfoListener and resolveJsonForYear.
 */
public void getYearInfo(OnNetResponseListener responseYearListener) {
		
		this.responseYearListener = responseYearListener;
		
		VolleyRequest.RequestPost(context, "getYear", "getYearInfoOnQuestionBank", map, yearInfoListener, new LocalJsonCahe() {
			@Override
			public void localJsonCaheListener(String cachJson) {
			}
		}, null);

	}

	private VolleyRequsetListener yearInfoListener = new VolleyRequsetListener() {
		@Override
		public void onMySuccess(JSONObject jsonObject) {
			CommonUtils.parseVolleyJson(context, jsonObject);
			Log.i("CourseHallChooseQuestionBankEngine", "jsonObject-->" + jsonObject);
			if (jsonObject != null) {
				responseYearListener.onComplete(resolveJsonForYear(jsonObject.toString()));
			}
		}

		@Override
		public void onMyError(VolleyError error) {
			responseYearListener.onFail(error);
		}
	};

	
	
	
	/**
	 * Same flow for cities; resolveJsonForCity turns a reply whose data is missing or a string
	 * into an empty list.
	 */
	public void getCityInfo(OnNetResponseListener responseCityListener) {
		this.responseCityListener = responseCityListener;
		VolleyRequest.RequestPost(context, "getCity", "getCityInfoOnQuestionBank", map, cityInfoListener, new LocalJsonCahe() {
			@Override
			public void localJsonCaheListener(String cachJson) {
			}
		}, null);
	}

	private VolleyRequsetListener cityInfoListener = new VolleyRequsetListener() {
		@Override
		public void onMySuccess(JSONObject jsonObject) {
			CommonUtils.parseVolleyJson(context, jsonObject);
			if (jsonObject != null) {
				responseCityListener.onComplete(resolveJsonForCity(jsonObject.toString()));
			}
		}

		@Override
		public void onMyError(VolleyError error) {
			responseCityListener.onFail(error);
		}
	};
	
	/**
	 * Same flow for subjects, but the reply is converted with Gson rather than by iterating keys.
	 */
	public void getSubjectInfo(OnNetResponseListener responseSubjectListener) {
		this.responseSubjectListener = responseSubjectListener;
		VolleyRequest.RequestPost(context, "subject", "getSubjectInfoQuestionBank", map, subjectInfoListener, new LocalJsonCahe() {
			@Override
			public void localJsonCaheListener(String cachJson) {
			}
		}, null);
	}
	
	private VolleyRequsetListener subjectInfoListener = new VolleyRequsetListener() {
		@Override
		public void onMySuccess(JSONObject jsonObject) {
			CommonUtils.parseVolleyJson(context, jsonObject);
			if (jsonObject != null) {
				responseSubjectListener.onComplete(resolveJsonForSubject(jsonObject.toString()));
			}
		}

		@Override
		public void onMyError(VolleyError error) {
			responseSubjectListener.onFail(error);
		}
	};
	
	/**
	 * Clearing first means keys from an earlier call do not carry over: {a=1,b=2} then {a=3}
	 * leaves only {a=3}.
	 */
	public void addMap(TreeMap <String, String> map) {
		this.map.clear();
		this.map.putAll(map);
	}
	
	
	/**
	 * Reads only the first object in the data array and makes a YearInfo from each key/value pair,
	 * after a leading entry with id "0". E.g. {"data":[{"11":"A","12":"B"}]} gives ("0","全部"),
	 * ("11","A"), ("12","B"). A missing data array or a non-object first element throws before
	 * anything is added, so an empty list comes back.
	 */
	public ArrayList<YearInfo> resolveJsonForYear(String jsonObject) {
		Log.d("CourseHallChooseQuestio", jsonObject.toString());
		ArrayList<YearInfo> infos = new ArrayList<YearInfo>();
		try {
			JSONObject jo = new JSONObject(jsonObject.toString());
			JSONArray ja = jo.getJSONArray("data");
			if(ja != null) {
				JSONObject deJo = ja.getJSONObject(0);
				Iterator it = deJo.keys();
				infos.add(new YearInfo("0", "全部"));
				while (it.hasNext()) {// 遍历JsonObject
					String key = (String) it.next();
					infos.add(new YearInfo(key, deJo.getString(key)));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	
	/**
	 * Same layout and result as resolveJsonForYear, with ProvinceInfo entries.
	 */
	public ArrayList<ProvinceInfo> resolveJsonForProvince(String jsonObject) {
		Log.d("CourseHallChooseQuestio", jsonObject.toString());
		ArrayList<ProvinceInfo> infos = new ArrayList<ProvinceInfo>();
		try {
			JSONObject jo = new JSONObject(jsonObject.toString());
			JSONArray ja = jo.getJSONArray("data");
			if(ja != null) {
				JSONObject deJo = ja.getJSONObject(0);
				Iterator it = deJo.keys();
				infos.add(new ProvinceInfo("0", "全部"));
				while (it.hasNext()) {// 遍历JsonObject
					String key = (String) it.next();
					infos.add(new ProvinceInfo(key, deJo.getString(key)));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	/**
	 * Unlike the year and province parsers, an absent or string-valued data field yields an empty
	 * list with no leading "0" entry.
	 */
	public ArrayList<CityInfo> resolveJsonForCity(String jsonObject) {
		Log.d("CourseHallChooseQuestio", jsonObject.toString());
		ArrayList<CityInfo> infos = new ArrayList<CityInfo>();
		try {
			JSONObject jo = new JSONObject(jsonObject.toString());
			// The type is checked first so that a string data value never reaches getJSONArray,
			// which would throw.
			if(jo.has("data")) {
				if(jo.get("data") instanceof String) {
					return infos;
				}
			} else {
				return infos;
			}
			JSONArray ja = jo.getJSONArray("data");
			if(ja != null) {
				JSONObject deJo = ja.getJSONObject(0);
				Iterator it = deJo.keys();
				infos.add(new CityInfo("0", "全部"));
				while (it.hasNext()) {// 遍历JsonObject
					String key = (String) it.next();
					infos.add(new CityInfo(key, deJo.getString(key)));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	/**
	 * Deserializes the whole reply with Gson and copies its data items into a new list. It returns
	 * null for a null or empty string, and an empty list when data is null.
	 */
	public ArrayList<SubjectVO> resolveJsonForSubject(String result) {
		if(!TextUtils.isEmpty(result)) {
			ArrayList<SubjectVO> list = new ArrayList<SubjectVO>();
			Gson gson = new Gson();
			// The TypeToken carries the SubjectVO element type, so the items in data are SubjectVO
			// objects, as the cast in the loop expects.
			BaseVO base = gson.fromJson(result, new TypeToken<BaseVO<SubjectVO>>() {}.getType());
			
			if(base.data != null) {
				for (SubjectVO item : (List<SubjectVO>) base.data) {
					SubjectVO e = item;
					list.add(e);
				}
			}
			return list;
		}
		return null;
	}

}
