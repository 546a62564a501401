/*
 * Fetches course details with an "mdetail" POST whose parameters come from addMap, and parses the
 * first element of the reply's data into a single-item list. That list, detailInfos, is one shared
 * object: cleared on each reply, filled by parseJson and handed to the listener itself. parseJson
 * also drives retries: an expired token is refreshed and the request is sent again with the new
 * token, while an other-login status drops the token and sends the request again.
 * getMiniClassFromSp feeds a stored reply through the same parseJson, so it writes into the same
 * list and, for those two statuses, also sends requests.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.MiniClassDetailInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.LogUtil;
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
 * description：微课程选课接口
 */

public class MiniClassEngine {

    private OnNetResponseListener responseListener;
    /**
     * Parameters sent with every request; addMap merges into them, and the retry paths rewrite or
     * remove the "token" entry, so changes persist into later getChooseInfo calls.
     */
    private TreeMap<String, String> map = new TreeMap<>();
    /**
     * The single list given to the listener and returned by parseJson; anyone holding it sees it
     * cleared and refilled by later replies.
     */
    private ArrayList<MiniClassDetailInfo> detailInfos = new ArrayList<>();
    private Context mContext;

    public MiniClassEngine() {
    }

    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext,jsonObject);
            Log.i("MiniClassEngine", "jsonObject-->" + jsonObject);
            // The list is cleared before parsing. Any status other than "200", "444" or "777"
            // therefore still calls onComplete with an empty list; a "444" or "777" reply waits for
            // its retry.
            if (detailInfos.size() != 0) {
                detailInfos.clear();
            }
            if (jsonObject != null) {
                parseJson(jsonObject.toString());
                // optString gives an empty string when status is missing, so such a reply falls
                // through to onComplete with whatever parseJson left in the list.
                String status = jsonObject.optString("status");
                if (status.equals(NetConstant.OUT_OF_DATE_TOKEN) || status.equals(NetConstant.OTHER_LOGIN)) {
                    return;
                }
            }
            // responseListener is not null-checked, so getChooseInfo must have set it before any
            // reply arrives.
            responseListener.onComplete(detailInfos);
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            Log.e("MiniClassEngine", "error-->" + volleyError);
            responseListener.onFail(volleyError);
        }
    };

    public void getChooseInfo(Context context, OnNetResponseListener responseListener) {
        this.responseListener = responseListener;
        mContext=context;
        // No token is added here; the map carries one only if addMap supplied it or a refresh
        // wrote it.
        VolleyRequest.RequestPost(context, "mdetail", "mdetailInfo", map, listener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String jsonString) {
            }
        }, null);
    }


    /**
     * 从SP中获取数据，然后再解析出来
     * @param context
     * @param url
     * @return
     */
    public ArrayList<MiniClassDetailInfo> getMiniClassFromSp(Context context, String url) {
        String mSPJsonCahe = SPUtil.getString(context, CommonUtils.getSPKey(url));
        if (!TextUtils.isEmpty(mSPJsonCahe)) {
            // parseJson fills the shared detailInfos and, for an expired or other-login status in
            // the stored reply, sends requests using the context and listener saved by
            // getChooseInfo.
            return parseJson(mSPJsonCahe);
        }
        return null;
    }

     public ArrayList<MiniClassDetailInfo> parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            LogUtil.writeLog(jsonObject.toString(),"minclass");
            // getString throws JSONException when status is missing; the catch below then returns
            // the list unchanged.
            String status = jsonObject.getString("status");
            JSONObject json_detail;
            MiniClassDetailInfo detailInfo;
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                JSONArray data = jsonObject.getJSONArray("data");
                // Only the first data element is used: a data array of three objects still yields
                // a one-item list, and an empty array throws into the catch, leaving the list as
                // it was.
                json_detail = data.getJSONObject(0);
                detailInfo = new Gson().fromJson(json_detail.toString(), MiniClassDetailInfo.class);
                // The list is cleared again here because the getMiniClassFromSp path does not
                // clear it before calling parseJson.
                if (detailInfos != null && detailInfos.size() > 0) {
                    detailInfos.clear();
                }
                detailInfos.add(detailInfo);
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {//token 过期，刷新token
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // The refreshed token is written into the shared map, so this resend and
                        // later ones carry it.
                        map.put("token", SPUtil.getString(mContext, "token"));
                        VolleyRequest.RequestPost(mContext, "mdetail", "mdetailInfo",
                                map, listener, new LocalJsonCahe() {
                                    @Override
                                    public void localJsonCaheListener(String jsonString) {
                                    }
                                }, null);
                    }

                    @Override
                    public void onRefreshFailed() {
                        // A failed refresh still reports onComplete with the current list, which
                        // on the reply path was emptied before parsing.
                        responseListener.onComplete(detailInfos);
                    }
                });
            } else if (status.equals(NetConstant.OTHER_LOGIN)) {//token无效，去掉token重新请求
                // The token stays removed from the map after this resend, so later requests go
                // without it unless addMap or a refresh puts it back.
                if (map.containsKey("token")) {
                    map.remove("token");
                }
                VolleyRequest.RequestPost(mContext, "mdetail", "mdetailInfo",
                        map, listener, new LocalJsonCahe() {
                            @Override
                            public void localJsonCaheListener(String jsonString) {
                            }
                        }, null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shared list itself is returned, so a caller sees later clears and additions.
        return detailInfos;
    }


    public void addMap(TreeMap<String,String> map){
        // putAll merges into the existing parameters, replacing values for keys already present;
        // nothing removes keys an earlier call added.
        this.map.putAll(map);
    }
}
