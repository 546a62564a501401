/*
 * Robolectric tests of the my-class tab and the screens it opens, each driving the app's real
 * fragments and activities against the `backend` inherited from AppTestBase. Most tests log in a
 * phone-number account through MyClassSupport and show one page of the tab's pager. They wait for
 * a known title, then click labels by their text and compare the order or presence of the strings
 * that `texts` collects. Several reach into the pager's FragmentStatePagerAdapter to get a page's
 * fragment and view directly, and one makes backend endpoints fail, resetting that in a finally
 * block.
 */
package com.symetix.xue.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.ExamPaperActivity;
import com.symetix.xue.activity.ExamPaperDetailActivity;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.activity.ReportErrBookActivity;
import com.symetix.xue.bean.MineClassMineQuestionInfo;
import com.symetix.xue.bean.MineQuestionDataInfo;
import com.symetix.xue.comm.view.MathView;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;
import com.symetix.xue.engine.MineClassMineQuestionEngine;
import com.symetix.xue.fragment.ExamAnalysisFragment;
import com.symetix.xue.fragment.MineClassFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

/** The my-class tab: my courses, favourites, papers, error book; logged out it asks to log in. */
@Config(qualifiers = "w360dp-h1600dp")
public class MyClassTest extends AppTestBase {

    /**
     * Returns the view of page `page` of the tab's pager via MyClassSupport; the tests below show
     * 0 as courses, 1 as papers, 2 as favourites and 3 as the error book.
     */
    private static View tab(int page) {
        return MyClassSupport.myClassPage(page);
    }

    @Test
    public void loggedOutTabsAskToLogIn() {
        // Logged out, showing MineClassFragment raises a dialog at once, and its confirm button
        // must start LoginActivity, read from the host's next started intent.
        FragmentActivity host = MyClassSupport.show(new MineClassFragment());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        // The exam analysis page raises no dialog: it shows the logged-out text inline, and its
        // login label leads to the same activity.
        FragmentActivity exam = MyClassSupport.show(new ExamAnalysisFragment());
        assertTrue(texts(exam.getWindow().getDecorView()).contains("未登录，请先登录"));
        MyClassSupport.click(exam, "登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(exam).getComponent().getClassName());
    }

    @Test
    public void myCoursesSortedByRecentStudyOrBoughtOrder() {
        MyClassSupport.login("13866600001", "123456");
        View page = tab(0);
        // The load is asynchronous, so the test waits for a known course title before reading the
        // list.
        waitFor(() -> texts(page).contains("初二物理力学专题"));
        // recent study, the tab highlighted at the start: the course with a lesson studied first;
        // bought order: the mini class first
        List<String> t = texts(page);
        // The single occurrence guards against the course being listed twice, and the index
        // comparisons then check the order under each sort label, ending back on the first label
        // so the switch is shown to work both ways.
        assertEquals(1, t.stream().filter("初二物理力学专题"::equals).count());
        assertTrue(t.indexOf("初二物理力学专题") < t.indexOf("牛顿第一定律"));
        MyClassSupport.click(page, "购买顺序");
        t = texts(page);
        assertTrue(t.indexOf("牛顿第一定律") < t.indexOf("初二物理力学专题"));
        MyClassSupport.click(page, "最近学习");
        t = texts(page);
        assertTrue(t.indexOf("初二物理力学专题") < t.indexOf("牛顿第一定律"));
    }

    @Test
    public void myCoursesLoadMorePastTheLastPageEnds() {
        MyClassSupport.login("13866600001", "123456");
        View page = tab(0);
        waitFor(() -> texts(page).contains("初二物理力学专题"));
        // Setting the loading flag and calling loadMore asks for the page past the last one; the
        // wait passes only when the flag is cleared, and the earlier course must still show, so an
        // empty last page neither leaves the spinner on nor wipes the list.
        PullLoadMoreRecyclerView list = page.findViewById(R.id.mine_class_mine_course_rcy);
        list.setIsLoadMore(true);
        list.loadMore();
        assertTrue(waitFor(() -> !list.isLoadMore()));
        assertTrue(texts(page).contains("初二物理力学专题"));
    }

    @Test
    public void favouritesFilterAndUncollectInTheDetail() {
        MyClassSupport.login("13866600002", "123456");
        View page = tab(2);
        waitFor(() -> texts(page).contains("初一数学全能套餐"));
        assertTrue(texts(page).containsAll(Arrays.asList("初一英语语法入门", "现在进行时")));
        // The filter hides the full course and keeps the mini class; going back to the show-all
        // filter is needed before clicking the course title, which is otherwise not shown.
        MyClassSupport.click(page, "微课");
        assertTrue(texts(page).contains("现在进行时"));
        assertFalse(texts(page).contains("初一英语语法入门"));
        MyClassSupport.click(page, "全部");

        MyClassSupport.click(page, "初一英语语法入门");
        // Clicking the favourite starts the recorded-course detail with the course id as the
        // string extra "id"; the test opens that activity from the intent and waits for its
        // collected state before tapping the collect control.
        Intent detail = nextStarted((Activity) page.getContext());
        assertEquals(RecordedCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));
        RecordedCourseDetailActivity d = open(RecordedCourseDetailActivity.class, detail);
        waitFor(() -> texts(d).contains("已收藏"));
        d.findViewById(R.id.course_ll_collect).performClick();
        // Success is read from the backend's favourites for the account, where the entry "1-103"
        // must disappear, not from the detail screen.
        assertTrue(waitFor(() -> !backend.favouritesOf("13866600002").contains("1-103")));

        // back on the tab the list is asked again and the course is gone
        ViewPager pager = ((Activity) page.getContext()).findViewById(R.id.mine_class_viewpager);
        // Moving to page 0 and back to page 2 makes the favourites page ask for its list again,
        // and its view is fetched from the adapter afresh instead of reusing `page`.
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        waitFor(() -> true);
        View again = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView();
        assertTrue(waitFor(() -> !texts(again).contains("初一英语语法入门")));
        assertTrue(texts(again).contains("初一数学全能套餐"));
    }

    /**
     * Courses, papers and favourites each ask for more, and the user pages away (the pager drops the
     * page) before the request fails: the page stops its spinner and nothing crashes.
     */
    @Test
    public void pagesLeftBeforeTheirRequestFailsStopQuietly() {
        MyClassSupport.login("13866600002", "123456");
        ViewPager pager = ((Activity) tab(0).getContext()).findViewById(R.id.mine_class_viewpager);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        // The three arrays share one index: for courses, papers and favourites in turn, the list
        // view, the endpoint made to fail and the page to move to.
        int[] lists = {R.id.mine_class_mine_course_rcy, R.id.mine_class_mine_question_rcy, R.id.mine_class_mine_collection_list};
        String[] endpoints = {"myCourse", "myPaper", "attentList"};
        // Each target is two pages from the one left, and the isAdded check confirms the pager
        // really removed page i before its request failed.
        int[] leaveTo = {2, 3, 0};
        try {
            for (int i = 0; i < 3; i++) {
                pager.setCurrentItem(i, false);
                settle();
                View page = pages.getItem(i).getView();
                // Only favourites, page 2, waits for its first content before asking for more.
                assertTrue(i < 2 || texts(page).contains("初一数学全能套餐"));
                PullLoadMoreRecyclerView list = page.findViewById(lists[i]);
                // The endpoint fails before loadMore, and the user pages away right after, so the
                // failure reaches a page that is no longer added; the wait checks it still stops
                // loading.
                backend.fail(endpoints[i]);
                list.setIsLoadMore(true);
                list.loadMore();
                pager.setCurrentItem(leaveTo[i], false);
                assertTrue(waitFor(() -> !list.isLoadMore()));
                assertFalse(pages.getItem(i).isAdded());
                // Reset after each round so the next page's own loads are not failed, and repeated
                // in the finally in case an assertion aborts the loop midway.
                backend.fail(null);
            }
        } finally {
            backend.fail(null);
        }
    }

    /** A second load of page 1 (a refresh, or turning to the page) while the first still runs: each item shows once. */
    @Test
    public void twoLoadsAtOnceShowEachItemOnce() {
        MyClassSupport.login("13866600001", "123456");
        FragmentActivity host = MyClassSupport.show(new MineClassFragment());
        // The pages' fragments come from the adapter, so onRefresh can be called directly while
        // each page's first load, started by showing the tab, is still running.
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) host.findViewById(R.id.mine_class_viewpager)).getAdapter();
        ((PullLoadMoreRecyclerView.PullLoadMoreListener) pages.getItem(0)).onRefresh();
        ((PullLoadMoreRecyclerView.PullLoadMoreListener) pages.getItem(1)).onRefresh();
        settle();
        // Each title counted exactly once shows that the overlapping second reply did not add to
        // the first.
        assertEquals(1, texts(pages.getItem(0).getView()).stream().filter("牛顿第一定律"::equals).count());
        assertEquals(1, texts(pages.getItem(1).getView()).stream().filter("2017年北京市中考数学试卷"::equals).count());

        MyClassSupport.login("13866600002", "123456");
        ViewPager pager = MyClassSupport.show(new MineClassFragment()).findViewById(R.id.mine_class_viewpager);
        // Turning to page 1 and settling first means the favourites load starts with the move to
        // page 2, and the refresh below overlaps it, this time under the second account.
        pager.setCurrentItem(1);
        settle();
        pager.setCurrentItem(2);    // favourites load as they are shown, and are pulled while loading
        Fragment favourites = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2);
        ((PullLoadMoreRecyclerView.PullLoadMoreListener) favourites).onRefresh();
        settle();
        assertEquals(1, texts(favourites.getView()).stream().filter("初一数学全能套餐"::equals).count());
    }

    /** The pages' views are made again (detached and attached) while the pages live on: each keeps one set of receivers. */
    @Test
    public void pagesMadeAgainKeepOneSetOfReceivers() {
        MyClassSupport.login("13866600002", "123456");
        MineClassFragment tab = new MineClassFragment();
        MyClassSupport.show(tab);
        ViewPager pager = tab.getView().findViewById(R.id.mine_class_viewpager);
        pager.setCurrentItem(1);
        settle();
        // pageReceivers counts receivers of the MineClassMine fragment classes; four is the count
        // expected once the pages are up.
        long before = pageReceivers();
        for (int i = 0; i < 3; i++) {
            Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
            // Detach and attach with commitNow destroy and make the view again at once while the
            // fragment stays in the manager, so a page registering receivers on each view without
            // unregistering would raise the count.
            tab.getChildFragmentManager().beginTransaction().detach(page).commitNow();
            tab.getChildFragmentManager().beginTransaction().attach(page).commitNow();
        }
        settle();
        assertEquals(4, before);
        assertEquals(before, pageReceivers());
    }

    private static long pageReceivers() {
        // Matching by class-name prefix also counts inner and anonymous receiver classes declared
        // in those fragments.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getName().startsWith("com.symetix.xue.fragment.MineClassMine")).count();
    }

    @Test
    public void myPapersMockAndRealOpenOnline() {
        MyClassSupport.login("13866600001", "123456");
        View page = tab(1);
        // The list is ready once the print-version title appears; the checks then need a real exam
        // and a mock paper, and the same two type labels act as the filters clicked next.
        waitFor(() -> texts(page).contains("初一数学期末复习卷（打印版）"));
        List<String> t = texts(page);
        assertTrue(t.containsAll(Arrays.asList("2017年北京市中考数学试卷", "真题", "初一数学上册期中模拟卷", "模拟试卷")));
        MyClassSupport.click(page, "模拟试卷");
        t = texts(page);
        assertTrue(t.contains("初一数学上册期中模拟卷"));
        assertFalse(t.contains("2017年北京市中考数学试卷"));
        MyClassSupport.click(page, "真题");
        t = texts(page);
        assertTrue(t.contains("2017年北京市中考数学试卷"));
        assertFalse(t.contains("初一数学上册期中模拟卷"));

        // With the real-exam filter on, its test button opens the paper activity, whose
        // examPaperInfos must fill to four entries.
        MyClassSupport.click(page, "立即测试");
        Intent paper = nextStarted((Activity) page.getContext());
        ExamPaperActivity a = open(ExamPaperActivity.class, paper);
        waitFor(() -> a.examPaperInfos.size() == 4);
        assertTrue(texts(a).contains("2017年北京市中考数学试卷"));
    }

    @Test
    public void errorBookBySubjectAndTime() {
        // A new account keeps the error book to what this test submits.
        backend.addAccount("13866600101", "123456", "错题本");
        MyClassSupport.login("13866600101", "123456");
        MyClassSupport.submit("10121", "30604-B|30605-A");             // maths, a part of a group: 30605 wrong
        MyClassSupport.submit("101", "30301-A|30302-A,B,D|30303-2");   // maths: 30301 wrong
        MyClassSupport.submit("202", "30501-A|30502-2");               // physics: 30501 wrong
        View page = tab(3);
        RecyclerView list = ((PullLoadMoreRecyclerView) page.findViewById(R.id.mine_class_mine_course_rcy)).getRecyclerView();
        // The three submissions give three wrong answers across two subjects, so the unfiltered
        // list holds three items.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));

        MyClassSupport.click(page, "全部科目");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView subjects = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Finds the grid position whose adapter item is the maths label; the click passes that
        // position as both position and id.
        int maths = 0;
        while (!"数学".equals(subjects.getAdapter().getItem(maths))) maths++;
        subjects.performItemClick(null, maths, maths);
        // Maths leaves two items; the first row's stem is read from the HTML last loaded into its
        // MathView, a WebView, rather than from texts.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        // The adapter count can be right before the rows are laid out, so the children are waited
        // for too.
        waitFor(() -> list.getChildCount() == 2);
        MathView stem = list.getChildAt(0).findViewById(R.id.page_top_mathview);
        assertTrue(shadowOf(stem).getLastLoadDataWithBaseURL().data.contains("下列各数中是负数的是"));

        // the wrong question opens with the answer, the user's pick marked wrong
        list.getChildAt(0).performClick();
        Intent detail = nextStarted((Activity) page.getContext());
        ExamPaperDetailActivity d = open(ExamPaperDetailActivity.class, detail);
        // topicInfo carries the recorded pick, and the answer view's loaded HTML must contain the
        // correct option.
        assertEquals("A", d.topicInfo.getUserAnswer());
        MathView answer = d.findViewById(R.id.paper_answer_answer);
        assertTrue(answer.isShown());
        assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("<p>C</p>"));

        // The time filter opens a popup whose content is a LinearLayout of labels; all the
        // submissions were made during this test, so choosing the previous day empties the list
        // and shows the empty text.
        MyClassSupport.click(page, "近30天");
        LinearLayout times = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MyClassSupport.click(times, "昨天");
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
        assertTrue(texts(page).contains("还没有错题哦"));
    }

    /**
     * The empty error book's 去做题 turns to the question bank, also when a new Main shows the same
     * cached tab again (FragmentFactory), and closing either does not crash.
     */
    @Test
    public void emptyErrorBookGoesToTheQuestionBank() {
        // One fragment instance is added to two hosts in turn, the second after the first is
        // destroyed, as a cached tab would be.
        backend.addAccount("13866600103", "123456", "无错题");
        MyClassSupport.login("13866600103", "123456");
        MineClassFragment tab = new MineClassFragment();
        for (int shown = 0; shown < 2; shown++) {
            ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
            main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            ViewPager pager = main.get().findViewById(R.id.mine_class_viewpager);
            // Page 3's empty state offers a label that must turn the same pager to page 1.
            pager.setCurrentItem(3);
            waitFor(() -> true);
            View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(3).getView();
            assertTrue(waitFor(() -> texts(page).contains("还没有错题哦")));
            MyClassSupport.click(page, "去做题");
            assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
            // Finishing and running the host through pause, stop and destroy before the next round
            // means the second round reuses the fragment after its first host is gone.
            main.get().finish();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void myPapersReplyCanBeSerialized() throws Exception {
        MyClassSupport.login("13866600001", "123456");
        // reply, from the base class, runs the engine call with a listener and returns what the
        // listener received; that list is put into the reply bean.
        List<?> reply = reply(listener -> new MineClassMineQuestionEngine().getMineClassMineQuestion(RuntimeEnvironment.getApplication(), "1", listener));
        assertNotNull(reply);
        MineClassMineQuestionInfo info = new MineClassMineQuestionInfo();
        info.setData((List<MineQuestionDataInfo>) reply);
        // ObjectOutputStream throws NotSerializableException if any object reachable from info is
        // not Serializable, so writing into a throwaway byte stream is the whole check.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
    }

    @Test
    public void errorReportOfAPlan() {
        backend.addAccount("13866600102", "123456", "计划错题");
        MyClassSupport.login("13866600102", "123456");
        // A plain activity serves as the caller, so the next started intent can be read from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Plan 902 holds nothing wrong for this account, so the report activity must finish by
        // itself and show a toast.
        ReportErrBookActivity.lunch(from, "902", "第二周学习计划");
        ReportErrBookActivity none = open(ReportErrBookActivity.class, nextStarted(from));
        assertTrue(waitFor(none::isFinishing));
        assertEquals("本计划暂无错题", ShadowToast.getTextOfLatestToast());

        // plan 901 holds the lessons S70101 (question 30301) and S70102 (30401, 30402)
        MyClassSupport.submit("S70102", "30401-B|30402-1");
        MyClassSupport.submit("101", "30301-A");
        ReportErrBookActivity.lunch(from, "901", "第一周学习计划");
        ReportErrBookActivity r = open(ReportErrBookActivity.class, nextStarted(from));
        RecyclerView list = r.findViewById(R.id.recyclerview);
        // The report lists two items for plan 901 and shows the plan title passed to lunch.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(texts(r).contains("第一周学习计划"));
    }
}
