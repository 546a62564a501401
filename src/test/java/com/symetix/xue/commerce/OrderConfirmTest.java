/*
 * Drives the path from cart to confirm screen to coupon chooser and checks the totals and the
 * orders the backend records. confirmCart opens the cart and then whatever activity its pay button
 * starts. total reads the price label. calls counts how often an endpoint was requested. coupons
 * opens the chooser and waits for a fresh ableCoupon request. The first test applies a coupon and
 * pays with the default method, which stops at a configuration dialog. The second test checks
 * which coupons are offered below and above their thresholds.
 */
package com.symetix.xue.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.ChooseCanUseCouponActivity;
import com.symetix.xue.activity.OrderConfirmActivity;
import com.symetix.xue.activity.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The confirm screen, its usable coupons and the order it places. */
public class OrderConfirmTest extends AppTestBase {

    /** Settles the whole cart and returns the confirm screen the cart opens. */
    static OrderConfirmActivity confirmCart() {
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        // Shop.tap hands back the intent the pay button started and open launches it, so the
        // confirm screen gets exactly the extras the cart passed.
        return open(OrderConfirmActivity.class, Shop.tap(cart, R.id.shopping_cart_ll_confirm_pay));
    }

    static String total(OrderConfirmActivity confirm) {
        return ((TextView) confirm.findViewById(R.id.shopping_cart_tv_total_price)).getText().toString();
    }

    static int calls(String endpoint) {
        // Counts equal entries in the backend's call log, so every repeated request to an endpoint
        // adds one.
        return java.util.Collections.frequency(backend.calls(), endpoint);
    }

    static ChooseCanUseCouponActivity coupons(OrderConfirmActivity confirm) {
        // The count before the tap is the baseline. Waiting for it to grow proves this chooser
        // made its own request, even when an earlier chooser already asked.
        int asked = calls("ableCoupon");
        ChooseCanUseCouponActivity coupons = open(ChooseCanUseCouponActivity.class, Shop.tap(confirm, R.id.order_confirm_rl_choose_coupon));
        assertTrue(waitFor(() -> calls("ableCoupon") > asked));
        // A condition that never holds turns waitFor into a fixed pause of the given length,
        // leaving time for the reply to fill the list; the result is ignored.
        waitFor(() -> false, 300);
        return coupons;
    }

    /** 13800051002 holds 满50减10: 102.00 becomes 92.00 on screen and in the order the server makes. */
    @Test
    public void couponLowersTheTotal() {
        Shop.login("13800051002");
        Shop.addCourse("101", "初一数学同步精讲", 5);
        Shop.addMiniClass("201", "三分钟搞懂数轴");
        OrderConfirmActivity confirm = confirmCart();
        // The mini class alone comes to 3.00 in the next test, so the course accounts for 99.00 of
        // this 102.00.
        assertEquals("￥102.00", total(confirm));
        ChooseCanUseCouponActivity coupons = coupons(confirm);
        // Clicking the first row picks the one offered coupon and finishes the chooser.
        shadowOf((ListView) coupons.findViewById(R.id.choose_can_use_coupon_lv)).performItemClick(0);
        assertTrue(coupons.isFinishing());
        // Idling the main looper delivers the chooser's result to the confirm screen before the
        // total is read again: 102.00 − 10 = 92.00.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("￥92.00", total(confirm));
        assertTrue(texts(confirm).containsAll(java.util.Arrays.asList("满50减10", "-￥10")));

        // Alipay is chosen by default; with no keys in strings.xml the app warns and pays nothing.
        confirm.findViewById(R.id.order_confirm_ll_confirm_pay).performClick();
        // The dialog is where the default payment stops. The total keeps its discount and exactly
        // one order exists.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && Shop.latestDialogMessage().equals("需要配置PARTNER | RSA_PRIVATE| SELLER")));
        assertEquals("￥92.00", total(confirm));
        assertEquals(1, backend.ordersOf("13800051002").size());
        // Confirming the dialog finishes the confirm screen.
        Shop.confirmDialog();
        assertTrue(confirm.isFinishing());
    }

    /**
     * 13800051001 holds 满50减10, 满200减30, a used and an expired coupon: none is offered for the
     * mini class alone (3.00); for 102.00 only 满50减10 is.
     */
    @Test
    public void couponBelowItsThresholdIsNotOffered() {
        Shop.login("13800051001");
        Shop.addMiniClass("201", "三分钟搞懂数轴");
        // With only the 3.00 mini class in the cart, no threshold is met (the lowest is 50), so
        // the chooser shows its empty view.
        OrderConfirmActivity small = confirmCart();
        assertEquals("￥3.00", total(small));
        ChooseCanUseCouponActivity none = coupons(small);
        assertTrue(none.findViewById(R.id.choose_can_use_empty_view).isShown());
        assertTrue(texts(none).contains("您暂无可用券哦~"));

        // The cart keeps the mini class, and the added course lifts it to 102.00. That meets
        // 满50减10 but not 满200减30.
        Shop.addCourse("101", "初一数学同步精讲", 5);
        OrderConfirmActivity confirm = confirmCart();
        assertEquals("￥102.00", total(confirm));
        List<String> offered = texts(coupons(confirm));
        assertTrue(offered.contains("满50减10"));
        // The unmet coupon stays out, and so do the used and the expired ones.
        for (String t : new String[]{"满200减30", "课程9折券", "试卷5元券"}) assertFalse(t, offered.contains(t));
    }
}
