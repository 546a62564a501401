/*
 * Asks the "Appupdate" endpoint for update information about the version string it is given, and
 * passes the parsed data to the caller. The reply is mapped with Gson into UpdateInfoVo. Only the
 * correct status reaches onComplete, and network errors go to onFail.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.UpdateInfoVo;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 版本更新
 */
public class UpdateEngine {

    public OnNetResponseListener responseListener;

    private Context context;

    /**
     * One Gson instance is reused for every reply.
     */
    private Gson gson = new Gson();

    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.d("UpdateEngine", jsonObject.toString());
            UpdateInfoVo vo = gson.fromJson(jsonObject.toString(), UpdateInfoVo.class);
            // Any other status calls neither callback.
            if (vo.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                responseListener.onComplete(vo.getData());
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            responseListener.onFail(error);
        }
    };

    /**
     * 获取APK更新信息
     */
    public void getUpdateInfo(Context context, String how, OnNetResponseListener responseListener) {
        Log.d("UpdateEngine", how);
        this.context = context;
        this.responseListener = responseListener;
        TreeMap<String, String> map = new TreeMap<String, String>();
        // how is sent as the "version" parameter and also written to the log above.
        map.put("version", how);
        VolleyRequest.RequestPost(this.context, "Appupdate", "Appupdate", map, listener, null, null);
    }
}
