package com.symetix.xue.downloads;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.backend.Backend;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.LoginByUserFragmentEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import com.android.volley.VolleyError;

import java.util.List;

/** Logs a fresh account in through the app's phone login engine, keeping what the login screen keeps. */
final class Accounts {
    private Accounts() {
    }

    static UserInfo login(Backend backend, String phone) {
        backend.addAccount(phone, "pass1234", "dl" + phone.substring(7));
        final UserInfo[] out = new UserInfo[1];
        final BaseApplication app = BaseApplication.getInstance();
        new LoginByUserFragmentEngine().getLoginData(app, new OnNetResponseListener() {
            @Override
            public void onComplete(List t) {
                out[0] = (UserInfo) t.get(0);
            }

            @Override
            public void onFail(VolleyError e) {
            }
        }, phone, "pass1234");
        AppTestBase.waitFor(() -> out[0] != null);
        CommonUtils.setUserInfo(out[0]);
        SPUtil.put(app, "token", out[0].getToken());
        SPUtil.put(app, "refresh_token", out[0].getRefresh_token());
        return out[0];
    }
}
