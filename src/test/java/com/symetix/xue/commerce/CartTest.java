/*
 * Tests for the shopping cart screen. Each test logs an account in and puts goods in its cart
 * through the Shop helpers or the cart's database, then opens ShoppingCartActivity and checks its
 * rows, totals and settle button against what the database holds. Dialogs are driven by hand: the
 * test clicks their buttons or reads their message. The chosen state of each row, shown by a
 * ChooseButton, decides the total, the count on the settle button, which rows delete removes and
 * whether settling may start.
 */
package com.symetix.xue.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.symetix.xue.comm.view.ui.ChooseButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart kept in the app's database, checked against what the account already bought. */
public class CartTest extends AppTestBase {

    /**
     * Reads the current text of a view on the cart screen; the id must name a TextView, or the
     * cast throws.
     */
    private static String text(ShoppingCartActivity cart, int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    @Test
    public void addSelectDeleteAndSettle() {
        Shop.login("13800051003");
        // The course and mini class together make ￥102.00; deselecting the mini class later leaves
        // ￥99.00, so the mini class is the ￥3.00 part.
        Shop.addCourse("101", "初一数学同步精讲", 5);
        Shop.addMiniClass("201", "三分钟搞懂数轴");

        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        ListView list = cart.findViewById(R.id.shopping_cart_lv);
        assertTrue(texts(cart).containsAll(java.util.Arrays.asList("初一数学同步精讲", "三分钟搞懂数轴")));
        assertEquals("￥102.00", text(cart, R.id.shopping_cart_tv_total_price));
        // The number in brackets counts the chosen rows: both rows start chosen.
        assertEquals("结算（2）", text(cart, R.id.shopping_cart_tv_setting_account));

        // Deselect the mini class, delete the chosen course: the mini class stays, unchosen.
        Shop.row(list, "三分钟搞懂数轴").findViewById(R.id.shopping_cart_choose_button).performClick();
        assertEquals("￥99.00", text(cart, R.id.shopping_cart_tv_total_price));
        // Delete acts only on chosen rows, and only after its dialog is confirmed, so the
        // deselected mini class survives.
        cart.findViewById(R.id.shopping_cart_rl_delete).performClick();
        Shop.confirmDialog();
        assertNull(Shop.row(list, "初一数学同步精讲"));
        // The one row left is unchosen, so the total is zero and the settle label drops its count.
        assertEquals("￥0.00", text(cart, R.id.shopping_cart_tv_total_price));
        assertEquals("结算", text(cart, R.id.shopping_cart_tv_setting_account));
        // tap gives null when no screen was started; here settling is refused with a toast.
        assertNull(Shop.tap(cart, R.id.shopping_cart_ll_confirm_pay));
        assertEquals("请至少选择一件商品结算", ShadowToast.getTextOfLatestToast());

        Shop.row(list, "三分钟搞懂数轴").findViewById(R.id.shopping_cart_choose_button).performClick();
        assertEquals("结算（1）", text(cart, R.id.shopping_cart_tv_setting_account));
        // With one row chosen, settling opens order confirmation and closes the cart.
        Intent next = Shop.tap(cart, R.id.shopping_cart_ll_confirm_pay);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cart.isFinishing());
    }

    /** In a course's detail dialog a row removed with its icon stays out when another row is chosen; cancel brings it back once. */
    @Test
    public void detailDialogKeepsARemovedRowOutUntilCancel() {
        UserInfo user = Shop.login("13800051005");
        Shop.addCourse("101", "初一数学同步精讲", 5);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        Shop.row(cart.findViewById(R.id.shopping_cart_lv), "初一数学同步精讲")
                .findViewById(R.id.shopping_cart_list_class_item_ll_look_detail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lessons = dialog.findViewById(R.id.sopping_cart_look_detail_dialog_lv);
        String removed = ((TextView) lessonRow(lessons, 0).findViewById(R.id.item_look_detail_tv_title)).getText().toString();
        // Row 0's title is read before its delete icon is clicked, because the rows after it move
        // up once it is removed.
        lessonRow(lessons, 0).findViewById(R.id.item_look_detail_iv_delete).performClick();
        lessonRow(lessons, 1).findViewById(R.id.item_look_detail_choose_button).performClick();
        // Five lessons minus the removed one: choosing another row does not rebuild the list with
        // it.
        assertEquals(4, lessons.getAdapter().getCount());
        assertFalse(texts(dialog.getWindow().getDecorView()).contains(removed));

        dialog.findViewById(R.id.sopping_cart_look_detail_dialog_tv_cancel).performClick();
        assertEquals(5, lessons.getAdapter().getCount());
        // After cancel the database still holds all five detail rows for course 101, the same five
        // given to addCourse.
        assertEquals(5, Shop.cart().getAllCommodityDetail("101", "101", user.getPid()).size());
    }

    private static View lessonRow(ListView list, int position) {
        // Robolectric does not lay out list rows on its own; populating fills the ListView's
        // children so getChildAt finds them, and it runs again on each call because clicks can
        // rebuild the rows.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** A layout's isChoose shows the button chosen, with the layout's chosen image when it gives one. */
    @Test
    public void chooseButtonTakesItsLayoutAttributes() {
        // A bare Activity is enough as the context for building the button from an attribute set.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseButton chosen = new ChooseButton(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isChoose, "true").build());
        assertTrue(chosen.getIsChoose());
        // getCreatedFromResId tells which drawable resource the button ended up showing.
        assertEquals(R.drawable.choose_button_choosed, shadowOf(chosen.getDrawable()).getCreatedFromResId());
        ChooseButton own = new ChooseButton(screen, Robolectric.buildAttributeSet().addAttribute(R.attr.isChoose, "true")
                .addAttribute(R.attr.changeResource, "@drawable/easy_study_cant_choose").build());
        assertTrue(own.getIsChoose());
        assertEquals(R.drawable.easy_study_cant_choose, shadowOf(own.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyCartCannotSettle() {
        Shop.login("13800051004");
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        // An empty cart shows its empty view and hides the bottom bar with the total and settle
        // button.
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
        // Each row is commodity id, type, title and price; the price is also used as the original
        // price.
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
        // Waits until both rows can be read back, so the screen opens on a cart of two.
        assertTrue(waitFor(() -> Shop.cart().getAllCommodity(user.getPid()).size() == 2));

        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        // On opening, the screen removes course 101, which this account owns, leaving only the
        // ￥3.00 row.
        assertTrue(waitFor(() -> Shop.cart().getAllCommodity(user.getPid()).size() == 1));
        assertEquals("您已购买初一数学同步精讲等课程为避免重复购买，已为您删除", Shop.latestDialogMessage());
        assertEquals("￥3.00", text(cart, R.id.shopping_cart_tv_total_price));
        assertEquals("牛顿第一定律", Shop.cart().getAllCommodity(user.getPid()).get(0).getTitle());
    }
}
