/*
 * Logs the user back in from a saved token. getUserInfoData posts the token, and the listener
 * reads the reply as BaseVO<UserInfo>. On OUT_OF_DATE_TOKEN it refreshes the token and, on
 * success, calls getUserInfoData again with the token and login type read from SPUtil, so the
 * retry notifies the same responseListener. Any other non-empty status hands vo.data to
 * onComplete. A null result or an empty status ends the handler without any callback.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class SplashActivityEngine {
    private Context context;
    public OnNetResponseListener responseListener;
    private Gson gson = new Gson();
    private VolleyRequsetListener listener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.d("getUserInfoData",jsonObject.toString());
            CommonUtils.parseVolleyJson(context,jsonObject);
            // The TypeToken supplies UserInfo as BaseVO's type argument, which a plain
            // BaseVO.class would lose to erasure.
            BaseVO vo = gson.fromJson(jsonObject.toString(),new TypeToken<BaseVO<UserInfo>>(){}.getType());
            if (vo == null) {
                return;
            }
            String resultStatus = vo.status;
            if (TextUtils.isEmpty(resultStatus)) {
                return;
            }else {
                if (NetConstant.OUT_OF_DATE_TOKEN.equals(resultStatus)) {
                    // The retry reads the context and responseListener fields as they stand when
                    // the refresh finishes, not as they were when this reply arrived.
                    VolleyRequest.refreshToken(context, new OnRefreshTolkenListener() {
                        @Override
                        public void onRefreshSuccess() {
                            // The token is read from SPUtil again, so the retry sends whatever
                            // token is stored once the refresh reports success.
                            getUserInfoData(context, SPUtil.getString(context, "token"),SPUtil.getInt(context,"last_time_login_type"), responseListener);
                        }

                        @Override
                        public void onRefreshFailed() {

                        }
                    });
                    return;
                }
            }

            // Reached for every non-empty status other than "444". The cast requires data to have
            // been deserialized as an ArrayList.
            ArrayList<UserInfo>userInfoList = (ArrayList<UserInfo>) vo.data;
            responseListener.onComplete(userInfoList);
        }

        @Override
        public void onMyError(VolleyError volleyError) {
        }
    };

    /**
     * @param type 登录类型（当前未使用）
     */
    public void getUserInfoData(Context context, String token,int type, OnNetResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
        TreeMap<String,String> map = new TreeMap<>();
        map.put("token",token);
        VolleyRequest.RequestPost(context,"reLogin","SplashActicity",map,listener,null,null);
    }
}
