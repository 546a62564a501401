/*
 * Drives the login screen end to end. Each test seeds an account in backend, fills the phone,
 * password or partner fields, taps, and then checks three things: the toast returned by Steps.tap,
 * whether LoginActivity finishes, and what CommonUtils and SPUtil now hold. The first test starts
 * from the me tab opened by Steps.meTab and checks that its label changes once login ends. Refused
 * input must leave the screen open and no user stored.
 */
package com.symetix.xue.account;

import static com.symetix.xue.account.Steps.tap;
import static com.symetix.xue.account.Steps.text;
import static com.symetix.xue.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.LoginByUserFragmentEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Log in by phone and password, by the partner account, and by WeChat. */
public class LoginTest extends AppTestBase {

    @Test
    public void phoneLoginFromMeTabShowsUser() {
        backend.addAccount("13570000101", "abc123", "登录甲");
        MainActivity me = Steps.meTab();
        // Before login the me tab shows the login/register label; the label is read again at the
        // end to see the nickname replace it.
        assertEquals("登录/注册", text(me, R.id.login_register));
        me.findViewById(R.id.login_or_in_mycenter).performClick();
        // Under Robolectric the click only records the intent, so the test opens LoginActivity
        // itself with that intent.
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = open(LoginActivity.class, next);
        type(login, R.id.username_et, "13570000101");
        type(login, R.id.password_et, "abc123");
        login.findViewById(R.id.login_tv).performClick();
        // Login goes through an asynchronous request, so the test polls with waitFor instead of
        // asserting right after the click.
        assertTrue(waitFor(login::isFinishing));
        // Result code 1 is what the screen hands back to its caller after a successful login.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("13570000101", CommonUtils.getUserInfo().getPhone());
        // The stored token must be the one backend issued for this phone, not just any value.
        assertEquals(backend.tokenOf("13570000101"), SPUtil.getString(login, "token"));
        // The me tab updates after the login screen closes, so its label is polled.
        assertTrue(waitFor(() -> "登录甲".equals(text(me, R.id.login_register))));
    }

    @Test
    public void wrongPasswordUnknownPhoneAndEmptyFieldStayOnScreen() {
        backend.addAccount("13570000102", "abc123", "登录乙");
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.username_et, "13570000102");
        type(login, R.id.password_et, "abc124");
        // Steps.tap returns the toast the click raises, so each step shows which rule refused the
        // input, starting with a wrong password.
        assertEquals("用户名密码错误", tap(login, R.id.login_tv));
        // Only the phone changes here: the wrong password is still typed, yet the
        // unregistered-phone toast is the one expected.
        type(login, R.id.username_et, "13570000199");
        assertEquals("该手机号尚未注册", tap(login, R.id.login_tv));
        // Ten digits instead of eleven is refused as a malformed phone.
        type(login, R.id.username_et, "1357000010");
        assertEquals("请输入正确的手机号", tap(login, R.id.login_tv));
        // The phone is still malformed, yet the empty-field toast is expected, so the empty check
        // comes before the phone-format check.
        type(login, R.id.password_et, "");
        assertEquals("用户名密码不能为空", tap(login, R.id.login_tv));
        assertFalse(login.isFinishing());
        // None of the four refused attempts may leave a user behind.
        assertNull(CommonUtils.getUserInfo());
    }

    /** The engine the phone login screen uses: the user for the right password, onFail otherwise. */
    @Test
    public void loginEngineGivesUserOrFails() {
        backend.addAccount("13570000103", "abc123", "登录丙");
        // Slot 0 takes the list from onComplete and slot 1 a marker from onFail; an array lets the
        // anonymous listener write them.
        final Object[] got = new Object[2];
        LoginByUserFragmentEngine engine = new LoginByUserFragmentEngine();
        OnNetResponseListener listener = new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                got[0] = list;
            }

            @Override
            public void onFail(VolleyError error) {
                got[1] = "fail";
            }
        };
        engine.getLoginData(RuntimeEnvironment.getApplication(), listener, "13570000103", "abc123");
        assertTrue(waitFor(() -> got[0] != null));
        UserInfo user = (UserInfo) ((List) got[0]).get(0);
        assertEquals("登录丙", user.getNickname());
        assertEquals(backend.tokenOf("13570000103"), user.getToken());

        // Cleared so that the second call can be shown not to complete; the same listener is
        // reused.
        got[0] = null;
        // The password is one character short of the seeded one.
        engine.getLoginData(RuntimeEnvironment.getApplication(), listener, "13570000103", "abc12");
        assertTrue(waitFor(() -> got[1] != null));
        // A failed call must not reach onComplete as well.
        assertNull(got[0]);
    }

    @Test
    public void partnerAccountLogin() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The partner tab's fields exist only after the tab switch, so the test polls for them
        // before typing.
        login.findViewById(R.id.kenei_login_tv).performClick();
        assertTrue(waitFor(() -> login.findViewById(R.id.username_et_kenei) != null));
        type(login, R.id.username_et_kenei, "kn2017101");
        type(login, R.id.password_et_kenei, "kn1011");
        // The login button and the wrong-password toast are the same ones the phone tab uses.
        assertEquals("用户名密码错误", tap(login, R.id.login_tv));
        assertFalse(login.isFinishing());

        type(login, R.id.password_et_kenei, "kn1010");
        login.findViewById(R.id.login_tv).performClick();
        assertTrue(waitFor(login::isFinishing));
        UserInfo user = CommonUtils.getUserInfo();
        // No addAccount ran for kn2017101, so backend must already know this partner account and
        // its nickname.
        assertEquals("kn2017101", user.getIkneiname());
        assertEquals("课内甲", user.getNickname());
        // 2 marks the partner login type, the same value Steps.partnerSignIn writes.
        assertEquals(2, SPUtil.getInt(login, "last_time_login_type"));
        // The partner username is kept under cook_kxw_name.
        assertEquals("kn2017101", SPUtil.getString(login, "cook_kxw_name"));
    }

    @Test
    public void wechatLoginReachesSignInThatAnswersNotSignedIn() {
        // READ_PHONE_STATE is granted before the screen opens; with it the WeChat tap is expected
        // to end in the login-failed toast and no stored user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = open(LoginActivity.class, new Intent());
        assertEquals("登录失败", tap(login, R.id.wexin_login));
        assertFalse(login.isFinishing());
        assertNull(CommonUtils.getUserInfo());
    }
}
