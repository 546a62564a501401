/*
 * Runs a keyword course search. getSearchData posts the keywords with the shared listener as
 * callback. The listener's success handler turns the reply into one RecommendInfo via parseJson
 * and hands it to the caller's OnNetResponseListener inside a list. context and responseListener
 * are fields overwritten on each call and read only when a reply arrives, so a second search
 * started before the first reply replaces the listener that the first reply will notify.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.RecommendChildInfo;
import com.symetix.xue.bean.RecommendInfo;
import com.symetix.xue.comm.util.CommonUtils;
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

public class SearchResultEngine {

    private Context context;
    public OnNetResponseListener responseListener;
    private Gson gson = new Gson();
    /**
     * Rebuilt for each reply and holds at most one RecommendInfo.
     */
    private List<RecommendInfo> recommendVOList;


    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            // The raw reply goes to the shared helper first; its return value is not used, so the
            // parse below runs whatever the helper does.
            CommonUtils.parseVolleyJson(context,jsonObject);
            RecommendInfo mRecommendInfo = parseJson(jsonObject.toString());

            // A new list is built for each reply, so a list handed out earlier is not changed
            // by a later search. A null from parseJson (a non-200 status, an empty course list or
            // malformed JSON) hands the caller an empty list.
            recommendVOList = new ArrayList<>();
            if (mRecommendInfo != null) {
                recommendVOList.add(mRecommendInfo);
            }
            // responseListener is not null-checked here, so getSearchData must have been given a
            // non-null listener before any reply arrives.
            responseListener.onComplete(recommendVOList);
        }

        @Override
        public void onMyError(VolleyError volleyError) {
        }
    };

    public void getSearchData(Context mContext, String keywords, OnNetResponseListener responseListener) {
        this.responseListener = responseListener;
        this.context = mContext;
        // Only the keywords parameter is sent; the TreeMap keeps parameters ordered by key.
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("keywords", keywords);
        VolleyRequest.RequestPost(mContext, "getSearch", "SearchReusltActivity", map, listener, null, null);
    }


    /**
     * Returns a RecommendInfo only when status equals CORRECT_STATUS and data[0].courseList has at
     * least one entry. A missing key or a wrong type in any field throws JSONException, which is
     * caught and becomes null, so one bad course discards every course parsed before it.
     */
    public RecommendInfo parseJson(String mjsonObject) {
        RecommendInfo mRecommendInfo = new RecommendInfo();
        ArrayList<RecommendChildInfo> mDetailInfos = new ArrayList<>();

        try {
            JSONObject mJSONObject = new JSONObject(mjsonObject);
            String status = mJSONObject.getString("status");
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                JSONArray mJSONArray = mJSONObject.getJSONArray("data");
                JSONObject mJSONArrayJSONObject = mJSONArray.getJSONObject(0);
                // count is taken as the server sent it and is never checked against the length of
                // courseList.
                mRecommendInfo.setCount(mJSONArrayJSONObject.getInt("count"));
                JSONArray mSubJSONArray = mJSONArrayJSONObject.getJSONArray("courseList");

                // 如果只收到一个空的无效数据
                if (mSubJSONArray == null || mSubJSONArray.length() == 0) {
                    // count has already been set on the object dropped here, so an empty course
                    // list loses it as well.
                    return null;
                }

                for (int i = 0; i < mSubJSONArray.length(); i++) {
                    RecommendChildInfo mList = new RecommendChildInfo();

                    JSONObject jsonObject = mSubJSONArray.getJSONObject(i);
                    String jid = jsonObject.getString("id");
                    String jtitle = jsonObject.getString("title");
                    int jtypes = jsonObject.getInt("types");
                    String jprice = jsonObject.getString("price");
                    int original_price = jsonObject.getInt("original_price");
                    String jcreated = jsonObject.getString("created");

                    // Only entries whose types is 3 read year and type; for other types those keys
                    // may be absent without failing the parse.
                    if (jtypes==3){
                        String jyear = jsonObject.getString("year");
                        mList.setType("" + jsonObject.getString("type"));
                        mList.setYear(jyear);
                    }

                    mList.setId(jid);
                    mList.setTitle(jtitle);
                    mList.setPrice(jprice + "");
                    // original_price is read as an int and stored as text, so 120 becomes "120",
                    // while price keeps the server's string unchanged.
                    mList.setOriginal_price(original_price + "");
                    mList.setCreated(jcreated);
                    mList.setTypes(jtypes);

                    mDetailInfos.add(mList);
                }
                mRecommendInfo.setCourseList(mDetailInfos);
                return mRecommendInfo;
            } else {
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
