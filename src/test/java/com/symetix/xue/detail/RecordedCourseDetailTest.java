/*
 * Tests a recorded course's detail screen. openCourse opens RecordedCourseDetailActivity with an
 * "id" extra, waits for the title and then runs the clock past the delayed lesson list;
 * PlayLessonTest uses it. One test, as a fresh user, checks the shown texts and the WebView
 * introduction, the favourite toggle with its delayed toast, the refused download and the cart.
 * The cart part adds the course, opens the cart screen and sees the count on another course. A
 * second test checks the login dialog on collect while logged out, and a third checks that a
 * seeded buyer is refused by both the cart and buy buttons.
 */
package com.symetix.xue.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.activity.ShoppingCartActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.engine.ShoppingCartEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** A recorded course's detail screen, as the course hall opens it. */
public class RecordedCourseDetailTest extends DetailSupport {

    /**
     * Public and static so the playing and casting tests can open a course the same way.
     */
    public static RecordedCourseDetailActivity openCourse(String id) {
        RecordedCourseDetailActivity a = open(RecordedCourseDetailActivity.class,
                new Intent(app(), RecordedCourseDetailActivity.class).putExtra("id", id));
        TextView title = a.findViewById(R.id.course_hall_com_lesson_name);
        waitFor(() -> title.getText().length() > 0);
        settle(1500); // the lesson list is filled a second later
        return a;
    }

    @Test
    public void tabsCollectCartAndDownload() {
        UserInfo me = newUser("13877716001");
        RecordedCourseDetailActivity a = openCourse("101");
        List<String> shown = texts(a);
        assertTrue(shown.containsAll(Arrays.asList("初一数学同步精讲", "99.00", "原价￥199.00", "已学习人数：128人次",
                "课程介绍", "课时列表", "名师介绍", "课程导学", "第一章 有理数", "王立新", "特级教师，从教二十年", "收藏", "加入购物车")));
        // The introduction is loaded into the WebView as HTML data, and the shadow keeps that last
        // loadDataWithBaseURL call.
        String intro = shadowOf((WebView) a.findViewById(R.id.course_introduction_tv)).getLastLoadDataWithBaseURL().data;
        assertTrue(intro.contains("覆盖初一上下册全部知识点"));

        TextView collect = a.findViewById(R.id.course_collect_tv);
        a.findViewById(R.id.course_ll_collect).performClick();
        assertTrue(waitFor(() -> "已收藏".contentEquals(collect.getText())));
        // A recorded course's favourite key is "1-" followed by its id.
        assertTrue(backend.favouritesOf("13877716001").contains("1-101"));
        settle(2000); // the message follows the collect animation
        assertTrue(toast().contains("收藏成功"));
        a.findViewById(R.id.course_ll_collect).performClick();
        assertTrue(waitFor(() -> "收藏".contentEquals(collect.getText())));
        assertFalse(backend.favouritesOf("13877716001").contains("1-101"));

        // Not bought: nothing to download.
        a.findViewById(R.id.ll_download).performClick();
        // This refusal for a course not yet bought comes as a single plain toast.
        assertEquals(Arrays.asList("暂无课程可下载,请先购买该课程。"), toast());

        Button cart = a.findViewById(R.id.shopping_trolley_btn);
        cart.performClick();
        assertEquals(Arrays.asList("课程已加入购物车", "请到购物车中查看"), toast());
        assertEquals("查看购物车", cart.getText().toString());
        ShoppingCartEngine engine = new ShoppingCartEngine(app());
        // Polled because the local cart row may be written after the click returns.
        assertTrue(waitFor(() -> engine.isExist("101", "101", me.getPid())));
        cart.performClick();
        // Once the label is "查看购物车", the same button opens ShoppingCartActivity instead of adding
        // again.
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // Another course shows the grown cart count.
        RecordedCourseDetailActivity other = openCourse("104");
        // login() emptied this user's cart at the start, so "(1)" counts only course 101 added
        // above.
        assertEquals("加入购物车(1)", ((Button) other.findViewById(R.id.shopping_trolley_btn)).getText().toString());
    }

    @Test
    public void collectWhileLoggedOutAsksToLogIn() {
        // No login call here, so the course is opened without the user the other tests log in.
        RecordedCourseDetailActivity a = openCourse("101");
        a.findViewById(R.id.course_ll_collect).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("您还没有登录\n点击确定去登录", ((TextView) d.findViewById(R.id.title)).getText().toString());
        d.findViewById(R.id.confirm).performClick();
        // Confirming the dialog starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The same login gate is checked on a mini class's detail screen.
        MiniClassActivity m = MiniClassDetailTest.openMini("202");
        m.findViewById(R.id.course_ll_collect).performClick();
        assertEquals("您还没有登录\n点击确定去登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /** 13800000002 bought course 101 (seed). */
    @Test
    public void boughtCourseIsRefusedByCart() {
        // login rather than newUser, since this account is seeded as a buyer of course 101.
        UserInfo buyer = login("13800000002");
        RecordedCourseDetailActivity a = openCourse("101");
        assertEquals(View.GONE, a.findViewById(R.id.course_deatil_footer).getVisibility());
        assertTrue(texts(a).contains("您已购买，可直接学习"));
        a.findViewById(R.id.shopping_trolley_btn).performClick();
        assertEquals(Arrays.asList("您已经购买", "不可添加到购物车"), toast());
        a.findViewById(R.id.buy_now_btn).performClick();
        assertEquals(Arrays.asList("您已经购买", "不可重复购买"), toast());
        // Lets any delayed post run, so a null next activity shows that neither tap opened a
        // screen.
        settle(500);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Rows left from earlier runs were dropped at login, so this reflects only this test's
        // taps.
        assertFalse(new ShoppingCartEngine(app()).isExist("101", "101", buyer.getPid()));
    }
}
