/*
 * Tests a mini class's detail screen. openMini opens MiniClassActivity with an "id" extra, waits
 * for the title and then runs the clock past the delayed related-question load;
 * RecordedCourseDetailTest reuses it. One test, as a fresh user, checks the shown texts, the
 * favourite toggle against the backend, the purchase-gated download and exercise messages, and the
 * cart. The other logs in as a seeded buyer and checks that the cart refuses the class and that
 * the play button loads its video.
 */
package com.symetix.xue.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.media.SuperVideoPlayer;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** A mini class's detail screen. */
public class MiniClassDetailTest extends DetailSupport {

    /**
     * Package-private and static so other detail tests can open a mini class the same way.
     */
    static MiniClassActivity openMini(String id) {
        MiniClassActivity a = open(MiniClassActivity.class, new Intent(app(), MiniClassActivity.class).putExtra("id", id));
        TextView title = a.findViewById(R.id.course_hall_com_lesson_name);
        // The result is not asserted, so a title that never fills leaves the test to fail at its
        // own checks.
        waitFor(() -> title.getText().length() > 0);
        settle(600); // the related questions come half a second later
        return a;
    }

    @Test
    public void tabsCollectCartAndDownload() {
        UserInfo me = newUser("13877716002");
        MiniClassActivity a = openMini("201");
        List<String> shown = texts(a);
        assertTrue(shown.containsAll(Arrays.asList("三分钟搞懂数轴", "3.00", "原价￥6.00", "关联题", "名师介绍",
                "单选题", "变形题", "练习题", "王立新", "收藏", "加入购物车")));

        TextView collect = a.findViewById(R.id.course_collect_tv);
        a.findViewById(R.id.course_ll_collect).performClick();
        assertTrue(waitFor(() -> "已收藏".contentEquals(collect.getText())));
        // Per these assertions, a mini class's favourite key is prefixed "2-", where a recorded
        // course's key is prefixed "1-".
        assertTrue(backend.favouritesOf("13877716002").contains("2-201"));
        a.findViewById(R.id.course_ll_collect).performClick();
        assertTrue(waitFor(() -> "收藏".contentEquals(collect.getText())));
        assertFalse(backend.favouritesOf("13877716002").contains("2-201"));

        a.findViewById(R.id.ll_download).performClick();
        // toast() reads only the latest toast, so each message is checked right after its own
        // click.
        assertEquals(Arrays.asList("请先购买此课程"), toast());
        a.findViewById(R.id.course_exam_paper_exercise).performClick();
        assertEquals(Arrays.asList("您还没有购买本课程哦"), toast());

        Button cart = a.findViewById(R.id.shopping_trolley_btn);
        cart.performClick();
        // This toast has a custom view, so both of its TextView texts come back in order.
        assertEquals(Arrays.asList("课程已加入购物车", "请到购物车中查看"), toast());
        assertEquals("查看购物车", cart.getText().toString());
        // Polled because the local cart row may be written after the click returns.
        assertTrue(waitFor(() -> new ShoppingCartEngine(app()).isExist("201", "100", me.getPid())));
    }

    /** 13800000001 bought mini class 201 (seed): it plays the stand-in's video in place. */
    @Test
    public void boughtMiniClassPlays() {
        login("13800000001");
        SPUtil.put(app(), "download_state", true); // "play without Wi-Fi" is on
        MiniClassActivity a = openMini("201");
        assertEquals(View.GONE, a.findViewById(R.id.course_deatil_footer).getVisibility());
        a.findViewById(R.id.shopping_trolley_btn).performClick();
        assertEquals(Arrays.asList("您已经购买", "不可添加到购物车"), toast());

        a.findViewById(R.id.play_btn).performClick();
        SuperVideoPlayer player = a.findViewById(R.id.course_video_iv);
        assertEquals(backend.baseUrl().replace("/api/", "/media/video/c201.mp4"),
                shadowOf(player.getSuperVideoView()).getVideoPath());
    }
}
