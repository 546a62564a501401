/*
 * Requests the list of wrongly answered questions for a plan and passes the parsed ReportErrBookVo
 * data to the caller. getErrBook adds the stored token and the plan id to a map kept across calls,
 * together with anything addMap put there, and posts it. listener reads the reply: it calls
 * onComplete on status 200, or shows the server message and calls onFail otherwise.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.ReportErrBookVo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 类描述 错题
 *
 */
public class ReportErrBookEngine {

    /**
     * The map lives as long as the engine, so each getErrBook call sends every entry ever added;
     * only token and plan_id are replaced each time.
     */
    private TreeMap<String, String> map = new TreeMap<String, String>();
    private OnNetResponseListener responseListener;
    public Context context;

    /**
     * 获取错题列表
     *
     * @param planId
     * @param listener
     */
    public void getErrBook(Context context, String planId,
                           OnNetResponseListener listener) {
        this.responseListener = listener;
        this.context = context;
        // The token is reread from SPUtil on every call, so a refreshed token is picked up.
        map.put("token", SPUtil.getString(context, "token"));
        map.put("plan_id", planId);

        VolleyRequest.RequestPost(context, "errorList", "errorList", map,
                this.listener, new LocalJsonCahe() {

                    // Any JSON handed to this cache callback is ignored.
                    @Override
                    public void localJsonCaheListener(String json) {
                    }
                }, null);
    }

    /**
     * 添加请求参数
     *
     * @param map
     */
    public void addMap(TreeMap<String, String> map) {
        this.map.putAll(map);
    }

    /**
     * 数据监听请求返回的数据
     */
    private VolleyRequsetListener listener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            try {
                CommonUtils.parseVolleyJson(context, jsonObject);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    ReportErrBookVo paperVo = gson.fromJson(
                            jsonObject.toString(), ReportErrBookVo.class);
                    Log.d("ReportErrBookEngine", paperVo.getStatus());
                    // A null status throws by this point and is caught below, leaving the caller
                    // without any callback.
                    if (paperVo.getStatus().equals(NetConstant.CORRECT_STATUS)) {
                        if (responseListener != null) {
                            responseListener.onComplete(paperVo.getData());
                        }
                    } else if (paperVo.getStatus().equals("400")) {
                        // The 400 branch and the branch below behave the same way: they toast the
                        // server's msg, then call onFail with a null error.
                        CommonUtils.showSingleToast(context, paperVo.getMsg());
                        if (responseListener != null) {
                            responseListener.onFail(null);
                        }
                    } else {
                        CommonUtils.showSingleToast(context, paperVo.getMsg());
                        if (responseListener != null) {
                            responseListener.onFail(null);
                        }
                    }
                }
            } catch (Exception e) {
                // Parse failures are only printed, and no callback runs.
                e.printStackTrace();
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            // Network errors are logged, and the caller is told.
            Log.i("ExamPaperEngine", "onMyError-->" + error);
            if (responseListener != null) {
                responseListener.onFail(error);
            }
        }
    };
}
