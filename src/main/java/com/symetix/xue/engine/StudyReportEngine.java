/*
 * Fetches the study report course list from the "report" endpoint and turns each element of the
 * reply's "data" array into a StudyReportPPInfo. getChooseInfo stores the callback and context,
 * then posts the shared parameter map. The reply reaches listener, which passes the raw JSON to
 * parseJson. For the expired-token and other-login statuses, parseJson posts the same request
 * again through the same listener. Callers put extra parameters in with addMap before calling
 * getChooseInfo, because the map outlives each request.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.StudyReportPPInfo;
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

/**
 * 学情报告(选择课程)列表
 *
 */
public class StudyReportEngine {
    private static final String TAG = "StudyReportEngine";

    /**
     * Parameters sent with the first post and with every retry. addMap merges into it, a token
     * refresh puts "token" in, and the other-login path takes it out. As a TreeMap, its entries
     * iterate in key order.
     */
    private TreeMap<String, String> map = new TreeMap<String, String>();

    /**
     * One list is reused for every reply. It is cleared before parsing, and this same instance
     * goes to onComplete and is returned by parseJson, so a caller that keeps it sees it change on
     * the next reply.
     */
    private ArrayList<StudyReportPPInfo> detailInfos = new ArrayList<StudyReportPPInfo>();

    private OnNetResponseListener responseListener;
    private Context mContext;
    /**
     * 请求监听
     */
    private VolleyRequsetListener listener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            Log.i(TAG, "jsonObject-->" + jsonObject);
            // Clearing first means a null reply, or one that fails to parse, reports an empty list
            // rather than the previous result.
            if (detailInfos.size() != 0) {
                detailInfos.clear();
            }
            if (jsonObject != null) {
                // parseJson may start a retry as a side effect, so the status is read again here
                // to decide whether to report now.
                parseJson(jsonObject.toString());
                String status = jsonObject.optString("status");
                if (status.equals(NetConstant.OUT_OF_DATE_TOKEN) || status.equals(NetConstant.OTHER_LOGIN)) {
                    return;
                }
            }
            // Status 444 or 777 returned above: the retried request reuses this listener, so its
            // reply calls onComplete.
            responseListener.onComplete(detailInfos);
        }

        @Override
        public void onMyError(VolleyError error) {
            responseListener.onFail(error);
        }
    };

    /**
     * 所有课程方案数据
     */
    public void getChooseInfo(Context context, OnNetResponseListener onNetResponseListener) {
        this.responseListener = onNetResponseListener;
        mContext = context;
        VolleyRequest.RequestPost(context, "report", "report", map, listener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String localJson) {
            }
        }, null);

    }

    /**
     * 学情报告 解析
     *
     * @param result
     */
    public ArrayList<StudyReportPPInfo> parseJson(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // getString throws when "status" is missing, and the catch below then returns the list
            // as the caller cleared it, which is empty.
            String status = json.getString("status");
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                JSONArray jsonArray = json.getJSONArray("data");
                if (detailInfos != null && detailInfos.size() > 0) {
                    detailInfos.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data_json = json.getJSONArray("data").getJSONObject(i);
                    Gson gson = new Gson();
                    StudyReportPPInfo pp = gson.fromJson(data_json.toString(), StudyReportPPInfo.class);
                    detailInfos.add(pp);
                }
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                // On success, the renewed token is read from SPUtil into map and the same "report"
                // post is sent again, so its reply comes back through listener.
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        map.put("token", SPUtil.getString(mContext, "token"));
                        VolleyRequest.RequestPost(mContext, "report", "report", map, listener, new LocalJsonCahe() {
                            @Override
                            public void localJsonCaheListener(String localJson) {
                            }
                        }, null);
                    }

                    @Override
                    public void onRefreshFailed() {
                        // If the refresh fails, the chain ends with the list cleared before
                        // parsing, so the caller receives an empty list.
                        responseListener.onComplete(detailInfos);
                    }
                });
            } else if (status.equals(NetConstant.OTHER_LOGIN)) {
                // Removes the token so the retry goes out without one, while parameters added
                // through addMap stay.
                if (map.containsKey("token")) {
                    map.remove("token");
                }
                VolleyRequest.RequestPost(mContext, "report", "report", map, listener, new LocalJsonCahe() {
                    @Override
                    public void localJsonCaheListener(String localJson) {

                    }
                }, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailInfos;
    }

    /**
     * 添加参数到map
     *
     * @param map
     */
    public void addMap(TreeMap<String, String> map) {
        // Existing keys are overwritten and none are removed, so parameters pile up across calls.
        this.map.putAll(map);
    }
}
