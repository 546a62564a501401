/*
 * Loads one page of the user's courses with a "myCourse" POST carrying the stored token, and turns
 * the reply status into listener callbacks: not logged in, expired token with refresh and retry,
 * or success with data. getMineClassInfo saves the context, page and listener in fields that the
 * response listener and the refresh callback read later, so the retry reuses them and each new
 * call replaces them. Any other status produces no callback. The cached JSON that VolleyRequest
 * hands to the LocalJsonCahe callback is also kept, and getLocalClassInfo parses it back into the
 * list.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.MineClassDataInfo;
import com.symetix.xue.bean.MineClassInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.comm.view.ui.ToastUtils;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class MineClassEngine {
    /**
     * Last non-null JSON string delivered by the cache callback; it stays null until a callback
     * supplies one, and getLocalClassInfo reads it.
     */
    private String mLocalJsonString;
    /**
     * The page, listener and context are written only by getMineClassInfo and read later by the
     * response listener and the token-refresh retry.
     */
    private String mPage;
    private OnNetResponseListener mNetResponseListener;
    private Context mContext;
    private Gson mGson = new Gson();

    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext,jsonObject);
            Log.d("MineClassEngine", jsonObject.toString());
            // The whole reply is parsed into one MineClassInfo, and only its status string picks
            // the branch below.
            MineClassInfo mineClassInfo = getJsonToArray(jsonObject.toString());
            String status = mineClassInfo.getStatus();
            Log.d("MineClassEngine", status);

            // A "415" shows the not-logged-in toast and reports onFail(null) to the listener.
            if (status.equals(NetConstant.NO_LOGIN)) {
                ToastUtils.createToastConfig(mContext).ToastShow("您还没有登录哦", "登录后显示更多信息");
                if (mNetResponseListener != null) {
                    mNetResponseListener.onFail(null);
                }
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                // A "444" refreshes the token and, on success, repeats the request with the saved
                // page and listener. getMineClassInfo rereads the new token from SPUtil. If the
                // refresh fails, a failure is reported to the listener.
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        getMineClassInfo(mContext, mPage, mNetResponseListener);
                    }

                    @Override
                    public void onRefreshFailed() {
                        if (mNetResponseListener != null) {
                            mNetResponseListener.onFail(new VolleyError("444"));
                        }
                    }
                });
            } else if (status.equals(NetConstant.CORRECT_STATUS)) {//成功
                List<MineClassDataInfo> data = mineClassInfo.getData();
                // A "200" with a missing or empty list is reported as onFail(null), so the caller
                // always hears back.
                if (data != null && data.size() > 0 && mNetResponseListener != null) {
                    mNetResponseListener.onComplete(data);
                } else if (mNetResponseListener != null) {
                    mNetResponseListener.onFail(null);
                }
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            // Volley errors go straight to onFail; the listener may be null, so each callback is
            // guarded.
            if (mNetResponseListener != null) {
                mNetResponseListener.onFail(volleyError);
            }
        }
    };

    /**
     * 请求网络的方法
     * @param context context
     * @param page page
     * @param listener listener
     */
    public void getMineClassInfo(Context context, String page, OnNetResponseListener listener) {
        mNetResponseListener = listener;
        mContext = context;
        mPage = page;
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", SPUtil.getString(context, "token"));
        treeMap.put("page", page);
        VolleyRequest.RequestPost(context, "myCourse", "myCourse", treeMap, mListener,
                new LocalJsonCahe() {
                    @Override
                    public void localJsonCaheListener(String jsonString) {
                        // A null cache string is ignored, so an earlier cached copy survives a
                        // call that has nothing cached.
                        if (jsonString != null) {
                            mLocalJsonString = jsonString;
                        }
                    }
                },
                null);

    }

    /**
     * 将json串解析到实例中去
     *
     * @param jsonString jsonString
     * @return MineClassInfo
     */
    public MineClassInfo getJsonToArray(String jsonString) {
        // The result is one MineClassInfo object rather than an array; the same Gson instance is
        // shared with getLocalClassInfo.
        MineClassInfo info = mGson.fromJson(jsonString, MineClassInfo.class);
        return info;
    }

    /**
     * 获得本地的list数据
     * @return list
     */
    public List<MineClassDataInfo> getLocalClassInfo() {
        MineClassInfo mineClassInfo = null;

        // With nothing cached the parse is skipped and the method returns null.
        if (!TextUtils.isEmpty(mLocalJsonString)) {
            mineClassInfo = mGson.fromJson(mLocalJsonString, MineClassInfo.class);
        }
        if (mineClassInfo == null) {
            return null;
        }
        // Data is returned only when the cached reply carries CORRECT_STATUS; a cached failure
        // reply, such as a "444" one, yields null, while a cached success with an empty list
        // yields that empty list.
        if (mineClassInfo.getStatus().equals(NetConstant.CORRECT_STATUS)) {
            return mineClassInfo.getData();
        }
        return null;
    }
}
