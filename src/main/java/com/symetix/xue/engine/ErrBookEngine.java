/*
 * Fetches a page of error-book entries filtered by days and subject and hands the data to a
 * listener. getErrBook writes token, page, days and subjectId into a map field that persists
 * across calls, together with any entries added earlier through addMap, then posts it. The reply
 * is logged, parsed with Gson into ErrBookVo, and only a correct status reaches onComplete; an
 * exception while parsing is caught and printed, and the caller then gets no callback.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.ErrBookVo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.LogUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 错题本Engine
 */
public class ErrBookEngine {
    private OnNetResponseListener responseListener;
    public Context context;
    /**
     * Because the map is an instance field, keys from addMap and earlier getErrBook calls stay in
     * later requests, while the four fixed keys are overwritten on each call.
     */
    private TreeMap<String, String> map = new TreeMap<String, String>();
    private VolleyRequsetListener listener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            try {
                CommonUtils.parseVolleyJson(context, jsonObject);
                if (jsonObject != null) {
                    LogUtil.writeLog(jsonObject.toString(), "ErrBookEngine");
                    Gson gson = new Gson();
                    ErrBookVo errBookVo = gson.fromJson(jsonObject.toString(),
                            ErrBookVo.class);
                    // A reply whose status is not correct produces no callback at all.
                    if (errBookVo.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                        responseListener.onComplete(errBookVo.getData());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            Log.i("ExamPaperEngine", "onMyError-->" + error);
            responseListener.onFail(error);
        }
    };

    public void getErrBook(Context context, int page, String days,
                           String subjectId, OnNetResponseListener onNetResponseListener) {
        responseListener = onNetResponseListener;
        this.context = context;
        Log.d("ErrBookEngine", "page:" + page + "days" + days + "subjectId"
                + subjectId);
        // The token is read from SPUtil with the caller's context, and page is converted to its
        // decimal string, e.g. 2 becomes "2".
        map.put("token", SPUtil.getString(context, "token"));
        map.put("page", String.valueOf(page));
        map.put("days", days);
        map.put("subjectId", subjectId);

        // The LocalJsonCahe passed here has an empty body, so any cached JSON handed to it is
        // dropped.
        VolleyRequest.RequestPost(context, "errorBook", "errorBook",
                map, listener, new LocalJsonCahe() {

                    @Override
                    public void localJsonCaheListener(String json) {
                    }
                }, null);
    }

    /**
     * 扩展Map增加参数
     *
     * @param map
     */
    public void addMap(TreeMap<String, String> map) {
        // Merged entries replace existing keys of the same name, but token, page, days and
        // subjectId are overwritten again by the next getErrBook call.
        this.map.putAll(map);
    }
}
