/*
 * Places an order through the cart and confirm screens with WeChat chosen, then checks what the
 * order center lists. In the first test the pay step ends at a toast asking to install WeChat. Yet
 * the server holds one order, the confirm screen stays open and the cart keeps its goods. The
 * order center then shows that order number, the course and a traded count of 0/6. The second test
 * opens the order center with no user set, expects it to start LoginActivity, then restores the
 * user and cycles pause/resume so the list loads.
 */
package com.symetix.xue.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.OrderCenterActivity;
import com.symetix.xue.activity.OrderConfirmActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** With WeChat payment the stand-in pays nothing, so the order center lists the order unpaid. */
public class OrderCenterTest extends AppTestBase {

    @Test
    public void weChatPaymentLeavesTheOrderUnpaid() {
        UserInfo user = Shop.login("13800051005");
        Shop.addCourse("101", "初一数学同步精讲", 5);
        OrderConfirmActivity confirm = OrderConfirmTest.confirmCart();
        confirm.findViewById(R.id.order_confirm_ll_pay_by_weixin).performClick();
        confirm.findViewById(R.id.order_confirm_ll_confirm_pay).performClick();
        // The toast is the visible end of the WeChat path; the order count is read only after it
        // appears.
        assertTrue(waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast())));
        List<String> orders = backend.ordersOf("13800051005");
        // One tap on confirm must leave exactly one order on the server.
        assertEquals(1, orders.size());
        assertFalse(confirm.isFinishing());
        // Only a paid order takes its goods out of the cart.
        assertEquals(1, Shop.cart().getAllCommodity(user.getPid()).size());

        OrderCenterActivity center = open(OrderCenterActivity.class, new Intent());
        assertTrue(waitFor(() -> texts(center).contains("订单编号：" + orders.get(0))));
        List<String> shown = texts(center);
        assertTrue(shown.toString(), shown.contains("初一数学同步精讲"));
        // Nothing was paid, so the traded count stays at 0.
        assertTrue(shown.toString(), shown.contains("已交易：0/6"));
    }

    /** Opened logged out, the order center lists the orders once the user logs in and comes back. */
    @Test
    public void loggingInFromTheOrderCenterListsTheOrders() {
        // A fresh account means the order list holds only the order this test places.
        backend.addAccount("13800051091", "123456", "购物己");
        UserInfo user = Shop.login("13800051091");
        Shop.addCourse("101", "初一数学同步精讲", 5);
        OrderConfirmActivity confirm = OrderConfirmTest.confirmCart();
        confirm.findViewById(R.id.order_confirm_ll_pay_by_weixin).performClick();
        confirm.findViewById(R.id.order_confirm_ll_confirm_pay).performClick();
        // Here the wait is on the server's order count rather than on the toast.
        assertTrue(waitFor(() -> backend.ordersOf("13800051091").size() == 1));
        String order = backend.ordersOf("13800051091").get(0);

        // With the stored user cleared, the order center is created as if logged out.
        CommonUtils.setUserInfo(null);
        ActivityController<OrderCenterActivity> controller = Robolectric.buildActivity(OrderCenterActivity.class, new Intent()).setup();
        // The logged-out center must start the login screen as its next activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        CommonUtils.setUserInfo(user);
        // pause() then resume() acts as the return from the login screen; the list is expected to
        // load on resume once a user is set again.
        controller.pause().resume();
        assertTrue(waitFor(() -> texts(controller.get()).contains("订单编号：" + order)));
    }
}
