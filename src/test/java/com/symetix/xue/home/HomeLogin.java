package com.symetix.xue.home;

import android.content.Context;

import com.android.volley.VolleyError;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.LoginByUserFragmentEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

/** Logs an account in through the app's login engine and keeps it as the login screen does. */
final class HomeLogin {
    private HomeLogin() {
    }

    static UserInfo login(final Context context, String phone, String password) {
        final UserInfo[] user = new UserInfo[1];
        new LoginByUserFragmentEngine().getLoginData(context, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                user[0] = (UserInfo) list.get(0);
            }

            @Override
            public void onFail(VolleyError error) {
            }
        }, phone, password);
        AppTestBase.waitFor(() -> user[0] != null);
        CommonUtils.setUserInfo(user[0]);
        SPUtil.put(context, "token", user[0].getToken());
        SPUtil.put(context, "refresh_token", user[0].getRefresh_token());
        return user[0];
    }
}
