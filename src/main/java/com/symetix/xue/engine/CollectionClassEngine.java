/*
 * Posts a collect request from a parameter map that the caller fills, and reports the result as a
 * list holding one CollectionInfo with the status and message. parseJson reads the reply by hand
 * and fills the shared infos list when the status is correct. On the expired-token status,
 * parseJson asks VolleyRequest to refresh the token, puts the new token into the map, and reposts
 * with the same callback, so the retried reply takes the same path. Only a non-empty result
 * reaches the listener, and transport errors produce no callback.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.symetix.xue.bean.CollectionInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionClassEngine {

    private Context mContext;
    private OnNetResponseListener responseListener;
    private TreeMap<String, String> map = new TreeMap<>();
    /**
     * This one list is reused across replies. parseJson clears and refills it, and onMySuccess
     * passes this same object to the listener, so a listener that keeps it will see its contents
     * change on the next reply.
     */
    private ArrayList<CollectionInfo> infos = new ArrayList<>();

    public void getChooseInfo(Context context, OnNetResponseListener responseListener) {
        this.mContext = context;
        this.responseListener = responseListener;
        Log.d("CollectionClassEngine", map.toString());
        VolleyRequest.RequestPost(context, "collect", "collectInfo", map, listener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String json) {
            }
        }, null);
    }

    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.i("CollectionClassEngine", "jsonObject-->" + jsonObject);
            CommonUtils.parseVolleyJson(mContext, jsonObject);

            if (jsonObject != null){
                infos = parseJson(jsonObject.toString());
            }

            // After an expired-token reply the list is empty, so onComplete is left to the
            // reposted request's reply.
            if (infos != null && infos.size() > 0) {
                if (responseListener != null) {
                    responseListener.onComplete(infos);
                }
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
        }
    };

    /**
     * Returns the infos field itself, cleared at the start. With the correct status it holds 1
     * item. With the expired-token status, any other status, or a parse error it holds 0 items.
     */
    public ArrayList<CollectionInfo> parseJson(String json) {
        infos.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            // getString throws JSONException when "status" or "msg" is missing. It is caught
            // below, and infos is returned empty.
            String msg = jsonObject.getString("msg");

            if (status.equals(NetConstant.CORRECT_STATUS)) {
                CollectionInfo info = new CollectionInfo();
                info.setStatus(status);
                info.setMsg(msg);
                if (infos != null && infos.size() > 0) {
                    infos.clear();
                }
                infos.add(info);
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // The refreshed token is read from SPUtil. Writing it into the shared map
                        // also affects later getChooseInfo calls.
                        map.put("token", SPUtil.getString(mContext, "token"));
                        VolleyRequest.RequestPost(mContext, "collect", "collectInfo", map, listener, new LocalJsonCahe() {
                            @Override
                            public void localJsonCaheListener(String json) {
                            }
                        }, null);
                    }

                    // When the refresh fails, nothing is retried and the listener is never called.
                    @Override
                    public void onRefreshFailed() {
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * 往map中添加数据
     */
    public void addMap(TreeMap<String, String> map) {
        // This does not clear the map first, so keys accumulate across calls. A later value
        // replaces an earlier one only when the key is the same.
        this.map.putAll(map);
    }
}
