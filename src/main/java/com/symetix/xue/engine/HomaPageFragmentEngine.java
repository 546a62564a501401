/*
 * Fetches the home page's blocks (flash items, two topic lists, new courses, a question-bank
 * selection and recommendations), each by a POST tagged "HomePageFragment". Each getter sets the
 * shared listener field and passes one of six fixed Volley callbacks wrapped by replyTo. The
 * callback parses the reply with Gson, or by hand in parseJson for recommendations, keeps the
 * result in a field and calls onComplete. Every callback passes the context field to
 * parseVolleyJson, but only getFlashData sets that field, so the field stays null until
 * getFlashData has run once.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.FlashInfo;
import com.symetix.xue.bean.NewCourseVO;
import com.symetix.xue.bean.NewTiKuInfo;
import com.symetix.xue.bean.RecommendChildInfo;
import com.symetix.xue.bean.RecommendInfo;
import com.symetix.xue.bean.TiKuSelectVO;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves several home-page requests and keeps a single responseListener. Each getter
 * sets it, and each reply sets it back to the listener of the request it answers (replyTo), so
 * replies to overlapping requests reach their own callers.
 */
public class HomaPageFragmentEngine {

	/**
	 * Written only by getFlashData. The other getters leave it holding the context of the last
	 * getFlashData call, or null if there was none.
	 */
	private Context context;
	private OnNetResponseListener responseListener;

	private Gson gson = new Gson();

	/**
	 * Each of these list fields holds the latest parsed result of one request. The next reply of
	 * that request replaces it, and the same list object is handed to onComplete.
	 */
	private ArrayList<FlashInfo> flashList;

	private ArrayList<FlashInfo> topIcOneList;
	private ArrayList<FlashInfo> topIcTwoList;
	private ArrayList<NewCourseVO> courseVOList;
	/**
	 * Set only by the ImageView overload of getRecommendData and never reset. A failed recommend
	 * reply or a JSON error in parseJson stops this view's animation, even when a later request
	 * came through the other overload.
	 */
	private ImageView iv;
	private  List<RecommendInfo> recommendVOList;

    private VolleyRequsetListener listener = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jObject) {
            CommonUtils.parseVolleyJson(context,jObject);
			// The TypeToken keeps the generic argument, so Gson builds FlashInfo items for data
			// instead of generic maps.
			BaseVO<FlashInfo> baseVO = gson.fromJson(jObject.toString(),
					new TypeToken<BaseVO<FlashInfo>>() {
					}.getType());
			flashList = (ArrayList<FlashInfo>) baseVO.data;

			// A reply without a data field reaches the caller as onComplete(null).
			if (responseListener != null)
				responseListener.onComplete(flashList);

		}

		@Override
		public void onMyError(VolleyError error) {
			responseListener.onFail(error);

		}
	};

	public void getFlashData(Context context,
			OnNetResponseListener responseListener) {
		this.responseListener = responseListener;
		this.context = context;

		TreeMap<String, String> commParams = new TreeMap<String, String>();

		// The parameter map is empty, so only the method name and tag describe the request.
		// replyTo binds this call's listener, so a getter called before the reply arrives cannot
		// take this reply.
		VolleyRequest.RequestPost(context, "flash",
				"HomePageFragment", commParams, replyTo(responseListener, listener), null, null);

	}

	private VolleyRequsetListener listener2 = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jObject) {
            CommonUtils.parseVolleyJson(context,jObject);
			BaseVO<FlashInfo> baseVO = gson.fromJson(jObject.toString(),
					new TypeToken<BaseVO<FlashInfo>>() {
					}.getType());
			topIcOneList = (ArrayList<FlashInfo>) baseVO.data;

			if (topIcOneList != null) {
				int size = topIcOneList.size();
			}

			// A null list is passed on unchanged, so the caller must handle onComplete(null).
			responseListener.onComplete(topIcOneList);

		}

		@Override
		public void onMyError(VolleyError error) {
			responseListener.onFail(error);

		}
	};

	/**
	 * 
	 * 方法功能：推荐界面TopIcOne
	 */
	public void getTopIcOneData(Context context,
			OnNetResponseListener responseListener) {
		this.responseListener = responseListener;

		TreeMap<String, String> commParams = new TreeMap<String, String>();

		VolleyRequest.RequestPost(context, "topicOne",
				"HomePageFragment", commParams, replyTo(responseListener, listener2), null, null);

	}

	private VolleyRequsetListener listener3 = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jObject) {
            CommonUtils.parseVolleyJson(context,jObject);
			BaseVO<FlashInfo> baseVO = gson.fromJson(jObject.toString(),
					new TypeToken<BaseVO<FlashInfo>>() {
					}.getType());
			topIcTwoList = (ArrayList<FlashInfo>) baseVO.data;

			if (topIcTwoList != null) {
				int size = topIcTwoList.size();
			}

			// Same as the first topic list: this reply's list, possibly null, goes straight to the
			// caller.
			responseListener.onComplete(topIcTwoList);

		}

		@Override
		public void onMyError(VolleyError error) {
			responseListener.onFail(error);

		}
	};

	public void getTopIcTwoData(Context context,
			OnNetResponseListener responseListener) {
		this.responseListener = responseListener;

		TreeMap<String, String> commParams = new TreeMap<String, String>();

		VolleyRequest.RequestPost(context, "topicTwo",
				"HomePageFragment", commParams, replyTo(responseListener, listener3), null, null);

	}

	private VolleyRequsetListener listener4 = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jObject) {
            CommonUtils.parseVolleyJson(context,jObject);
			BaseVO<NewCourseVO> baseVO = gson.fromJson(jObject.toString(),
					new TypeToken<BaseVO<NewCourseVO>>() {
					}.getType());
			courseVOList = (ArrayList<NewCourseVO>) baseVO.data;

			if (courseVOList != null) {
				int size = courseVOList.size();
			}

			// Course items are parsed as NewCourseVO, and a null list is still passed to
			// onComplete.
			responseListener.onComplete(courseVOList);

		}

		@Override
		public void onMyError(VolleyError error) {
			responseListener.onFail(error);

		}
	};

	public void getNewCourseData(Context context,
			OnNetResponseListener responseListener) {
		this.responseListener = responseListener;

		TreeMap<String, String> commParams = new TreeMap<String, String>();

		VolleyRequest.RequestPost(context, "newCourse",
				"HomePageFragment", commParams, replyTo(responseListener, listener4), null, null);

	}

	private NewTiKuInfo info;
	private ArrayList<NewTiKuInfo<TiKuSelectVO>> tikuList;

	private VolleyRequsetListener listener5 = new VolleyRequsetListener() {

		@Override
		public void onMySuccess(JSONObject jObject) {
			CommonUtils.parseVolleyJson(context,jObject);
			Log.i("i", "jsonObkect" + jObject.toString());
			BaseVO<NewTiKuInfo<TiKuSelectVO>> baseVO = gson.fromJson(
					jObject.toString(),
					new TypeToken<BaseVO<NewTiKuInfo<TiKuSelectVO>>>() {
					}.getType());
			tikuList = (ArrayList<NewTiKuInfo<TiKuSelectVO>>) baseVO.data;

			// A null or empty list produces no callback, so a page with no items leaves the caller
			// waiting.
			if (tikuList != null && tikuList.size() > 0) {
				responseListener.onComplete(tikuList);
			}

		}

		@Override
		public void onMyError(VolleyError error) {
			responseListener.onFail(error);

		}
	};

	private VolleyRequsetListener listener6 = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jObject) {

            CommonUtils.parseVolleyJson(context,jObject);

			// parseJson returns null for a non-success status, an empty courseList or a JSON
			// error. In the error case it has already called onFail(null), so returning here keeps
			// the caller from getting a second callback.
			RecommendInfo recommendInfo = parseJson(jObject.toString());
			Log.d("HomaPageFragmentEngine",jObject.toString());
			if (recommendInfo==null){
                return;
            }
			// Each reply builds a fresh one-element list, so earlier results are not accumulated.
			recommendVOList=new ArrayList<>();
			recommendVOList.add(recommendInfo);
			responseListener.onComplete(recommendVOList);

		}

		@Override
		public void onMyError(VolleyError error) {
			responseListener.onFail(error);
			if (iv!=null){
				iv.clearAnimation();
			}
		}
	};

	/**
	 * 方法功能：调用tiku select的接口
	 */
	public void getTiKuSelectData(Context context,int page,
			OnNetResponseListener responseListener) {
		this.responseListener = responseListener;
		TreeMap<String, String> commParams = new TreeMap<String, String>();
		// levelId is fixed at "10" here. A page of 0 leaves the "page" key out entirely rather
		// than sending "0".
		commParams.put("levelId", "10");
		if (page!=0){
		commParams.put("page",page+"");}
		VolleyRequest.RequestPost(context, "tikuSelect",
				"HomePageFragment", commParams, replyTo(responseListener, listener5), null, null);

	}

	/**
	 * Parses the recommend reply by hand. It reads only the first element of "data", takes its
	 * page, and copies each courseList entry into a RecommendChildInfo as eight string fields. For
	 * example, status CORRECT_STATUS with data [{"page":2,"courseList":[one entry]}] yields page 2
	 * and one child. A non-success status or an empty courseList returns null. A JSONException,
	 * such as from a missing key or an empty data array, calls onFail(null), stops iv's animation
	 * and returns null.
	 */
	public RecommendInfo parseJson(String jsonString) {
		RecommendInfo recommendInfo = new RecommendInfo();
		ArrayList<RecommendChildInfo> recommendChildInfos = new ArrayList<RecommendChildInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (NetConstant.CORRECT_STATUS.equals(status)) {


				// 转为数组
				JSONArray dataObject = jsonObject.getJSONArray("data");
				// An empty data array makes getJSONObject(0) throw, which lands in the catch
				// below.
				JSONObject d=	dataObject.getJSONObject(0);
				recommendInfo.setPage(d.getInt("page"));

				// 转为数组
				JSONArray jsonArray = d.getJSONArray("courseList");
				// An empty courseList returns null instead of a RecommendInfo with an empty list,
				// so the callback sends nothing for it.
				if (jsonArray != null && jsonArray.length()!=0) {
					for (int i = 0; i < jsonArray.length(); i++) {

						final RecommendChildInfo recommendChildInfo=new RecommendChildInfo();
								JSONObject object = jsonArray.getJSONObject(i);
								// getString turns numeric values into their text. A missing key
								// throws, so one incomplete entry discards the whole reply.
								String id = object.getString("id");
								String title = object.getString("title");
								String cover = object.getString("cover");
								String type = object.getString("type");
								String buy_count = object.getString("buy_count");
								String price = object.getString("price");
								String original_price = object.getString("original_price");
								String created = object.getString("created");

								recommendChildInfo.setId(id);
								recommendChildInfo.setTitle(title);
								recommendChildInfo.setCover(cover);
								recommendChildInfo.setType(type);
								recommendChildInfo.setBuy_count(buy_count);
								recommendChildInfo.setPrice(price);
								recommendChildInfo.setOriginal_price(original_price);
								recommendChildInfo.setCreated(created);
                                recommendChildInfos.add(recommendChildInfo);
							}


								recommendInfo.setCourseList(recommendChildInfos);

							return recommendInfo;

						} else {
							// 课程列表为空时返回 null

							return null;}


			}

		} catch (JSONException e) {

			// The failure is reported with a null error, unlike network failures, which pass the
			// VolleyError.
			if (responseListener != null) {
				responseListener.onFail(null);

			}

			if (iv!=null){
				iv.clearAnimation();
			}
			e.printStackTrace();
		}

		return null;
	}
	//获取推荐界面数据
	public void getRecommendData(Context context,int page,
								  OnNetResponseListener responseListener) {
		this.responseListener = responseListener;
		TreeMap<String, String> commParams = new TreeMap<String, String>();
		// levelId and gradeId come from the values stored under "level" and "grade". The page is
		// always sent, even 0, unlike getTiKuSelectData.
		commParams.put("levelId", SPUtil.getString(context, "level"));
		commParams.put("page",page+"");
		commParams.put("gradeId", SPUtil.getString(context, "grade"));

		Log.d("HomaPageFragmentEngine",commParams.toString());

		VolleyRequest.RequestPost(context,"recommend",
				"HomePageFragment", commParams, replyTo(responseListener, listener6), null, null);
	}
	/**
	 * Works like the overload above, but also remembers imageView in iv so that failure paths can
	 * stop its animation.
	 */
	public void getRecommendData(ImageView imageView,Context context,int page,
								 OnNetResponseListener responseListener) {
		this.responseListener = responseListener;
		 iv=imageView;
		TreeMap<String, String> commParams = new TreeMap<String, String>();
		commParams.put("levelId", SPUtil.getString(context, "level"));
		commParams.put("page",page+"");
		commParams.put("gradeId", SPUtil.getString(context, "grade"));

		Log.d("HomaPageFragmentEngine",commParams.toString());

		VolleyRequest.RequestPost(context,"recommend",
				"HomePageFragment", commParams, replyTo(responseListener, listener6), null, null);
	}

	/**
	 * Wraps a shared callback for one request: the reply first sets responseListener back to that
	 * request's caller, whatever a later getter set it to.
	 */
	private VolleyRequsetListener replyTo(final OnNetResponseListener caller,
			final VolleyRequsetListener callback) {
		return new VolleyRequsetListener() {

			@Override
			public void onMySuccess(JSONObject jObject) {
				// The shared callbacks read responseListener, not the caller, so the field must be
				// restored before delegating. For example, getFlashData(A) and then
				// getNewCourseData(B) leave the field at B. When the flash reply arrives, it
				// resets the field to A, so A gets the flash list, and the course reply later sets
				// it back to B.
				responseListener = caller;
				callback.onMySuccess(jObject);
			}

			@Override
			public void onMyError(VolleyError error) {
				// Errors restore the caller the same way, so onFail reaches the listener of the
				// request that failed.
				responseListener = caller;
				callback.onMyError(error);
			}
		};
	}

}
