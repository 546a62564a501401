/*
 * Sends a delete-collection POST built from the parameters collected by addMap and reports the
 * outcome to one OnNetResponseListener. The shared listener clears infos, hands the response to
 * parseJson, and calls onComplete with at most one CollectionInfo unless the status is
 * OUT_OF_DATE_TOKEN. For that status parseJson refreshes the token, writes it into the shared map
 * and posts the same request again with the same listener, so the caller is answered by the second
 * response. addMap must run before getChooseInfo, because the map is the only source of request
 * parameters.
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

public class CollectionDelClassEngine {

    private OnNetResponseListener responseListener;
    /**
     * Request parameters that persist across calls; addMap merges into it and a token refresh
     * overwrites its token entry.
     */
    private TreeMap<String, String> map = new TreeMap<String, String>();
    private Context mContext;
    /**
     * Result list shared by the listener and parseJson; parseJson returns this same object, so a
     * caller holding it sees it emptied by the next response.
     */
    private ArrayList<CollectionInfo> infos = new ArrayList<CollectionInfo>();

    /**
     * Context and callback are kept in fields because the asynchronous listener and the refresh
     * path read them later; calling again before a response arrives redirects that response to the
     * newer callback.
     */
    public void getChooseInfo(Context context, OnNetResponseListener responseListener) {
        this.mContext = context;
        this.responseListener = responseListener;
        VolleyRequest.RequestPost(context, "delCollect", "delCollectInfo", map, listener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String json) {

            }
        }, null);

    }

    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            Log.i("CollectionDelClassEngine","jsonObject-->"+jsonObject);
            // Cleared first so that a failed or unparsable response reports an empty list rather
            // than the previous result.
            infos.clear();
            if (jsonObject != null) {
                parseJson(jsonObject.toString());
                // parseJson has already started the token refresh for this status, so returning
                // here keeps the caller from also receiving an empty list now.
                if (NetConstant.OUT_OF_DATE_TOKEN.equals(jsonObject.optString("status"))) {
                    return;
                }
            }

            // Runs even when jsonObject is null or status is not "200", with infos then empty.
            // On "444" the resent request reports through this same listener instead.
            responseListener.onComplete(infos);

        }

        @Override
        public void onMyError(VolleyError volleyError) {
            // Network failures never reach parseJson or infos; they go straight to the caller's
            // onFail.
            responseListener.onFail(volleyError);
        }
    };

    public ArrayList<CollectionInfo> parseJson(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // getString throws JSONException when status or msg is missing; the catch below then
            // leaves infos as it was, and that list is returned.
            String status = jsonObject.getString("status");
            String msg = jsonObject.getString("msg");
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                CollectionInfo collectionInfo = new CollectionInfo();
                collectionInfo.setStatus(status);
                collectionInfo.setMsg(msg);
                // Cleared on success, so the list holds at most one entry, the latest "200"
                // result.
                if (infos != null && infos.size() > 0) {
                    infos.clear();
                }
                infos.add(collectionInfo);
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {

                // token expired: refresh it, then repeat the request
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // TreeMap.put replaces the stale token, so both the resent request and any
                        // later getChooseInfo call carry the new value.
                        map.put("token", SPUtil.getString(mContext, "token"));

                        VolleyRequest.RequestPost(mContext, "delCollect", "delCollectInfo", map, listener, new LocalJsonCahe() {
                            @Override
                            public void localJsonCaheListener(String json) {

                            }
                        }, null);
                    }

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
     * Merges without clearing, so keys from earlier calls stay unless overwritten; for example,
     * adding {id=1} and then {id=2} sends id=2. A null argument makes putAll throw
     * NullPointerException.
     */
    public void addMap(TreeMap<String, String> map) {
        this.map.putAll(map);
    }

}
