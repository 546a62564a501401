/*
 * Records a study event. getRecordStudy posts the stored token, the ids and the type. When the
 * reply's status equals CORRECT_STATUS, the listener hands BaseVO's data to the caller. Any other
 * status, and any exception while parsing, end without a callback.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

public class StudyEngine {

    public Context context;
    private OnNetResponseListener responseListener;
    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject response) {
            // The try covers both the parsing and the caller's onComplete, so an exception from
            // either is printed and does not propagate into the Volley callback.
            try {
                CommonUtils.parseVolleyJson(context,response);
                if (response != null) {
                    Log.d("StudyEngine",response.toString());
                    Gson gson = new Gson();
                    BaseVO baseVO = gson.fromJson(response.toString(),BaseVO.class);
                    if(baseVO.getStatus().equals(NetConstant.CORRECT_STATUS)){
                        responseListener.onComplete(baseVO.getData());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMyError(VolleyError error) {

        }
    };
    /**
     * The map is a field, so it keeps its keys between calls; each call overwrites the same token,
     * ids and type keys.
     */
    private TreeMap<String, String> map = new TreeMap<>();

    public void getRecordStudy(Context mContext, String id, int type, OnNetResponseListener responseListener) {
        this.responseListener = responseListener;
        this.context = mContext;
        map.put("token", SPUtil.getString(mContext,"token"));
        map.put("ids", id);
        // type is sent as decimal text, so 2 becomes "2".
        map.put("type", String.valueOf(type));
        Log.d("StudyEngine",map.toString());
        // The LocalJsonCahe callback is empty, so any JSON handed to it is ignored.
        VolleyRequest.RequestPost(mContext, "saveStudy",
                "saveStudy", map, listener, new LocalJsonCahe() {

                    @Override
                    public void localJsonCaheListener(String json) {

                    }
                }, null);
    }

}
