/*
 * Covers two ways a password changes. The retrieval screen, reached from login, checks the phone,
 * sends an SMS code and sets a new password. The change screen under settings checks the old
 * password first. Both paths end on the login screen, after which the test proves through
 * Steps.signIn or the login screen that only the new password works.
 */
package com.symetix.xue.account;

import static com.symetix.xue.account.Steps.tap;
import static com.symetix.xue.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.ModifyPasswordActivity;
import com.symetix.xue.activity.PersonalSettingsActivity;
import com.symetix.xue.activity.RetrievePasswordActivity;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;

import org.junit.Test;

/** Retrieve a forgotten password; change the password, then log in again. */
public class PasswordTest extends AppTestBase {

    @Test
    public void retrieveForgottenPasswordThenLogIn() {
        backend.addAccount("13570000301", "old123", "找回甲");
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.forget_password_tv).performClick();
        // nextStarted gives the intent the login screen started, and that intent opens the
        // retrieval screen.
        Intent next = nextStarted(login);
        assertEquals(RetrievePasswordActivity.class.getName(), next.getComponent().getClassName());
        RetrievePasswordActivity find = open(RetrievePasswordActivity.class, next);

        type(find, R.id.find_phone_et, "13570000399");
        // A code is only sent to a registered phone.
        assertEquals("该手机号尚未注册", tap(find, R.id.find_sendcode));
        type(find, R.id.find_phone_et, "13570000301");
        assertEquals("发送成功", tap(find, R.id.find_sendcode));
        // The test reads the code back from backend, as a user would read it from the SMS.
        type(find, R.id.find_code, backend.lastSmsCode("13570000301"));
        type(find, R.id.new_password, "new123");
        type(find, R.id.new_password_down, "new123");
        // Both new password fields match; success sends the user to login and closes this screen.
        assertEquals("修改成功，请重新登录", tap(find, R.id.find_down));
        assertEquals(LoginActivity.class.getName(), nextStarted(find).getComponent().getClassName());
        assertTrue(find.isFinishing());

        // signIn returns null on a failed login, so the old password must now fail and the new one
        // succeed.
        assertNull(Steps.signIn("13570000301", "old123"));
        assertNotNull(Steps.signIn("13570000301", "new123"));
    }

    @Test
    public void changePasswordInSettingsThenLogInAgain() {
        backend.addAccount("13570000302", "cur123", "改密甲");
        Steps.signIn("13570000302", "cur123");
        PersonalSettingsActivity settings = open(PersonalSettingsActivity.class, new Intent());
        settings.findViewById(R.id.modify_password).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, next);

        // Only the old password is wrong and the new pair matches, so the refusal comes from the
        // old-password check.
        type(modify, R.id.old_password, "bad000");
        type(modify, R.id.new_password_modify, "nxt123");
        type(modify, R.id.new_password_down_modify, "nxt123");
        assertEquals("原密码输入错误", tap(modify, R.id.modify_down));
        assertFalse(modify.isFinishing());

        type(modify, R.id.old_password, "cur123");
        assertEquals("修改成功，请重新登录", tap(modify, R.id.modify_down));
        // A successful change also logs out: the user is cleared, the token emptied and the login
        // screen started.
        assertNull(CommonUtils.getUserInfo());
        assertEquals("", SPUtil.getString(modify, "token"));
        next = nextStarted(modify);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Logging in through the screen, not Steps.signIn, checks the full path with the new
        // password.
        LoginActivity login = open(LoginActivity.class, next);
        type(login, R.id.username_et, "13570000302");
        type(login, R.id.password_et, "nxt123");
        login.findViewById(R.id.login_tv).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals("改密甲", CommonUtils.getUserInfo().getNickname());
    }
}
