/*
 * Tests three phone flows: binding a phone to an account that has none, changing an account's
 * phone, and the separate BindPhoneActivity prompt. Each flow sends an SMS code, reads it back
 * from backend, submits it, and then checks the user in CommonUtils and the token in SPUtil.
 * phoneScreen opens the phone screen the way the binding screen does, so callers sign in before
 * calling it.
 */
package com.symetix.xue.account;

import static com.symetix.xue.account.Steps.tap;
import static com.symetix.xue.account.Steps.text;
import static com.symetix.xue.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.BindAccountActivity;
import com.symetix.xue.activity.BindAccountPhoneActivity;
import com.symetix.xue.activity.BindPhoneActivity;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;

import org.junit.Test;

/** Bind a phone to an account that has none, or change the phone of an account. */
public class PhoneTest extends AppTestBase {

    /** The phone screen as the binding screen opens it. */
    private static BindAccountPhoneActivity phoneScreen() {
        // A fresh binding screen is opened on each call; its click only records the intent, which
        // is then opened.
        BindAccountActivity bind = open(BindAccountActivity.class, new Intent());
        bind.findViewById(R.id.bind_account_layout).performClick();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindAccountPhoneActivity.class.getName(), next.getComponent().getClassName());
        return open(BindAccountPhoneActivity.class, next);
    }

    @Test
    public void bindPhoneToPartnerAccount() {
        Steps.partnerSignIn("kn2017102", "kn1020");
        BindAccountActivity bind = open(BindAccountActivity.class, new Intent());
        // With no phone bound, the row offers to bind one.
        assertEquals("去绑定", text(bind, R.id.bind_account_fuc));

        BindAccountPhoneActivity phone = phoneScreen();
        type(phone, R.id.phone_num_et, "13570000401");
        assertEquals("发送成功", tap(phone, R.id.get_yanzhengma_btn));
        String code = backend.lastSmsCode("13570000401");
        // Picks a code that surely differs from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000.
        type(phone, R.id.yanzhengma_et, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tap(phone, R.id.register_btn));
        assertFalse(phone.isFinishing());

        type(phone, R.id.yanzhengma_et, code);
        assertEquals("绑定成功", tap(phone, R.id.register_btn));
        assertTrue(phone.isFinishing());
        assertEquals("13570000401", CommonUtils.getUserInfo().getPhone());
        // Binding switches the stored token to the one backend issued for the phone.
        assertEquals(backend.tokenOf("13570000401"), SPUtil.getString(phone, "token"));
        bind = open(BindAccountActivity.class, new Intent());
        // The bound phone is shown masked, for example 13570000401 becomes 135****0401: the first
        // three and last four digits stay.
        assertEquals("135****0401", text(bind, R.id.bind_account_fuc));
    }

    @Test
    public void changePhoneThenLogInWithIt() {
        backend.addAccount("13570000402", "pho123", "换号甲");
        Steps.signIn("13570000402", "pho123");
        BindAccountPhoneActivity phone = phoneScreen();
        type(phone, R.id.phone_num_et, "13800000002");
        // 13800000002 is expected to be bound to another account already, so no code is sent.
        assertEquals("该手机号已被绑定", tap(phone, R.id.get_yanzhengma_btn));

        type(phone, R.id.phone_num_et, "13570000403");
        assertEquals("发送成功", tap(phone, R.id.get_yanzhengma_btn));
        type(phone, R.id.yanzhengma_et, backend.lastSmsCode("13570000403"));
        assertEquals("更换成功", tap(phone, R.id.register_btn));
        assertTrue(phone.isFinishing());
        assertEquals("13570000403", CommonUtils.getUserInfo().getPhone());

        // The old phone no longer logs in, while the unchanged password works with the new phone.
        assertNull(Steps.signIn("13570000402", "pho123"));
        assertNotNull(Steps.signIn("13570000403", "pho123"));
    }

    /** The bind-phone screen other screens open (exam tab, order, study code) when no phone is bound. */
    @Test
    public void bindPhoneFromPromptScreen() {
        Steps.partnerSignIn("kn2017104", "kn1040");
        BindPhoneActivity phone = open(BindPhoneActivity.class, new Intent());
        type(phone, R.id.phone_num_et, "13570000404");
        type(phone, R.id.yanzhengma_et, "123456");
        // Submitting before a code was sent is expected to give the phone-empty toast, even though
        // a phone is typed.
        assertEquals("手机号不能为空", tap(phone, R.id.register_btn));
        assertEquals("发送成功", tap(phone, R.id.get_yanzhengma_btn));
        type(phone, R.id.yanzhengma_et, backend.lastSmsCode("13570000404"));
        assertEquals("绑定成功", tap(phone, R.id.register_btn));
        // On success the prompt screen returns RESULT_OK to whichever screen opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertEquals("13570000404", CommonUtils.getUserInfo().getPhone());
        assertEquals(backend.tokenOf("13570000404"), SPUtil.getString(phone, "token"));
    }
}
