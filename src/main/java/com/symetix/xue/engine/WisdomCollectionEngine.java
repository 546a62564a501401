/*
 * Posts an id and a type to the "collect" endpoint through userCollect, or to "delCollect" through
 * userUnCollect, using the stored login token. Without a token, each method shows a toast and
 * posts nothing. Both replies are mapped into CollectionInfo. A correct status notifies the
 * listener belonging to that method. An expired-token status refreshes the token and repeats the
 * same method with the stored id and type. Network errors and any other status produce no
 * callback. Both methods share mContext, courseID and collectType.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.CollectionInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.TreeMap;

import org.json.JSONObject;

public class WisdomCollectionEngine {

    /**
     * Callback for userUnCollect replies, while mOnNetResponseListener1 below serves userCollect,
     * so each endpoint notifies its own caller.
     */
    private OnNetResponseListener mOnNetResponseListener;
    private OnNetResponseListener mOnNetResponseListener1;
    private Context mContext;
    /**
     * courseID and collectType are written by both methods, so a retry sends the values from
     * whichever method ran most recently.
     */
    private String courseID;
    private String collectType;

    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            Gson gson = new Gson();
            CollectionInfo cInfo = gson.fromJson(jsonObject.toString(), CollectionInfo.class);
            String status = cInfo.getStatus();
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                String msg = cInfo.getMsg();
                // For "collect", the server's message is shown as a toast before the caller is
                // notified with null.
                CommonUtils.showSingleToast(mContext, msg);
                if (mOnNetResponseListener1 != null) {
                    mOnNetResponseListener1.onComplete(null);
                }
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // The retry sends the type stored by the last call.
                        // userCollect reads the token again, so the refreshed one is used.
                        userCollect(mContext, courseID, collectType, mOnNetResponseListener1);
                    }

                    @Override
                    public void onRefreshFailed() {
                        // A failed refresh only shows the toast; the caller's listener is not
                        // called.
                        CommonUtils.showSingleToast(mContext, "用户信息获取失败，请重新登录");
                    }
                });
            }
        }

        @Override
        public void onMyError(VolleyError error) {

        }
    };
    private VolleyRequsetListener getListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Gson gson = new Gson();
            CollectionInfo cInfo = gson.fromJson(jsonObject.toString(), CollectionInfo.class);
            String status = cInfo.getStatus();
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                String msg = cInfo.getMsg();
                // For "delCollect", the caller is notified with null and no toast is shown.
                if (mOnNetResponseListener != null) {
                    mOnNetResponseListener.onComplete(null);
                }
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // Retries with the stored type and courseID. The refreshed token is
                        // read inside userUnCollect.
                        userUnCollect(mContext, courseID, collectType, mOnNetResponseListener);
                    }

                    @Override
                    public void onRefreshFailed() {
                        // As on the collect path, a refresh failure leaves the caller without a
                        // callback.
                        CommonUtils.showSingleToast(mContext, "用户信息获取失败，请重新登录");
                    }
                });
            }
        }

        @Override
        public void onMyError(VolleyError error) {

        }
    };

    public void userCollect(Context context, String id, String type, OnNetResponseListener onNetResponseListener) {
        this.mOnNetResponseListener1 = onNetResponseListener;
        mContext = context;
        courseID = id;
        collectType = type;
        TreeMap<String, String> map = new TreeMap<>();
        String token = SPUtil.getString(context, "token");
        // TextUtils.isEmpty treats null and an empty string alike, so either one stops here. The
        // listener stored above is then never called.
        if (TextUtils.isEmpty(token)) {
            CommonUtils.showSingleToast(context, "您还没有登录哦，请先登录！");
            return;
        } else {
            map.put("token", token);
        }
        map.put("id", id);
        map.put("type", type);
        // Replies go to mListener, which notifies mOnNetResponseListener1.
        VolleyRequest.RequestPost(context, "collect", "collect", map, mListener, null, null);
    }

    public void userUnCollect(Context context, String id, String type, OnNetResponseListener onNetResponseListener) {
        this.mOnNetResponseListener = onNetResponseListener;
        mContext = context;
        courseID = id;
        collectType = type;
        TreeMap<String, String> map = new TreeMap<>();
        String token = SPUtil.getString(context, "token");
        if (TextUtils.isEmpty(token)) {
            CommonUtils.showSingleToast(context, "您还没有登录哦，请先登录！");
            return;
        } else {
            map.put("token", token);
        }
        map.put("id", id);
        map.put("type", type);
        // Replies go to getListener, which notifies mOnNetResponseListener.
        VolleyRequest.RequestPost(context, "delCollect", "delCollect", map, getListener, null, null);
    }
}
