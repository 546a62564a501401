/*
 * Walks the exam-paper flow through real screens. A paper is opened the way course screens start
 * ExamPaperActivity, and its ViewPager pages are turned with options clicked by their visible
 * text. Submitting from the last page starts ExamPaperStatisticsActivity, which leads on to the
 * wrong-answers screen. The helpers share one pattern: a bare host Activity starts something, and
 * the next started intent is opened with the base class's open. Scores are checked against what
 * the backend recorded for the account, and right or wrong questions by the drawable behind each
 * statistics cell. One test makes each paper request fail in turn and checks that the loading
 * dialog goes away.
 */
package com.symetix.xue.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.ExamPaperActivity;
import com.symetix.xue.activity.ExamPaperErrActivity;
import com.symetix.xue.activity.ExamPaperStatisticsActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.detail.RecordedCourseDetailTest;
import com.symetix.xue.fragment.ExamPaperErrFragment;
import com.symetix.xue.fragment.ExamPaperFragment;
import com.symetix.xue.myclass.MyClassSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Taking a paper: open it, answer, submit; the statistics and the wrong-answers screen. */
@Config(qualifiers = "w360dp-h1600dp")
public class TakePaperTest extends AppTestBase {

    /** Opens the paper screen the way the course screens start it (launch(from) calls a lunch method). */
    private static ExamPaperActivity openPaper(java.util.function.Consumer<Activity> launch) {
        // A bare Activity acts as the caller, so the intent it starts can be read from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(from);
        return paperStartedBy(from);
    }

    private static ExamPaperActivity paperStartedBy(Activity from) {
        ExamPaperActivity a = open(ExamPaperActivity.class, nextStarted(from));
        // The result of waitFor is not asserted, so a paper that never loads comes back with an
        // empty examPaperInfos instead of failing here.
        waitFor(() -> a.examPaperInfos.size() > 0);
        return a;
    }

    /** Turns to page p and returns its view. */
    private static View page(ExamPaperActivity a, int p) {
        ((ViewPager) a.findViewById(R.id.exam_paper_viewpager)).setCurrentItem(p);
        waitFor(() -> true);
        // The pager keeps several page fragments alive; the page wanted is the one whose position
        // equals p.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamPaperFragment && ((ExamPaperFragment) f).position == p) return f.getView();
        }
        throw new AssertionError("no page " + p);
    }

    /** Answers each page: options like "A ." / "正确", a child's options after "n:" (e.g. "1:B ."). */
    private static void answer(ExamPaperActivity a, String... pages) {
        for (int p = 0; p < pages.length; p++) {
            View v = page(a, p);
            // Picks are separated by spaces. An empty page string gives a single empty pick, which
            // is skipped and leaves that page unanswered.
            for (String pick : pages[p].split(" ")) {
                if (pick.isEmpty()) continue;
                View scope = v;
                if (pick.contains(":")) {
                    LinearLayout children = v.findViewById(R.id.fragment_paper_child);
                    // The number before the colon is the child's index in fragment_paper_child, so
                    // "1:B" clicks "B ." inside the second child.
                    scope = children.getChildAt(Integer.parseInt(pick.substring(0, pick.indexOf(':'))));
                    pick = pick.substring(pick.indexOf(':') + 1);
                }
                // Judgment options are labelled 正确 or 错误 and clicked as given; letters get " ."
                // appended, so "A" clicks the text "A .".
                MyClassSupport.click(scope, pick.startsWith("正") || pick.startsWith("错") ? pick : pick + " .");
            }
        }
    }

    /** Submits from the last page and opens the statistics screen the app starts. */
    private static ExamPaperStatisticsActivity submit(ExamPaperActivity a) {
        // Submit is on the last page, which is at index size minus one.
        MyClassSupport.click(page(a, a.examPaperInfos.size() - 1), "提交");
        Intent stats = nextStarted(a);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        return open(ExamPaperStatisticsActivity.class, stats);
    }

    /** The statistics grid cells of the objective questions: name -> right (green) or wrong (red). */
    private static List<String> cells(ExamPaperStatisticsActivity s, boolean right) {
        // Reads each cell's background drawable resource: bg_paper_green counts as right and
        // bg_paper_red as wrong. Cells with any other background fall in neither list, and the
        // list keeps the adapter's order.
        GridView grid = s.findViewById(R.id.paper_statistics_object_grid);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.paper_statistics_item);
            int bg = shadowOf(cell.getBackground()).getCreatedFromResId();
            if (bg == (right ? R.drawable.bg_paper_green : R.drawable.bg_paper_red)) out.add(cell.getText().toString());
        }
        return out;
    }

    @Test
    public void lessonPracticeFromTheLessonListListsTheWrongOnesAnUnansweredJudgmentAmongThem() {
        backend.addAccount("13877700001", "123456", "做题人");
        MyClassSupport.login("13877700001", "123456");
        // course 102's lesson 1.3 (the third row of its open chapter) practises paper 308:
        // single, multiple, a group of two and a judgment
        RecordedCourseDetailActivity course = RecordedCourseDetailTest.openCourse("102");
        ExpandableListView lessons = course.findViewById(R.id.course_list_expandable);
        // Position 3 is the chapter's third lesson row, after the chapter's own row at position 0.
        lessons.getAdapter().getView(3, null, lessons).findViewById(R.id.totle_ll).performClick();
        ExamPaperActivity a = paperStartedBy(course);
        assertEquals(4, a.examPaperInfos.size());
        // Page 3 is the group: its child 0 gets C and child 1 gets A. The empty fourth string
        // leaves the judgment unanswered.
        answer(a, "A", "A C", "0:C 1:A", "");
        ExamPaperStatisticsActivity s = submit(a);
        // Group children are numbered 3-1 and 3-2. Here 3-1 is right, while 3-2 and the unanswered
        // 4 are wrong.
        assertEquals(Arrays.asList("1", "2", "3-1"), cells(s, true));
        assertEquals(Arrays.asList("3-2", "4"), cells(s, false));
        assertEquals(15, backend.lastScore("13877700001", "308"));

        MyClassSupport.click(s, "错题解析");
        ExamPaperErrActivity err = open(ExamPaperErrActivity.class, nextStarted(s));
        ViewPager pager = err.findViewById(R.id.exam_paper_viewpager);
        // Two wrong-answer pages: the group and the judgment.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        waitFor(() -> true);
        // the wrong ones are the group and the unanswered judgment, each shown with its answers
        List<String> wrong = new ArrayList<>();
        for (Fragment f : err.getSupportFragmentManager().getFragments()) {
            wrong.add(((ExamPaperErrFragment) f).topicInfo.getId());
            assertTrue(texts(f.getView()).contains("答案"));
        }
        assertEquals(Arrays.asList("30803", "30806"), wrong);
    }

    @Test
    public void scoreOfAllRightPartlyRightAndUnansweredPapers() {
        backend.addAccount("13877700002", "123456", "算分");
        MyClassSupport.login("13877700002", "123456");
        // course 101 practises paper 303 (single C, multiple A B D, judgment false), 5 points each
        ExamPaperActivity a = openPaper(from -> ExamPaperActivity.lunch(from, "101", 4));
        // All three right gives the full 15 and no wrong answers, so 错题解析 only shows a toast.
        answer(a, "C", "A B D", "错误");
        ExamPaperStatisticsActivity s = submit(a);
        assertEquals(15, backend.lastScore("13877700002", "303"));
        assertEquals(3, cells(s, true).size());
        MyClassSupport.click(s, "错题解析");
        assertEquals("没有错题可以查看", ShadowToast.getTextOfLatestToast());

        a = openPaper(from -> ExamPaperActivity.lunch(from, "101", 4));
        // Only the single is right (A B misses D, and 正确 is wrong), giving 5 of 15 with questions
        // 2 and 3 red.
        answer(a, "C", "A B", "正确");
        s = submit(a);
        assertEquals(5, backend.lastScore("13877700002", "303"));
        assertEquals(Arrays.asList("2", "3"), cells(s, false));

        // the variant questions of course 101 (paper 304), sent without an answer
        a = openPaper(from -> ExamPaperActivity.lunch(from, "101", 3));
        // Two empty picks leave both questions of paper 304 unanswered: the score is 0 and both
        // cells are red.
        answer(a, "", "");
        s = submit(a);
        assertEquals(0, backend.lastScore("13877700002", "304"));
        assertEquals(Arrays.asList("1", "2"), cells(s, false));
    }

    @Test
    public void multipleChoicePickedOutOfKeyOrderCountsRight() {
        backend.addAccount("13877700009", "123456", "乱序");
        MyClassSupport.login("13877700009", "123456");
        // paper 303: single C, multiple A B D (picked here as D B A), judgment false
        ExamPaperActivity a = openPaper(from -> ExamPaperActivity.lunch(from, "101", 4));
        // D B A against the key A B D still scores 15, so the order in which options are picked
        // must not matter.
        answer(a, "C", "D B A", "错误");
        ExamPaperStatisticsActivity s = submit(a);
        assertEquals(15, backend.lastScore("13877700009", "303"));
        assertEquals(Arrays.asList("1", "2", "3"), cells(s, true));
    }

    /** Each way of loading a paper, its request failing: the loading spinner goes away. */
    @Test
    public void paperThatFailsToLoadStopsItsSpinner() {
        backend.addAccount("13877700011", "123456", "断网");
        MyClassSupport.login("13877700011", "123456");
        // endpoints[i] goes with launches.get(i): each launch loads its paper through that one
        // request, and the loop makes it fail.
        String[] endpoints = {"paperOne", "startPractice", "transform", "practiceList"};
        List<java.util.function.Consumer<Activity>> launches = Arrays.asList(
                from -> ExamPaperActivity.lunch(from, "303", "试卷"),
                from -> ExamPaperActivity.lunch2(from, "1", "101"),
                from -> ExamPaperActivity.lunch(from, "101", 3),
                from -> ExamPaperActivity.lunch(from, "101", 4));
        try {
            for (int i = 0; i < endpoints.length; i++) {
                backend.fail(endpoints[i]);
                Activity from = Robolectric.buildActivity(Activity.class).setup().get();
                launches.get(i).accept(from);
                ExamPaperActivity a = open(ExamPaperActivity.class, nextStarted(from));
                // Right after opening, the latest dialog is the loading spinner, and it has to
                // close even though its request failed.
                Dialog loading = ShadowDialog.getLatestDialog();
                assertTrue(endpoints[i], waitFor(() -> !loading.isShowing()));
                assertEquals(0, a.examPaperInfos.size());
            }
        } finally {
            // Clears the failure in finally, so no later test inherits a failing endpoint.
            backend.fail(null);
        }
    }

    @Test
    public void unansweredJudgmentShowsItsCorrectOptionAmongTheWrongOnes() {
        backend.addAccount("13877700010", "123456", "判断题");
        MyClassSupport.login("13877700010", "123456");
        // paper 303: single C, multiple A B D, judgment false (left unanswered here)
        ExamPaperActivity a = openPaper(from -> ExamPaperActivity.lunch(from, "101", 4));
        answer(a, "C", "A B D", "");
        ExamPaperStatisticsActivity s = submit(a);
        MyClassSupport.click(s, "错题解析");
        ExamPaperErrActivity err = open(ExamPaperErrActivity.class, nextStarted(s));
        // The judgment is the only wrong answer, so the first fragment is its page.
        View judgment = err.getSupportFragmentManager().getFragments().get(0).getView();
        ImageView isTrue = judgment.findViewById(R.id.paper_judgment_choose1);
        ImageView isFalse = judgment.findViewById(R.id.paper_judgment_choose2);
        // Nothing was chosen, yet 错误 carries the correct mark and 正确 stays normal, so the right
        // option is shown.
        assertEquals(R.drawable.icon_paper_choose_normal, shadowOf(isTrue.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_paper_choose_correct, shadowOf(isFalse.getDrawable()).getCreatedFromResId());
    }
}
