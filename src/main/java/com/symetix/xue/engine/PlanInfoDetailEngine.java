/*
 * Loads study plan details with parameters the caller sets and delivers them as a list of
 * StudyPlanInfo, retrying on token problems. getChooseInfo posts the stored map. The reply
 * listener clears the shared detailInfos list, lets parseJson fill it, and passes that same list
 * on. parseJson also handles two statuses: an out-of-date token starts a token refresh and then a
 * resend with the new token, and a login elsewhere removes the token and resends without it. In
 * both cases the listener returns early and leaves onComplete to the resent request's reply.
 */
package com.symetix.xue.engine;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.StudyPlanInfo;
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

public class PlanInfoDetailEngine {
    private Context mContext;
    private OnNetResponseListener responseListener;

    /**
     * The same list instance is handed to every onComplete call, so a caller that keeps it sees it
     * cleared and refilled by later replies.
     */
    private ArrayList<StudyPlanInfo> detailInfos = new ArrayList<>();
    private TreeMap<String, String> map = new TreeMap<>();
    private static final String TAG = "PlanInfoDetailEngine";

    /**
     * 主要方法调用，执行请求数据操作，并设置相关回调
     *
     * @param onNetResponseListener 请求后返回需要的数据
     */
    public void getChooseInfo(Context context, OnNetResponseListener onNetResponseListener) {
        this.responseListener = onNetResponseListener;
        this.mContext = context;
        VolleyRequest.RequestPost(context, "getPlanInfo", "mGetPlanInfo", map, listener,
                new LocalJsonCahe() {

                    @Override
                    public void localJsonCaheListener(String json) {

                    }
                }, null);
    }


    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject result) {

            CommonUtils.parseVolleyJson(mContext,result);

            // The list is cleared before parsing, so any non-200 reply other than 444 or 777
            // passes an empty list.
            if (detailInfos.size() != 0) {
                detailInfos.clear();
            }
            if (result != null) {

                // parseJson runs before the status check so that a token refresh or resend has
                // already started when this reply returns early.
                parseJson(result.toString());
                String status = result.optString("status");
                // Returning here avoids completing with an empty list while a resend is pending.
                if (status.equals(NetConstant.OUT_OF_DATE_TOKEN) || status.equals(NetConstant.OTHER_LOGIN)) {
                    return;
                }
            }
            //往下传
            responseListener.onComplete(detailInfos);
        }

        @Override
        public void onMyError(VolleyError error) {
            responseListener.onFail(error);
        }
    };


    /**
     * 根据数据类型，处理数据，返回解析好的数据实体类对象
     *
     * @return 返回集合中的实体类对象
     */
    public ArrayList<StudyPlanInfo> parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String mStatus = jsonObject.getString("status");
            // With a correct status, each element of the data array is deserialized one by one, so
            // an empty array gives an empty list.
            if (mStatus.equals(NetConstant.CORRECT_STATUS)) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // The list is also cleared here so that a direct call to parseJson starts from an
                // empty list too.
                if (detailInfos != null && detailInfos.size() > 0) {
                    detailInfos.clear();
                }
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    StudyPlanInfo mStudyPlanInfo = gson.fromJson(jsonObject.getJSONArray("data")
                            .getJSONObject(i).toString(), StudyPlanInfo.class);

                    detailInfos.add(mStudyPlanInfo);
                }
            } else if (mStatus.equals(NetConstant.OUT_OF_DATE_TOKEN)) {

                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        //修改参数
                        map.put("token", SPUtil.getString(mContext, "token"));
                        //重新发送请求
                        VolleyRequest.RequestPost(mContext, "getPlanInfo", "mGetPlanInfo", map, listener,
                                new LocalJsonCahe() {

                                    @Override
                                    public void localJsonCaheListener(String json) {

                                    }
                                }, null);

                    }

                    // If the refresh fails, nothing is resent and the caller gets the current list.
                    @Override
                    public void onRefreshFailed() {
                        responseListener.onComplete(detailInfos);
                    }


                });
            } else if (mStatus.equals(NetConstant.OTHER_LOGIN)) {

                //删除token
                if (map.containsKey("token")) {
                    // The token stays removed from the map for later calls until addMap puts one
                    // back.
                    map.remove("token");
                }
                //重新发送请求
                VolleyRequest.RequestPost(mContext, "getPlanInfo", "mGetPlanInfo", map, listener,
                        new LocalJsonCahe() {

                            @Override
                            public void localJsonCaheListener(String json) {

                            }
                        }, null);

            }
        } catch (JSONException e) {
            // A malformed reply, or a missing status or data field, is only logged. The list is
            // returned in whatever state it had reached, possibly partly filled.
            e.printStackTrace();
        }
        return detailInfos;
    }

    public void addMap(TreeMap<String, String> map) {

        // The map is not cleared here, so keys from earlier calls, including a token, are kept
        // unless the same key is given again.
        this.map.putAll(map);
    }
}
