/*
 * Fetches one page of the user's courses with a "myCourse" POST carrying the stored token, and
 * reports the result by reply status. getMineClassInfo saves the context, page and listener in
 * fields that the response listener and the token-refresh retry read, so each call replaces what
 * an earlier one saved. Any status other than not-logged-in, expired token or success produces no
 * callback. getLocalClassInfo parses the last cached JSON kept from the cache callback, and
 * getDataFromSP parses a reply stored in SharedPreferences under a key derived from a URL.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;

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

/**
 * This sends the same "myCourse" request as MineClassEngine with two differences. A "415" is
 * reported as a failure without a toast, and a failed token refresh shows a re-login prompt.
 */
public class MineClassMineCourseEngine {
    /**
     * Holds the last non-null string from the cache callback; null until one arrives.
     */
    private String mLocalJsonString;
    /**
     * Page, listener and context are set only by getMineClassInfo and reused by the retry after a
     * token refresh.
     */
    private String mPage;
    private OnNetResponseListener mNetResponseListener;
    private Context mContext;
    private Gson mGson = new Gson();

    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext,jsonObject);
            // The reply is parsed once into MineClassInfo, and its status string selects the
            // branch.
            MineClassInfo mineClassInfo = getJsonToArray(jsonObject.toString());
            String status = mineClassInfo.getStatus();

            // onMyError(null) turns into onFail(null) when a listener is set.
            if (status.equals(NetConstant.NO_LOGIN)) {
                onMyError(null);
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // The retry rereads the token from SPUtil, so the refreshed token is sent
                        // with the saved page.
                        getMineClassInfo(mContext, mPage, mNetResponseListener);
                    }

                    @Override
                    public void onRefreshFailed() {
                        // On a failed refresh only the re-login toast appears; the listener is not
                        // called.
                        ToastUtils.createToastConfig(mContext).ToastShow("获取用户信息失败","请重新登陆");
                    }
                });
            } else if (status.equals(NetConstant.CORRECT_STATUS)) {//成功
                List<MineClassDataInfo> data = mineClassInfo.getData();
                // A "200" with a missing or empty list is reported as onFail(null).
                if (data != null && data.size() > 0&&mNetResponseListener!=null) {
                    mNetResponseListener.onComplete(data);

                } else if (mNetResponseListener != null) {
                    mNetResponseListener.onFail(null);
                }
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            // Volley errors are forwarded unchanged; with a null listener nothing happens.
            if (mNetResponseListener != null) {
                mNetResponseListener.onFail(volleyError);
            }
        }
    };

    /**
     * 请求网络的方法
     *
     * @param context  context
     * @param page     page
     * @param listener listener
     */
    public void getMineClassInfo(Context context, String page, OnNetResponseListener listener) {
        mNetResponseListener = listener;
        mContext = context;
        mPage = page;
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // The token is taken from SPUtil on every call rather than cached in a field.
        treeMap.put("token", SPUtil.getString(context, "token"));
        treeMap.put("page", page);
        VolleyRequest.RequestPost(context, "myCourse", "myCourse", treeMap, mListener,
                new LocalJsonCahe() {
                    @Override
                    public void localJsonCaheListener(String jsonString) {
                        // Null cache strings are skipped so the previous cached copy is kept.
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
        MineClassInfo info = mGson.fromJson(jsonString, MineClassInfo.class);
        return info;
    }

    /**
     * 获得本地的list数据
     *
     * @return list
     */
    public List<MineClassDataInfo> getLocalClassInfo() {
        MineClassInfo mineClassInfo = null;
        // With no cached string the parse is skipped and null is returned.
        if (!TextUtils.isEmpty(mLocalJsonString)) {
            mineClassInfo = mGson.fromJson(mLocalJsonString, MineClassInfo.class);
        }
        if (mineClassInfo == null) {
            return null;
        }

        // Only a cached reply with CORRECT_STATUS yields its data; any other cached status yields
        // null.
        if (mineClassInfo.getStatus().equals(NetConstant.CORRECT_STATUS)) {
            return mineClassInfo.getData();
        }


        return null;
    }

    /**
     * 在sp中得到数据
     *
     * @param context
     * @param url
     * @return infoS
     */
    public MineClassInfo getDataFromSP(Context context, String url) {
        // The stored string is looked up under CommonUtils.getSPKey(url); a missing or empty value
        // returns null. Unlike getLocalClassInfo, the parsed object is returned whatever its
        // status.
        String data = SPUtil.getString(context, CommonUtils.getSPKey(url));
        if (!TextUtils.isEmpty(data)) {
            MineClassInfo infoS = getJsonToArray(data);
            if (infoS != null) {
                return infoS;
            }
        }
        return null;
    }
}
