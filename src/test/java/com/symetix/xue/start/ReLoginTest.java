package com.symetix.xue.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.activity.SplashActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.engine.LoginByUserFragmentEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ReLoginTest extends AppTestBase {

    /** Logs the phone in through the app's own engine and stores the tokens as the login screen does. */
    private static void logIn(final Context context, String phone) {
        final UserInfo[] user = new UserInfo[1];
        new LoginByUserFragmentEngine().getLoginData(context, new OnNetResponseListener() {
            @Override
            public void onComplete(List data) {
                user[0] = (UserInfo) data.get(0);
            }

            @Override
            public void onFail(VolleyError error) {
            }
        }, phone, "pw-start");
        assertTrue(waitFor(() -> user[0] != null));
        SPUtil.put(context, "token", user[0].getToken());
        SPUtil.put(context, "refresh_token", user[0].getRefresh_token());
    }

    @Test
    public void splashLogsInAgainWithTheStoredTokenRefreshingAStaleOne() {
        Context app = RuntimeEnvironment.getApplication();
        backend.addAccount("13900000301", "pw-start", "启动");
        logIn(app, "13900000301");
        String stale = SPUtil.getString(app, "token");
        backend.expireToken("13900000301");

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitFor(() -> CommonUtils.getUserInfo() != null));
        assertEquals("启动", CommonUtils.getUserInfo().getNickname());
        assertNotEquals(stale, SPUtil.getString(app, "token"));
        assertEquals(backend.tokenOf("13900000301"), SPUtil.getString(app, "token"));
    }

    @Test
    public void refreshTokenFailsWithoutAStoredRefreshToken() {
        final Boolean[] refreshed = new Boolean[1];
        VolleyRequest.refreshToken(RuntimeEnvironment.getApplication(), new OnRefreshTolkenListener() {
            @Override
            public void onRefreshSuccess() {
                refreshed[0] = true;
            }

            @Override
            public void onRefreshFailed() {
                refreshed[0] = false;
            }
        });
        assertTrue(waitFor(() -> refreshed[0] != null));
        assertEquals(false, refreshed[0]);
    }
}
