/*
 * Submits a set of practice answers to the "savePractice" endpoint and tells the caller whether
 * the server accepted them. submit writes token, cid and ids, plus qrcode_id when the app has an
 * active code id, into the shared map. It logs a copy of the map and posts it. listener calls
 * onComplete(null) for the correct status and onFail(null) for any other status.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

public class SubmitAnswerEngine {
    /**
     * Kept between calls, so keys from addMap or from an earlier submit stay unless they are
     * overwritten.
     */
    private TreeMap<String, String> map = new TreeMap<String, String>();
    private OnNetResponseListener responseListener;
    private Context mContext;

    private VolleyRequsetListener listener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            // Any exception raised while handling the reply is caught and only printed, so a
            // failure before a callback reaches the caller gives it no result.
            try {
                CommonUtils.parseVolleyJson(mContext, jsonObject);
                // A null reply triggers neither callback.
                if (jsonObject != null) {
                    Log.d("SubmitAnswerEngine", jsonObject.toString());
                    if (jsonObject.optString("status").equals(NetConstant.CORRECT_STATUS)) {
                        responseListener.onComplete(null);
                    } else {
                        responseListener.onFail(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            // Network errors are logged and reported to responseListener as a failure.
            Log.i("ExamPaperEngine", "onMyError-->" + error);
            if (responseListener != null) {
                responseListener.onFail(null);
            }
        }

    };

    public void submit(Context context, String id, String ids, OnNetResponseListener onNetResponseListener) {
        this.responseListener = onNetResponseListener;
        this.mContext = context;
        map.put("token", SPUtil.getString(context, "token"));
        map.put("cid", id);
        map.put("ids", ids);
        String codeID = BaseApplication.getInstance().getActiveCodeID();
        // qrcode_id is set only for a non-empty code id; an empty one leaves any earlier value in
        // map.
        if (!TextUtils.isEmpty(codeID) && codeID != null) {
            map.put("qrcode_id", codeID);
        }
        // log the parameters without the token
        TreeMap<String, String> logMap = new TreeMap<String, String>(map);
        // The token is removed from the copy only, so map, which is posted below, still carries
        // it.
        logMap.remove("token");
        Log.d("SubmitAnswerEngine", logMap.toString());
        VolleyRequest.RequestPost(context, "savePractice", "savePractice", map, listener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String localJson) {

            }
        }, null);
    }

    /**
     * 添加参数到map
     *
     * @param map
     */
    public void addMap(TreeMap<String, String> map) {
        this.map.putAll(map);
    }
}
