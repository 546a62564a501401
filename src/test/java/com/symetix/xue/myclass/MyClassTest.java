package com.symetix.xue.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.ExamPaperActivity;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.fragment.ExamAnalysisFragment;
import com.symetix.xue.fragment.MineClassFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The my-class tab: my courses, favourites, papers, error book; logged out it asks to log in. */
@Config(qualifiers = "w360dp-h1600dp")
public class MyClassTest extends AppTestBase {

    /** Opens the tab logged in and turns to the page; returns the page's view. */
    private static View tab(int page) {
        FragmentActivity host = MyClassSupport.show(new MineClassFragment());
        ViewPager pager = host.findViewById(R.id.mine_class_viewpager);
        pager.setCurrentItem(page);
        waitFor(() -> true);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static List<String> texts(View v) {
        return MyClassSupport.texts(v);
    }

    @Test
    public void loggedOutTabsAskToLogIn() {
        CommonUtils.setUserInfo(null);
        FragmentActivity host = MyClassSupport.show(new MineClassFragment());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        FragmentActivity exam = MyClassSupport.show(new ExamAnalysisFragment());
        assertTrue(texts(exam.getWindow().getDecorView()).contains("未登录，请先登录"));
        MyClassSupport.click(exam, "登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(exam).getComponent().getClassName());
    }

    @Test
    public void myCoursesSortedByRecentStudyOrBoughtOrder() {
        MyClassSupport.login("13866600001", "123456");
        View page = tab(0);
        waitFor(() -> texts(page).contains("初二物理力学专题"));
        // bought order: the mini class first; recent study: the course with a lesson studied first
        List<String> t = texts(page);
        assertEquals(1, t.stream().filter("初二物理力学专题"::equals).count());
        assertTrue(t.indexOf("牛顿第一定律") < t.indexOf("初二物理力学专题"));
        MyClassSupport.click(page, "最近学习");
        t = texts(page);
        assertTrue(t.indexOf("初二物理力学专题") < t.indexOf("牛顿第一定律"));
        MyClassSupport.click(page, "购买顺序");
        t = texts(page);
        assertTrue(t.indexOf("牛顿第一定律") < t.indexOf("初二物理力学专题"));
    }

    @Test
    public void favouritesFilterAndUncollectInTheDetail() {
        MyClassSupport.login("13866600002", "123456");
        View page = tab(2);
        waitFor(() -> texts(page).contains("初一数学全能套餐"));
        assertTrue(texts(page).containsAll(Arrays.asList("初一英语语法入门", "现在进行时")));
        MyClassSupport.click(page, "微课");
        assertTrue(texts(page).contains("现在进行时"));
        assertFalse(texts(page).contains("初一英语语法入门"));
        MyClassSupport.click(page, "全部");

        MyClassSupport.click(page, "初一英语语法入门");
        Intent detail = nextStarted((Activity) page.getContext());
        assertEquals(RecordedCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));
        RecordedCourseDetailActivity d = open(RecordedCourseDetailActivity.class, detail);
        waitFor(() -> AppTestBase.texts(d).contains("已收藏"));
        d.findViewById(R.id.course_ll_collect).performClick();
        assertTrue(waitFor(() -> !backend.favouritesOf("13866600002").contains("1-103")));

        // back on the tab the list is asked again and the course is gone
        ViewPager pager = ((Activity) page.getContext()).findViewById(R.id.mine_class_viewpager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        waitFor(() -> true);
        View again = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView();
        assertTrue(waitFor(() -> !texts(again).contains("初一英语语法入门")));
        assertTrue(texts(again).contains("初一数学全能套餐"));
    }

    @Test
    public void myPapersMockAndRealOpenOnline() {
        MyClassSupport.login("13866600001", "123456");
        View page = tab(1);
        waitFor(() -> texts(page).contains("初一数学期末复习卷（打印版）"));
        List<String> t = texts(page);
        assertTrue(t.containsAll(Arrays.asList("2017年北京市中考数学试卷", "真题", "初一数学上册期中模拟卷", "模拟试卷", "下载试卷")));
        MyClassSupport.click(page, "模拟试卷");
        t = texts(page);
        assertTrue(t.contains("初一数学上册期中模拟卷"));
        assertFalse(t.contains("2017年北京市中考数学试卷"));
        MyClassSupport.click(page, "真题");
        t = texts(page);
        assertTrue(t.contains("2017年北京市中考数学试卷"));
        assertFalse(t.contains("初一数学上册期中模拟卷"));

        MyClassSupport.click(page, "立即测试");
        Intent paper = nextStarted((Activity) page.getContext());
        ExamPaperActivity a = open(ExamPaperActivity.class, paper);
        waitFor(() -> a.examPaperInfos.size() == 4);
        assertTrue(AppTestBase.texts(a).contains("2017年北京市中考数学试卷"));
    }
}
