/*
 * Fetches exam-paper data from four endpoints that share one map field and one Gson callback. Each
 * getter stores the listener, puts token and id into the map and posts; the token is read through
 * the application instance rather than the passed context. Because the map is a field, keys from
 * addMap or earlier calls stay in later requests, and each reply goes to whichever listener was
 * set last. getPaperById is the only getter that stores the context field, which the callback
 * passes to CommonUtils.parseVolleyJson.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.ExamPaperVo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.LogUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 处理获取试卷接口Engine
 */
public class ExamPaperEngine {
    private OnNetResponseListener responseListener;
    private Context context;
    /**
     * Persistent parameter map: token and id are replaced on each call, and any other key added
     * through addMap stays until overwritten.
     */
    private TreeMap<String, String> map = new TreeMap<String, String>();
    /*
     * 解析试卷数据并通过responseListener回调
     */
    private VolleyRequsetListener listener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            // Any exception from parsing, or from the listener's own onComplete, is caught and
            // printed, so the caller then gets neither onComplete nor onFail.
            try {
                CommonUtils.parseVolleyJson(context, jsonObject);

                if (jsonObject != null) {
                    LogUtil.writeLog(jsonObject.toString(), "exam");
                    Gson gson = new Gson();
                    ExamPaperVo examVo = gson.fromJson(jsonObject.toString(),
                            ExamPaperVo.class);
                    // No status is checked, so a reply with any status reaches onComplete with
                    // whatever data Gson filled in, possibly null.
                    responseListener.onComplete(examVo.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onMyError(VolleyError error) {
            // Errors are logged and passed to the listener.
            Log.i("ExamPaperEngine", "onMyError-->" + error);
            responseListener.onFail(error);
        }
    };

    // 根据id获取试卷
    public void getPaperById(Context context, String id,
                             OnNetResponseListener onNetResponseListener) {
        responseListener = onNetResponseListener;
        this.context = context;
        // The token comes from SPUtil through BaseApplication's instance, independent of the
        // context argument.
        map.put("token", SPUtil.getString(BaseApplication.getInstance(),
                "token"));
        map.put("id", id);

        VolleyRequest.RequestPost(context, "paperOne", "paperOne",
                map, listener, new LocalJsonCahe() {

                    @Override
                    public void localJsonCaheListener(String json) {
                    }
                }, null);
    }

    /**
     * 同步练习做题
     *
     * @param context
     * @param id
     * @param onNetResponseListener
     */
    public void getPaperByLessen(Context context, String id,
                                 OnNetResponseListener onNetResponseListener) {
        // Unlike getPaperById this leaves the context field as it was, so the callback uses the
        // context from the last getPaperById call, or null if there was none.
        responseListener = onNetResponseListener;
        map.put("token", SPUtil.getString(BaseApplication.getInstance(),
                "token"));
        map.put("id", id);

        VolleyRequest.RequestPost(context, "startPractice",
                "startPractice", map, listener, new LocalJsonCahe() {

                    @Override
                    public void localJsonCaheListener(String json) {
                    }
                }, null);
    }

    /**
     * 变式练习
     *
     * @param context
     * @param id
     * @param onNetResponseListener
     */
    public void getTransformPaper(Context context, String id,
                                  OnNetResponseListener onNetResponseListener) {
        responseListener = onNetResponseListener;
        map.put("token", SPUtil.getString(BaseApplication.getInstance(),
                "token"));
        map.put("id", id);
        // The whole map is logged, including the token and any keys left by addMap or earlier
        // calls.
        Log.d("ExamPaperEngine", map.toString());
        VolleyRequest.RequestPost(context, "transform", "transform",
                map, listener, new LocalJsonCahe() {

                    @Override
                    public void localJsonCaheListener(String json) {
                    }
                }, null);
    }

    /**
     * 获取同步微课练习的试卷
     *
     * @param context
     * @param id
     * @param onNetResponseListener
     */
    public void getMicPracticePaper(Context context, String id,
                                    OnNetResponseListener onNetResponseListener) {
        responseListener = onNetResponseListener;
        map.put("token", SPUtil.getString(BaseApplication.getInstance(),
                "token"));
        map.put("id", id);
        Log.d("ExamPaperEngine", map.toString());
        // Same parameters as the other getters; only the endpoint differs, and the reply is parsed
        // by the same ExamPaperVo callback.
        VolleyRequest.RequestPost(context, "practiceList", "practiceList",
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
        // Merged keys stay in the shared map for every later request from this instance; token and
        // id are overwritten by the next getter.
        this.map.putAll(map);
    }
}
