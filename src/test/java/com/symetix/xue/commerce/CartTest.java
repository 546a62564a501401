package com.symetix.xue.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.OrderConfirmActivity;
import com.symetix.xue.activity.ShoppingCartActivity;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The cart kept in the app's database, checked against what the account already bought. */
public class CartTest extends AppTestBase {

    private static String text(ShoppingCartActivity cart, int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    @Test
    public void addSelectDeleteAndSettle() {
        Shop.login("13800051003");
        Shop.addCourse("101", "初一数学同步精讲", 5);
        Shop.addMiniClass("201", "三分钟搞懂数轴");

        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        ListView list = cart.findViewById(R.id.shopping_cart_lv);
        assertTrue(texts(cart).containsAll(java.util.Arrays.asList("初一数学同步精讲", "三分钟搞懂数轴")));
        assertEquals("￥102.00", text(cart, R.id.shopping_cart_tv_total_price));
        assertEquals("结算（2）", text(cart, R.id.shopping_cart_tv_setting_account));

        // Deselect the mini class, delete the chosen course: the mini class stays, unchosen.
        Shop.row(list, "三分钟搞懂数轴").findViewById(R.id.shopping_cart_choose_button).performClick();
        assertEquals("￥99.00", text(cart, R.id.shopping_cart_tv_total_price));
        cart.findViewById(R.id.shopping_cart_rl_delete).performClick();
        Shop.confirmDialog();
        assertNull(Shop.row(list, "初一数学同步精讲"));
        assertEquals("￥0.00", text(cart, R.id.shopping_cart_tv_total_price));
        assertEquals("结算", text(cart, R.id.shopping_cart_tv_setting_account));
        assertNull(Shop.tap(cart, R.id.shopping_cart_ll_confirm_pay));
        assertEquals("请至少选择一件商品结算", ShadowToast.getTextOfLatestToast());

        Shop.row(list, "三分钟搞懂数轴").findViewById(R.id.shopping_cart_choose_button).performClick();
        assertEquals("结算（1）", text(cart, R.id.shopping_cart_tv_setting_account));
        Intent next = Shop.tap(cart, R.id.shopping_cart_ll_confirm_pay);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void emptyCartCannotSettle() {
        Shop.login("13800051004");
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopping_cart_includ_view).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.shopping_cart_rl_bottom_view).getVisibility());
        assertNull(Shop.tap(cart, R.id.shopping_cart_ll_confirm_pay));
        assertEquals("请至少选择一件商品结算", ShadowToast.getTextOfLatestToast());
        assertFalse(cart.isFinishing());
    }

    /** Seed account 13800000002 owns course 101: the cart drops it on opening and says so. */
    @Test
    public void boughtGoodsLeaveTheCart() {
        UserInfo user = Shop.login("13800000002");
        for (String[] g : new String[][]{{"101", "101", "初一数学同步精讲", "99.00"}, {"202", "100", "牛顿第一定律", "3.00"}}) {
            CommodityInfo info = new CommodityInfo();
            info.setCommodityid(g[0]);
            info.setType(g[1]);
            info.setTitle(g[2]);
            info.setPrice(g[3]);
            info.setOriginalPrice(g[3]);
            info.setPid(user.getPid());
            Shop.cart().addCommodity(info);
        }
        assertTrue(waitFor(() -> Shop.cart().getAllCommodity(user.getPid()).size() == 2));

        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        assertTrue(waitFor(() -> Shop.cart().getAllCommodity(user.getPid()).size() == 1));
        assertEquals("您已购买初一数学同步精讲等课程为避免重复购买，已为您删除", Shop.latestDialogMessage());
        assertEquals("￥3.00", text(cart, R.id.shopping_cart_tv_total_price));
        assertEquals("牛顿第一定律", Shop.cart().getAllCommodity(user.getPid()).get(0).getTitle());
    }
}
