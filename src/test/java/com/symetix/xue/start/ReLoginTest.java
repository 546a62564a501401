/*
 * Tests that a new launch restores a logged-in user from the stored token, refreshing it when the
 * backend has expired it, and that refreshToken with no refresh token stored reports failure.
 */
package com.symetix.xue.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.activity.SplashActivity;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class ReLoginTest extends AppTestBase {

    @Test
    public void splashLogsInAgainWithTheStoredTokenRefreshingAStaleOne() {
        Context app = RuntimeEnvironment.getApplication();
        backend.addAccount("13900000301", "pw-start", "启动");
        logIn("13900000301", "pw-start");
        CommonUtils.setUserInfo(null); // a new launch: only the stored tokens are left
        // The stored token is kept for comparison and then expired on the backend, so the splash
        // must refresh it before restoring the user.
        String stale = SPUtil.getString(app, "token");
        backend.expireToken("13900000301");

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitFor(() -> CommonUtils.getUserInfo() != null));
        assertEquals("启动", CommonUtils.getUserInfo().getNickname());
        // The stored token must have changed and must equal the backend's current one.
        assertNotEquals(stale, SPUtil.getString(app, "token"));
        assertEquals(backend.tokenOf("13900000301"), SPUtil.getString(app, "token"));
    }

    @Test
    public void refreshTokenFailsWithoutAStoredRefreshToken() {
        // A one-element Boolean array lets the anonymous listener record its result; null means no
        // callback yet, so the wait ends on either outcome.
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
