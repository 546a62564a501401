/*
 * Tests registration started from the login screen. A code is sent, a wrong code is refused, the
 * right one registers the phone, and the new account then logs in on the same login screen. A
 * second test checks the refusals for a phone already registered, mismatched passwords and an
 * empty code.
 */
package com.symetix.xue.account;

import static com.symetix.xue.account.Steps.tap;
import static com.symetix.xue.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.RegisterActivity;
import com.symetix.xue.comm.util.CommonUtils;

import org.junit.Test;

/** Register a phone with the SMS code the stand-in made, then log in with it. */
public class RegisterTest extends AppTestBase {

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.register_now).performClick();
        Intent next = nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity reg = open(RegisterActivity.class, next);

        type(reg, R.id.phone_num_et, "13570000201");
        // The test does not wait for a toast here; it polls backend until a code for this phone
        // exists.
        reg.findViewById(R.id.get_yanzhengma_btn).performClick();
        assertTrue(waitFor(() -> backend.lastSmsCode("13570000201") != null));
        String code = backend.lastSmsCode("13570000201");
        // A code that surely differs from the one sent.
        type(reg, R.id.yanzhengma_et, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.password_et_register, "reg123");
        type(reg, R.id.password_et_register_down, "reg123");
        assertEquals("验证码错误", tap(reg, R.id.register_btn));
        assertFalse(reg.isFinishing());

        type(reg, R.id.yanzhengma_et, code);
        // Success closes the registration screen, leaving the login screen from the start still
        // open.
        assertEquals("注册成功，请登录", tap(reg, R.id.register_btn));
        assertTrue(reg.isFinishing());

        // The login activity opened at the start is reused to log in.
        type(login, R.id.username_et, "13570000201");
        type(login, R.id.password_et, "reg123");
        login.findViewById(R.id.login_tv).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals("13570000201", CommonUtils.getUserInfo().getPhone());
    }

    @Test
    public void registeredPhoneMismatchedPasswordsAndEmptyCodeRefused() {
        RegisterActivity reg = open(RegisterActivity.class, new Intent());
        type(reg, R.id.phone_num_et, "13800000001");
        // 13800000001 is expected to be registered already, so the request for a code is refused.
        assertEquals("该手机号已被注册", tap(reg, R.id.get_yanzhengma_btn));

        type(reg, R.id.phone_num_et, "13570000202");
        type(reg, R.id.yanzhengma_et, "123456");
        type(reg, R.id.password_et_register, "reg123");
        type(reg, R.id.password_et_register_down, "reg124");
        // The passwords are compared while the code field is filled.
        assertEquals("两次输入密码不一致", tap(reg, R.id.register_btn));
        type(reg, R.id.yanzhengma_et, "");
        // The passwords still differ, yet the empty-code toast is expected, so the empty-code
        // check comes before the password comparison.
        assertEquals("验证码不能为空", tap(reg, R.id.register_btn));
        assertFalse(reg.isFinishing());
    }
}
