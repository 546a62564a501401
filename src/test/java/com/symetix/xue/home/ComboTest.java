/*
 * Drives the combo list and combo detail screens under Robolectric for an account that the test
 * adds to backend, with each asynchronous reply awaited through waitFor. The first test is one
 * path whose steps build on each other: browse the list logged out, log in and empty the cart
 * file, then collect, reopen, uncollect and fill the cart on the same combo. The second test opens
 * a detail screen logged out and checks that tapping collect only asks for a login.
 */
package com.symetix.xue.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.ShoppingCartActivity;
import com.symetix.xue.activity.WisdomComboDetailActivity;
import com.symetix.xue.activity.WisdomComboListActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;
import com.symetix.xue.engine.ShoppingCartEngine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ComboTest extends AppTestBase {

    /**
     * Runs after each test so that the user logged in by the first test cannot turn a later test
     * into a logged-in run.
     */
    @After
    public void logOut() {
        CommonUtils.setUserInfo(null);
    }

    /** The combo list (hot, then newest), a combo's detail, collect and uncollect, add to cart. */
    @Test
    public void comboListDetailCollectAndCart() {
        String phone = "13955514001";
        backend.addAccount(phone, "combo123", "套餐用户");
        WisdomComboListActivity list = open(WisdomComboListActivity.class, new Intent());
        PullLoadMoreRecyclerView more = (PullLoadMoreRecyclerView) list.findViewById(R.id.wisdom_combo_list_rcv);
        final RecyclerView cards = more.getRecyclerView();
        assertTrue(waitFor(() -> cards.getChildCount() == 2));
        // Scrolled to the end: the next page holds nothing more, and the list stays as it was.
        more.loadMore();
        assertTrue(waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("初一数学全能套餐", title(cards, 0));
        list.findViewById(R.id.wisdom_combo_list_tv_new).performClick();
        // In the newest order a different combo comes first, so the combo that led the hot order
        // (whose detail later shows 初一数学全能套餐) now sits second; that is why child 1 carries id 401.
        assertTrue(waitFor(() -> "初二物理提分套餐".equals(title(cards, 0))));
        cards.getChildAt(1).performClick();
        Intent toDetail = nextStarted(list);
        assertEquals(WisdomComboDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("401", toDetail.getStringExtra("id"));

        // The list was browsed logged out; the login comes only now, before the detail screen
        // opens, because the cart is keyed by the user's pid.
        UserInfo user = HomeHelp.login(list, phone, "combo123");
        // The cart is a file outside the test's app data: start this account's cart empty.
        new ShoppingCartEngine(list).deleteAll(user.getPid());
        WisdomComboDetailActivity detail = open(WisdomComboDetailActivity.class, toDetail);
        final TextView name = (TextView) detail.findViewById(R.id.wisdom_combo_detail_tv_course_name);
        assertTrue(waitFor(() -> "初一数学全能套餐".equals(name.getText().toString())));
        assertEquals("￥109.00", ((TextView) detail.findViewById(R.id.wisdom_combo_detail_course_tv_new_price)).getText().toString());
        ((ViewGroup) detail.findViewById(R.id.wisdom_combo_detail_vp_indicator)).getChildAt(1).performClick();
        final ListView content = (ListView) detail.findViewById(R.id.wisdom_combo_detail_content_lv);
        assertTrue(waitFor(() -> content.getChildCount() == 3));
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("初一数学同步精讲", "三分钟搞懂数轴", "初一数学上册期中模拟卷")));
        final ImageView icon = (ImageView) detail.findViewById(R.id.wisdom_combo_detail_collect);

        detail.findViewById(R.id.wisdom_combo_detail_ll_collect).performClick();
        // The backend favourites and the icon are checked in one condition, so the wait ends only
        // when the request has landed and the screen has redrawn.
        assertTrue(waitFor(() -> backend.favouritesOf(phone).contains("4-401") && iconIs(icon, R.drawable.course_collect_like_icon)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // The stand-in keeps the state: the screen opened again shows it collected, and uncollects.
        WisdomComboDetailActivity again = open(WisdomComboDetailActivity.class, toDetail);
        final ImageView icon2 = (ImageView) again.findViewById(R.id.wisdom_combo_detail_collect);
        assertTrue(waitFor(() -> iconIs(icon2, R.drawable.course_collect_like_icon)));
        again.findViewById(R.id.wisdom_combo_detail_ll_collect).performClick();
        assertTrue(waitFor(() -> !backend.favouritesOf(phone).contains("4-401") && iconIs(icon2, R.drawable.course_collect_icon)));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        final TextView cart = (TextView) again.findViewById(R.id.wisdom_combo_detail_tv_join_in_shopping_cart);
        cart.performClick();
        // The label is read at once, with no wait, so it must switch within the click itself; the
        // cart entry is then polled, keyed by combo id and the user's pid.
        assertEquals("查看购物车", cart.getText().toString());
        final ShoppingCartEngine carts = new ShoppingCartEngine(again);
        assertTrue(waitFor(() -> carts.isExist("401", "102", user.getPid())));
        // A second click on the same button no longer adds to the cart; it starts the cart screen.
        cart.performClick();
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /** Collecting while logged out asks to log in and sends nothing. */
    @Test
    public void collectWhileLoggedOutAsksToLogIn() {
        CommonUtils.setUserInfo(null);
        WisdomComboDetailActivity detail = open(WisdomComboDetailActivity.class,
                new Intent().putExtra("id", "402"));
        final TextView name = (TextView) detail.findViewById(R.id.wisdom_combo_detail_tv_course_name);
        assertTrue(waitFor(() -> "初二物理提分套餐".equals(name.getText().toString())));
        // This is the collect count before the click; it is compared after the click, so any
        // request the click sent would raise it.
        int collects = HomeHelp.calls(backend.calls(), "collect");
        detail.findViewById(R.id.wisdom_combo_detail_ll_collect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(HomeHelp.texts(dialog.getWindow().getDecorView()).contains("您还没有登录\n点击确定去登录"));
        // Gives any request the click may have sent time to reach backend before the count is
        // compared.
        HomeHelp.settle();
        assertEquals(collects, HomeHelp.calls(backend.calls(), "collect"));
    }

    private static String title(RecyclerView cards, int i) {
        // Reads from attached child views, so i must be a row that is laid out on screen.
        return ((TextView) cards.getChildAt(i).findViewById(R.id.course_hall_com_lesson_name)).getText().toString();
    }

    private static boolean iconIs(ImageView icon, int res) {
        // Compares the resource id the drawable was built from, using its Robolectric shadow; a
        // missing drawable counts as no match instead of throwing.
        return icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == res;
    }
}
