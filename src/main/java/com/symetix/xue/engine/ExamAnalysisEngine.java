/*
 * Loads answer-analysis entries, each holding a url, either from the network or from a string
 * stored through SPUtil. Both paths go through parseJson, which fills the single infos list field
 * and returns that same list object, so results from one call are cleared and refilled by the
 * next. getChooseInfo posts the map built through addMap and, on success, always calls onComplete
 * with infos, even when parsing found a wrong status or failed.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.symetix.xue.bean.ExamAnalysisInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做单查看答案解析Engine
 */
public class ExamAnalysisEngine {
    private OnNetResponseListener responseListener;
    public Context context;
    private TreeMap<String, String> map = new TreeMap<String, String>();
    /**
     * Shared result list: callers receiving it from onComplete or getmkAnalysisFromSp hold the
     * same object that later calls clear and refill.
     */
    private ArrayList<ExamAnalysisInfo> infos = new ArrayList<ExamAnalysisInfo>();
    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(context, jsonObject);
            Log.i("ExamAnalysisEngine", "jsonObject-->" + jsonObject);
            // Clearing first means a reply with a wrong status, or one that fails to parse, is
            // reported as an empty list rather than as stale entries.
            if (infos.size() != 0) {
                infos.clear();
            }
            // 将jsonArray数据放到list中
            if (jsonObject != null) {
                parseJson(jsonObject.toString());
            }
            responseListener.onComplete(infos);
        }

        @Override
        public void onMyError(VolleyError error) {
            // Errors are logged and passed to the listener.
            Log.i("ExamAnalysisEngine", "onMyError-->" + error);
            responseListener.onFail(error);
        }
    };

    /**
     * Sends the map exactly as built by addMap; this method adds no keys itself, so without an
     * earlier addMap call the map is empty.
     */
    public void getChooseInfo(Context context,
                              OnNetResponseListener onNetResponseListener) {
        responseListener = onNetResponseListener;
        this.context = context;

        VolleyRequest.RequestPost(context, "mkAnalysis",
                "mkAnalysisInfo", map, listener, new LocalJsonCahe() {

                    @Override
                    public void localJsonCaheListener(String json) {
                    }
                }, null);
    }

    /*
     * 从缓存读取解析数据，缓存为空时返回null
     */
    public ArrayList<ExamAnalysisInfo> getmkAnalysisFromSp(Context context,
                                                           String key) {
        // The caller's key is passed through CommonUtils.getSPKey before the stored string is
        // looked up.
        String string = SPUtil.getString(context, CommonUtils.getSPKey(key));

        // A missing or empty stored string returns null, while a stored string with a wrong status
        // returns the shared list as it stood, because parseJson clears it only on a correct
        // status.
        if (!TextUtils.isEmpty(string)) {
            return parseJson(string);
        }
        return null;

    }

    public ArrayList<ExamAnalysisInfo> parseJson(String jsonObject) {
        try {

            JSONObject json = new JSONObject(jsonObject);
            String status = json.getString("status");
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                // Clearing happens only for a correct status; for any other status the list keeps
                // whatever it held.
                if (infos.size() != 0) {
                    infos.clear();
                }
                JSONArray jsonArray = json.getJSONArray("data");
                for (int x = 0; x < jsonArray.length(); x++) {
                    // A String element stops the loop, so entries before it are kept and
                    // everything after it is dropped; e.g. data [{url:a}, "x", {url:b}] yields one
                    // info with url a.
                    if (jsonArray.get(x) instanceof String) {
                        break;
                    }
                    ExamAnalysisInfo info = new ExamAnalysisInfo();
                    // An element that is neither a String nor an object makes getJSONObject throw;
                    // the catch below then leaves the entries added so far in the list.
                    JSONObject testPaperObject = jsonArray.getJSONObject(x);

                    info.setUrl(testPaperObject.getString("url"));
                    infos.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ExamAnalysisEngine", "e-->" + e);
        }
        return infos;
    }

    /**
     * 扩展Map增加参数
     *
     * @param map
     */
    public void addMap(TreeMap<String, String> map) {
        this.map.putAll(map);
    }
}
