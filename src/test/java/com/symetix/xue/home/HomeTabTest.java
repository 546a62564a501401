/*
 * Exercises the home tab of MainActivity on a tall screen, and the home page engine on its own.
 * The first test turns the banner pager page by page and clicks whichever page is on screen. It
 * then taps grid entries and the top views and checks each started intent. The other two tests
 * call HomaPageFragmentEngine directly with a listener from into, which collects every delivered
 * item into a list, so the waits only watch that list fill.
 */
package com.symetix.xue.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.CaptureActivity;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.activity.SearchActivity;
import com.symetix.xue.activity.ShoppingCartActivity;
import com.symetix.xue.activity.WisdomComboDetailActivity;
import com.symetix.xue.activity.WisdomComboListActivity;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.view.slide.SliderLayout;

import org.junit.Test;
import com.android.volley.VolleyError;
import com.symetix.xue.bean.FlashInfo;
import com.symetix.xue.bean.RecommendChildInfo;
import com.symetix.xue.bean.RecommendInfo;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.HomaPageFragmentEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Config;

/** A tall phone screen, so the whole entry grid is laid out. */
@Config(qualifiers = "w360dp-h1000dp")
public class HomeTabTest extends AppTestBase {

    /** Banners from `flash` open their detail screens; the entries open search, cart and combos. */
    @Test
    public void homeTabBannersAndEntries() {
        CommonUtils.setUserInfo(null);
        MainActivity main = open(MainActivity.class, new Intent());
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.sliderLayout);
        final ViewPager pager = (ViewPager) slider.getChildAt(0);
        // Waits for three banners in the adapter and at least one attached page before any page is
        // turned.
        assertTrue(waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0));

        Class<?>[] screens = {RecordedCourseDetailActivity.class, MiniClassActivity.class, WisdomComboDetailActivity.class};
        // These run in parallel with screens: banner i must open screens[i] with ids[i] as its id
        // extra.
        String[] ids = {"101", "201", "401"};
        for (int i = 0; i < 3; i++) {
            // Without smooth scrolling the pager jumps straight to the page; the wait then makes
            // sure it is current and attached before the click.
            pager.setCurrentItem(i, false);
            final int page = i;
            assertTrue(waitFor(() -> pager.getCurrentItem() == page && pager.getChildCount() > 0));
            current(pager).performClick();
            Intent banner = nextStarted(main);
            assertEquals(screens[i].getName(), banner.getComponent().getClassName());
            assertEquals(ids[i], banner.getStringExtra("id"));
        }

        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.rcy_main_nine_patch);
        // The tall screen set by the class's Config lets all eight entries be laid out as
        // children.
        assertTrue(waitFor(() -> grid.getChildCount() == 8));
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("扫二维码", "智慧套餐", "录播课程")));
        // Entries are picked by their position in the grid: entry 4 opens the combo list and entry
        // 0 the capture screen.
        grid.getChildAt(4).performClick();
        assertEquals(WisdomComboListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        grid.getChildAt(0).performClick();
        assertEquals(CaptureActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.search_et_home).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.home_page_top_sao_img).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * The home engine's recommendations (no screen of this version shows them): the first page of
     * the stand-in's most bought courses of the stored level and grade, read key by key.
     */
    @Test
    public void recommendationsParse() {
        MainActivity main = open(MainActivity.class, new Intent());
        // The level is stored before the request is made, so it is in place when the engine builds
        // its query.
        SPUtil.put(main, "level", "10");
        final List<Object> got = new ArrayList<>();
        new HomaPageFragmentEngine().getRecommendData(main, 1, into(got));
        assertTrue(waitFor(() -> !got.isEmpty()));
        List<RecommendChildInfo> courses = ((RecommendInfo) got.get(0)).getCourseList();
        assertFalse(courses.isEmpty());
        for (int i = 1; i < courses.size(); i++) {
            // Buy counts must not increase down the list: 12, 12, 7 passes, while 7 then 12 fails.
            // A count that is not integer text makes parseInt throw, which fails the test.
            assertTrue(Integer.parseInt(courses.get(i - 1).getBuy_count()) >= Integer.parseInt(courses.get(i).getBuy_count()));
        }
    }

    /** Two requests on one home engine before either reply: each reply reaches its own caller. */
    @Test
    public void overlappingRequestsReachTheirOwnCallers() {
        MainActivity main = open(MainActivity.class, new Intent());
        SPUtil.put(main, "level", "10");
        final List<Object> banners = new ArrayList<>();
        final List<Object> recommended = new ArrayList<>();
        HomaPageFragmentEngine engine = new HomaPageFragmentEngine();
        engine.getFlashData(main, into(banners));
        // Sent straight after the banner request, without waiting for its reply, so the two
        // requests overlap on one engine.
        engine.getRecommendData(main, 1, into(recommended));
        assertTrue(waitFor(() -> !banners.isEmpty() && !recommended.isEmpty()));
        assertTrue(banners.get(0) instanceof FlashInfo);
        // Exactly one item, and it is a RecommendInfo, so no banner reply was mixed into this
        // caller's list.
        assertEquals(1, recommended.size());
        assertTrue(recommended.get(0) instanceof RecommendInfo);
    }

    private static OnNetResponseListener into(final List<Object> got) {
        return new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                got.addAll(list);
            }

            @Override
            public void onFail(VolleyError error) {
            }
        };
    }

    /** The page the slider shows now (pages sit in the pager in any order). */
    private static android.view.View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View v = pager.getChildAt(i);
            // A page is on screen when its left edge equals the pager's scroll offset: with 360 px
            // pages, page 2 sits at left 720 and is current when scrollX is 720.
            if (v.getLeft() - pager.getScrollX() == 0) return v;
        }
        // Falls back to the first attached page when none lines up.
        return pager.getChildAt(0);
    }
}
