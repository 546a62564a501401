/*
 * Asks the server for a study group's pass state and delivers it as a list holding the single
 * ispass integer. Callers put request parameters in with addMap, then call getChooseInfo. The
 * shared listener clears detailInfos, runs parseJson and calls onComplete. parseJson also drives
 * recovery: on OUT_OF_DATE_TOKEN it refreshes the token and posts again with the new token, and on
 * OTHER_LOGIN it drops the token and posts again. Both retries use the same listener, so the
 * caller's onComplete fires when the retried reply arrives. map, detailInfos, mContext and
 * responseListener are fields shared across all these steps.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyGroupDetailEngine {

    private static final String TAG = "LearningGroupDetailEngine";
    private Context mContext;
    private OnNetResponseListener responseListener;
    private VolleyRequsetListener listener = new VolleyRequsetListener() {



        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext,jsonObject);
            Log.i(TAG, "jsonObject-->" + jsonObject);
            // Cleared before parsing, so a non-200 reply other than "444" or "777" yields an empty
            // list rather than the previous result.
            if (detailInfos.size() != 0) {
                detailInfos.clear();
            }
            if (jsonObject != null) {
                parseJson(jsonObject.toString());
                // optString yields "" for a missing status, which matches neither retry status, so
                // onComplete still fires.
                String status = jsonObject.optString("status");
                if (status.equals(NetConstant.OUT_OF_DATE_TOKEN) || status.equals(NetConstant.OTHER_LOGIN)) {
                    return;
                }
            }
            // Called for every reply except "444" and "777"; for those the repeated request's reply
            // calls onComplete.
            responseListener.onComplete(detailInfos);
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            Log.e(TAG, "error-->" + volleyError);
            // responseListener must already be set by getChooseInfo, since it is called here
            // without a null check.
            responseListener.onFail(volleyError);
        }
    };
    private TreeMap<String,String> map = new TreeMap<>();
    /**
     * The same list instance goes to onComplete every time, so a caller holding it sees its
     * contents replaced when a later reply is parsed.
     */
    private ArrayList<Integer> detailInfos = new ArrayList<>();

    /**
     * Sends whatever map holds from earlier addMap calls and retries; without any addMap call the
     * request carries no parameters.
     */
    public void getChooseInfo(Context mContext, OnNetResponseListener responseListener) {
        this.responseListener = responseListener;
        this.mContext = mContext;
        VolleyRequest.RequestPost(mContext, "isPass",
                "misPass", map, listener, new LocalJsonCahe() {

                    @Override
                    public void localJsonCaheListener(String json) {
                    }
                }, null);
    }

    /**
     * Returns detailInfos itself. Only a CORRECT_STATUS reply puts data into it, by reading
     * data[0].ispass; for example, "data":[{"ispass":1}] leaves [1]. A missing data array, an
     * empty array or a non-integer ispass throws JSONException, which is caught and leaves the
     * list as it was before the call.
     */
    public ArrayList<Integer> parseJson(String mjsonObject) {
        try {
            JSONObject mJSONObject = new JSONObject(mjsonObject);
            String status = mJSONObject.getString("status");
            if(status.equals(NetConstant.CORRECT_STATUS)){
                JSONArray mJSONArray = mJSONObject.getJSONArray("data");
                JSONObject jsonObject = mJSONArray.getJSONObject(0);
                int ispass = jsonObject.getInt("ispass");
                // detailInfos is never reassigned, and this clear keeps it at one element even
                // when parseJson is called directly.
                if (detailInfos != null && detailInfos.size() > 0) {
                    detailInfos.clear();
                }
                detailInfos.add(ispass);
            } else if(status.equals(NetConstant.OUT_OF_DATE_TOKEN)){
                // 444: 刷新 token 后重新请求
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // The refreshed token is written into the shared map, so later
                        // getChooseInfo calls send it too.
                        map.put("token", SPUtil.getString(mContext,"token"));
                        VolleyRequest.RequestPost(mContext, "isPass",
                                "misPass", map, listener, new LocalJsonCahe() {

                                    @Override
                                    public void localJsonCaheListener(String json) {

                                    }
                                }, null);
                    }

                    @Override
                    public void onRefreshFailed() {
                        // When the refresh fails, the caller still gets onComplete, with the list
                        // the listener emptied before parsing.
                        responseListener.onComplete(detailInfos);
                    }
                });
            } else if(status.equals(NetConstant.OTHER_LOGIN)){
                // 777: 去掉 token 后重新请求
                if (map.containsKey("token")) {
                    // The removal stays in the shared map, so later requests also go without a
                    // token until addMap or a refresh puts one back.
                    map.remove("token");
                }
                VolleyRequest.RequestPost(mContext, "isPass",
                        "misPass", map, listener, new LocalJsonCahe() {

                            @Override
                            public void localJsonCaheListener(String json) {

                            }
                        }, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailInfos;
    }

    /**
     * Merges into the existing map without clearing it, so keys from earlier calls remain unless
     * overwritten.
     */
    public void addMap(TreeMap<String,String> map) {
        this.map.putAll(map);
    }
}
