/*
 * Requests one page of the user's followed items with an "attentList" POST carrying the stored
 * token, and maps the reply status to listener calls. The context, page and listener are kept in
 * fields so that, after an expired-token reply, a successful refresh reruns the same request. A
 * not-logged-in reply becomes onFail(null); a failed refresh shows a re-login toast and calls the
 * listener not at all. The cache callback is empty, so no cached copy is kept.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.MineClassMineCollectionInfo;
import com.symetix.xue.bean.MineCollectionDataInfo;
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

public class MineClassMineCollectionEngine {
    private Context mContext;
    private OnNetResponseListener mListener;
    private String mPage;

    public void getMineClassMineCollection(Context context, String page, OnNetResponseListener listener) {
        mContext = context;
        mListener = listener;
        mPage = page;
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // The page goes under the key from NetConstant.REQUEST_PAGE, while the token key is
        // written literally.
        treeMap.put(NetConstant.REQUEST_PAGE, page);
        // The token is read from SPUtil at request time, so the retry after a refresh sends the
        // new one.
        treeMap.put("token", SPUtil.getString(context, "token"));
        VolleyRequest.RequestPost(context, "attentList",
                "attentList", treeMap, mVolleyRequsetListener, new LocalJsonCahe() {
                    @Override
                    public void localJsonCaheListener(String jsonString) {

                    }
                }, null);

    }

    private VolleyRequsetListener mVolleyRequsetListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext,jsonObject);
            Log.d("MineClassMineCollection", jsonObject.toString());
            Gson gson = new Gson();
            MineClassMineCollectionInfo mineClassMineCollectionInfo = gson.fromJson(jsonObject.toString(), MineClassMineCollectionInfo.class);
            String status = mineClassMineCollectionInfo.getStatus();
            List<MineCollectionDataInfo> data = mineClassMineCollectionInfo.getData();
            // A not-logged-in status reuses onMyError(null), which reports onFail(null) when a
            // listener is set.
            if (status.equals(NetConstant.NO_LOGIN)) {//未登录
                onMyError(null);
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {//token失效,重新刷新token
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // The retry reuses the page and listener saved by the original call.
                        getMineClassMineCollection(mContext, mPage, mListener);
                    }

                    @Override
                    public void onRefreshFailed() {
                        // A failed refresh only shows the re-login toast; the listener gets no
                        // callback.
                        ToastUtils.createToastConfig(mContext).ToastShow("获取用户信息失败","请重新登陆");
                    }
                });

            } else if (status.equals(NetConstant.CORRECT_STATUS)) {//成功
                if (!TextUtils.isEmpty(mineClassMineCollectionInfo.getMsg())) {
                    if (mineClassMineCollectionInfo.getMsg().equals("暂无数据") && mListener!=null) {
                        mListener.onComplete(null);
                    } else if (mListener!=null) {
                        mListener.onComplete(null);
                    }
                }


                // A non-empty list is delivered through onComplete; with an empty message and a
                // missing or empty list, no callback is made.
                if (data != null && data.size() > 0&&mListener!=null) {
                    mListener.onComplete(data);
                }


            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            if (mListener != null) {
                mListener.onFail(volleyError);
            }
        }
    };

}
