/*
 * Tests buying a single lesson through the study-code path. buyScreen asks ActiveOnlineEngine for
 * a code's course data and takes the listener's result through reply. It then opens
 * ActiveCodeMiddleActivity with that data as a serializable list under "course" and the code as a
 * string extra. The test taps the single-lesson option and checks the lesson and its price. Paying
 * with online_active_pay_wx creates one order. The test then switches the logged-in user and taps
 * online_active_pay_zfb on the same screen, which gets a refusal toast and no order.
 */
package com.symetix.xue.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.ActiveCodeMiddleActivity;
import com.symetix.xue.activity.OnlineActiveActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.engine.ActiveOnlineEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Buying one lesson of an easy-study book for its study code (buyQrcode). */
public class QrBuyTest extends AppTestBase {

    /** The buy screen for study code S70102, opened as the activation reminder opens it. */
    private static ActiveCodeMiddleActivity buyScreen(UserInfo user) {
        List<?> data = reply(listener -> new ActiveOnlineEngine().UserActiveOnline(RuntimeEnvironment.getApplication(),
                user.getToken(), "S70102", listener));
        // A null result means the engine's listener returned no course data, and the test stops
        // here.
        assertNotNull(data);
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because Bundle.putSerializable needs a
        // Serializable, and the returned List type is not known to be one.
        bundle.putSerializable("course", (Serializable) new ArrayList<>(data));
        return open(ActiveCodeMiddleActivity.class, new Intent().putExtras(bundle).putExtra("", "S70102"));
    }

    @Test
    public void buyOneLessonOrAlreadyBought() {
        // A new account has not bought the book, so its payment gets as far as creating an order.
        backend.addAccount("13900020004", "123456", "学习码");
        ActiveCodeMiddleActivity middle = buyScreen(Shop.login("13900020004"));
        OnlineActiveActivity buy = open(OnlineActiveActivity.class, Shop.tap(middle, R.id.active_code_active_single));
        assertTrue(texts(buy).containsAll(java.util.Arrays.asList("第2课 数轴", "￥2.00")));
        buy.findViewById(R.id.online_active_pay_wx).performClick();
        assertTrue(waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, backend.ordersOf("13900020004").size());

        // Seed account 13800000001 has activated the book: no order, the app says why.
        Shop.login("13800000001");
        // The buy screen stays open while the logged-in user changes, so this payment is made
        // under the second account.
        buy.findViewById(R.id.online_active_pay_zfb).performClick();
        assertTrue(waitFor(() -> "绑定的手机号已经购买，请勿重复购买".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal leaves that account with no order at all.
        assertEquals(0, backend.ordersOf("13800000001").size());
    }
}
