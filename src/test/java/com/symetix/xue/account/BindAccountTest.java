package com.symetix.xue.account;

import static com.symetix.xue.account.Steps.tap;
import static com.symetix.xue.account.Steps.text;
import static com.symetix.xue.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.BindAccountActivity;
import com.symetix.xue.activity.BindAccountKNWActivity;
import com.symetix.xue.activity.BindAccountWXActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Bind the partner and WeChat accounts from the binding screen. */
public class BindAccountTest extends AppTestBase {

    @Test
    public void bindPartnerAccountThenLogInWithIt() {
        backend.addAccount("13570000501", "bnd123", "绑定甲");
        UserInfo me = Steps.signIn("13570000501", "bnd123");
        BindAccountActivity bind = open(BindAccountActivity.class, new Intent());
        assertEquals("去绑定", text(bind, R.id.bind_knw_account));
        bind.findViewById(R.id.bind_knw_account_layout).performClick();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindAccountKNWActivity.class.getName(), next.getComponent().getClassName());
        BindAccountKNWActivity knw = open(BindAccountKNWActivity.class, next);

        type(knw, R.id.username_et, "kn2017103");
        type(knw, R.id.password_et, "kn1031");
        // tap returns the message the click produced. A wrong password for this username gives the
        // credential error.
        assertEquals("账号密码错误", tap(knw, R.id.bind_btn));
        type(knw, R.id.username_et, "kn2017001");
        type(knw, R.id.password_et, "123456");
        assertEquals("该账号已经绑定过", tap(knw, R.id.bind_btn));
        // Both refused binds must leave the screen open for another try.
        assertFalse(knw.isFinishing());

        type(knw, R.id.username_et, "kn2017103");
        type(knw, R.id.password_et, "kn1030");
        knw.findViewById(R.id.bind_btn).performClick();
        // A successful bind finishes the screen and stores the partner username on the signed-in
        // user.
        assertTrue(waitFor(knw::isFinishing));
        assertEquals("kn2017103", CommonUtils.getUserInfo().getIkneiname());
        bind = open(BindAccountActivity.class, new Intent());
        // Reopening the binding screen shows the partner username in place of "去绑定".
        assertEquals("kn2017103", text(bind, R.id.bind_knw_account));

        // Signing in with the partner credentials must reach the same user, shown by an equal pid.
        assertEquals(me.getPid(), Steps.partnerSignIn("kn2017103", "kn1030").getPid());
    }

    @Test
    public void wechatBindFindsNoWeChat() {
        backend.addAccount("13570000502", "bnd123", "绑定乙");
        Steps.signIn("13570000502", "bnd123");
        BindAccountActivity bind = open(BindAccountActivity.class, new Intent());
        assertEquals("去绑定", text(bind, R.id.bind_wx_account));
        bind.findViewById(R.id.bind_wx_account_layout).performClick();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindAccountWXActivity.class.getName(), next.getComponent().getClassName());
        BindAccountWXActivity wx = open(BindAccountWXActivity.class, next);

        // No WeChat is available under Robolectric, so the click is expected to show a dialog
        // rather than hand off to WeChat.
        wx.findViewById(R.id.bind_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(Steps.find(dialog, "程序员哥哥未发现微信"));
    }
}
