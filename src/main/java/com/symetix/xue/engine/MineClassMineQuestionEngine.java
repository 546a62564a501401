/*
 * Fetches one page of the user's "myPaper" list with the stored token and turns the reply into
 * listener callbacks. The context, page and listener are saved in fields so that, after an
 * expired-token reply, a successful refresh reruns the same request with them. Status is checked
 * in the order success, expired token, not logged in; any other status produces no callback.
 * getDataFromSP parses a reply stored in SharedPreferences through the same parser used for live
 * replies.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.MineClassMineQuestionInfo;
import com.symetix.xue.bean.MineQuestionDataInfo;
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

public class MineClassMineQuestionEngine {
    private Context mContext;
    private OnNetResponseListener mOnNetResponseListener;
    private String mPage;

    /**
     * A new Gson is built per call; both live replies and getDataFromSP go through this parser.
     */
    private MineClassMineQuestionInfo geStringToData(String jsonString) {
        Gson gson = new Gson();
        MineClassMineQuestionInfo mineClassMineQuestionInfo = gson.fromJson(jsonString, MineClassMineQuestionInfo.class);
        return mineClassMineQuestionInfo;
    }

    /**
     * @param context    上下文
     * @param page       页数
     * @param onListener 监听器
     */
    public void getMineClassMineQuestion(Context context, String page, OnNetResponseListener onListener) {
        mOnNetResponseListener = onListener;
        mContext = context;
        mPage = page;
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // The token is read at request time, so the rerun after a refresh carries the new token.
        treeMap.put("token", SPUtil.getString(context, "token"));
        // The page is sent under the key from NetConstant.REQUEST_PAGE.
        treeMap.put(NetConstant.REQUEST_PAGE, page);
        VolleyRequest.RequestPost(context, "myPaper", "maPager", treeMap, mListener,
                new LocalJsonCahe() {
                    @Override
                    public void localJsonCaheListener(String jsonString) {

                    }
                },
                null);

    }

    private VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(mContext,jsonObject);
            Log.d("MineClassMineQuestionEn", jsonObject.toString());
            MineClassMineQuestionInfo mineClassMineQuestionInfo = geStringToData(jsonObject.toString());
            String status = mineClassMineQuestionInfo.getStatus();
            List<MineQuestionDataInfo> data = mineClassMineQuestionInfo.getData();

            if (status.equals(NetConstant.CORRECT_STATUS)) {
                // A success with a missing or empty list makes no callback at all, and neither
                // does a null listener.
                if (mOnNetResponseListener != null && data != null && data.size() > 0) {
                    mOnNetResponseListener.onComplete(data);
                }

            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {//token已过期
                /*************************重新刷新token**********************************/
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {//刷新token成功
                        // The retry reuses the saved context, page and listener from the original
                        // call.
                        getMineClassMineQuestion(mContext, mPage, mOnNetResponseListener);//重新调用刷新数据
                    }

                    @Override
                    public void onRefreshFailed() {//刷新token失败
                        // A failed refresh shows the re-login toast only; the listener is not
                        // told.
                        ToastUtils.createToastConfig(mContext).ToastShow("获取用户信息失败","请重新登陆");
                    }
                });

            } else if (status.equals(NetConstant.NO_LOGIN)) {//未登录
                // Not logged in reuses onMyError(null), giving onFail(null) when a listener is
                // set.
                onMyError(null);
            }


        }

        @Override
        public void onMyError(VolleyError volleyError) {
            if (mOnNetResponseListener != null) {
                mOnNetResponseListener.onFail(volleyError);
            }
        }
    };
    /**
     * 在sp中得到数据
     *
     * @param context
     * @param url
     * @return infoS
     */
    public MineClassMineQuestionInfo getDataFromSP(Context context, String url) {
        // The stored string is found under CommonUtils.getSPKey(url); a missing or empty value
        // returns null, and a parsed object is returned whatever its status.
        String data = SPUtil.getString(context, CommonUtils.getSPKey(url));
        if (!TextUtils.isEmpty(data)) {
            MineClassMineQuestionInfo infoS = geStringToData(data);
            if (infoS != null) {
                return infoS;
            }
        }
        return null;
    }
}
