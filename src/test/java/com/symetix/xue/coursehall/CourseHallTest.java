/*
 * Drives the course hall tab of the main screen through the Hall helper. The asserted page numbers
 * fix the pager positions: 0 mini classes, 1 knowledge points, 2 question bank, and 3, 4 and 5 the
 * matching choosers. A recorded-course choice is kept in SPUtil under course_levelid,
 * course_gradeid and course_subjectid. The second test seeds these keys so the hall opens on a
 * known list. The last test puts a SelectCourseAdapter grid in a bare activity to check single
 * choice across recycled holders. card and the two text helpers read views by id.
 */
package com.symetix.xue.coursehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.adapter.SelectCourseAdapter;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.fragment.CourseHallChooseCourseFragment;
import com.symetix.xue.fragment.CourseHallChooseMiniClassFragment;
import com.symetix.xue.fragment.CourseHallChooseQuestionBankFragment;
import com.symetix.xue.fragment.CourseHallKnowledgePointFragment;
import com.symetix.xue.fragment.CourseHallMiniClassFragment;
import com.symetix.xue.fragment.CourseHallQuestionBankFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The course hall tab of Main, against the backend stand-in's catalogue. */
public class CourseHallTest extends AppTestBase {

    /**
     * Ids shared by several tests: the knowledge point list and the title field of each of its
     * rows.
     */
    private static final int KP_LIST = R.id.record_lesson_recycle_view;
    private static final int TITLE = R.id.course_hall_com_lesson_name;
    /**
     * The first-page titles, in the order shown, for the choice the first test ends on and the
     * second test seeds.
     */
    private static final List<String> BIOLOGY = Arrays.asList("高二生物·细胞的分子组成", "高二生物·细胞的结构",
            "高二生物·物质跨膜运输", "高二生物·酶与ATP", "高二生物·光合作用", "高二生物·细胞呼吸");

    /** Recorded courses: level, grade and subject pick the list; no match shows the empty state; kept and restored. */
    @Test
    public void recordedCoursesFollowTheChosenLevelGradeAndSubject() {
        Hall h = Hall.open();
        assertEquals(1, h.page());
        RecyclerView list = Hall.list(h.part(CourseHallKnowledgePointFragment.class), KP_LIST);
        Hall.layout(list);
        // The first row of the opening list carries the choose-more button that leads to page 4,
        // the recorded-course chooser.
        list.getChildAt(0).findViewById(R.id.mine_class_choose_more).performClick();
        h.settle();
        assertEquals(4, h.page());
        CourseHallChooseCourseFragment chooser = h.part(CourseHallChooseCourseFragment.class);
        assertEquals(Arrays.asList("小学", "初中", "高中"), Hall.entries(chooser, R.id.course_select_learning_stages));
        assertEquals(Arrays.asList("初一", "初二", "初三"), Hall.entries(chooser, R.id.course_select_grade));
        Hall.pick(chooser, R.id.course_select_learning_stages, "小学"); // no courses there: not choosable
        // The level is still 初中 after tapping 小学, which shows the tap was ignored.
        assertEquals("初中", Hall.chosen(chooser, R.id.course_select_learning_stages));
        Hall.pick(chooser, R.id.course_select_grade, "初三");
        h.settle();
        Hall.pick(chooser, R.id.course_select_course, "物理");
        Hall.click(chooser, R.id.course_hall_select_course_start_learn);
        h.settle();
        assertEquals(1, h.page());
        Fragment kp = h.part(CourseHallKnowledgePointFragment.class);
        RecyclerView nothing = Hall.list(kp, KP_LIST);
        Hall.layout(nothing);
        // No course matches, so the list holds one row: the empty state, which repeats level,
        // grade and subject and keeps its choose button visible.
        assertEquals(1, nothing.getChildCount());
        View empty = nothing.getChildAt(0);
        assertEquals(Arrays.asList("初中", "初三", "物理"), Arrays.asList(text(empty, R.id.tv1), text(empty, R.id.tv2),
                text(empty, R.id.tv3)));
        assertTrue(empty.findViewById(R.id.mine_class_choose_more).isShown());

        Hall.click(kp, R.id.choose_ll);
        h.settle();
        CourseHallChooseCourseFragment again = h.part(CourseHallChooseCourseFragment.class);
        Hall.pick(again, R.id.course_select_learning_stages, "高中");
        h.settle();
        // Called on the whole grid, chosen returns every highlighted entry, so this proves only
        // one level stays chosen.
        assertEquals(Arrays.asList("高中"), Hall.chosen(Hall.grid(again, R.id.course_select_learning_stages)));
        Hall.pick(again, R.id.course_select_grade, "高二");
        h.settle();
        // 生物 is picked only after the 加载更多 entry has been tapped.
        Hall.pick(again, R.id.course_select_course, "加载更多");
        Hall.pick(again, R.id.course_select_course, "生物");
        Hall.click(again, R.id.course_hall_select_course_start_learn);
        h.settle();
        assertEquals(BIOLOGY, Hall.rows(Hall.list(h.part(CourseHallKnowledgePointFragment.class), KP_LIST), TITLE));
        Context app = RuntimeEnvironment.getApplication();
        // Starting to learn stores the choice under these three keys, and the hall reads them when
        // it starts again.
        assertEquals(Arrays.asList("14", "16", "8"), Arrays.asList(SPUtil.getString(app, "course_levelid"),
                SPUtil.getString(app, "course_gradeid"), SPUtil.getString(app, "course_subjectid")));

        // Started again: the list comes back for the kept choice, and the chooser shows it.
        Hall back = Hall.open();
        Fragment restored = back.part(CourseHallKnowledgePointFragment.class);
        assertEquals(BIOLOGY, Hall.rows(Hall.list(restored, KP_LIST), TITLE));
        Hall.click(restored, R.id.choose_ll);
        back.settle();
        CourseHallChooseCourseFragment shown = back.part(CourseHallChooseCourseFragment.class);
        assertEquals(Arrays.asList("高中", "高二"), Arrays.asList(Hall.chosen(shown, R.id.course_select_learning_stages),
                Hall.chosen(shown, R.id.course_select_grade)));
    }

    /** Knowledge point list: scrolling loads the next page, the last one stops with "no more"; a row opens its course. */
    @Test
    public void knowledgePointListPagesToTheEndAndOpensACourse() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeding the kept choice opens the hall straight on this list without going through the
        // chooser.
        SPUtil.put(app, "course_levelid", "14");
        SPUtil.put(app, "course_gradeid", "16");
        SPUtil.put(app, "course_subjectid", "8");
        Hall h = Hall.open();
        Fragment kp = h.part(CourseHallKnowledgePointFragment.class);
        RecyclerView rows = Hall.list(kp, KP_LIST);
        assertEquals(6, rows.getAdapter().getItemCount());

        // Reaching the end shows the loading footer until the next page arrives. After settling,
        // the footer is gone and the first row of page 2 sits at position 6.
        Hall.scrollToEnd(rows);
        assertEquals("加载中...", Hall.footer(kp, KP_LIST));
        h.settle();
        assertNull(Hall.footer(kp, KP_LIST));
        assertEquals("高二生物·细胞的增殖", Hall.rows(rows, TITLE).get(6));

        Hall.scrollToEnd(rows); // page 3: nothing left
        h.settle();
        // Scrolling back a little and to the end again starts another load. This time the footer
        // reads 木有更多课程了, and the count stays at 7: six from page 1 and one from page 2.
        rows.scrollBy(0, -10);
        Hall.scrollToEnd(rows);
        assertEquals("木有更多课程了", Hall.footer(kp, KP_LIST));
        h.settle();
        assertNull(Hall.footer(kp, KP_LIST));
        assertEquals(7, rows.getAdapter().getItemCount());

        // Position 6 is scrolled into view and laid out so that its holder exists before the
        // click.
        rows.scrollToPosition(6);
        Hall.layout(rows);
        rows.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent detail = nextStarted(h.main);
        assertEquals(RecordedCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("117", detail.getStringExtra("id"));
    }

    /** Mini classes: level and subject pick the list; a row opens the mini class. */
    @Test
    public void miniClassesFollowTheChosenSubjectAndOpen() {
        Hall h = Hall.open();
        // The mini class tab switches the pager to page 0.
        Hall.click(h.hall(), R.id.course_hall_tv_mini_class);
        h.settle();
        assertEquals(0, h.page());
        Hall.click(h.part(CourseHallMiniClassFragment.class), R.id.choose_ll);
        h.settle();
        assertEquals(3, h.page());
        CourseHallChooseMiniClassFragment chooser = h.part(CourseHallChooseMiniClassFragment.class);
        // The mini-class chooser opens with 初中 already chosen as the level.
        assertEquals("初中", Hall.chosen(chooser, R.id.course_select_learning_stages));
        Hall.pick(chooser, R.id.course_select_course, "数学");
        Hall.click(chooser, R.id.course_hall_select_course_start_learn);
        h.settle();
        assertEquals(0, h.page());
        RecyclerView rows = Hall.list(h.part(CourseHallMiniClassFragment.class), R.id.course_hall_mini_class_recy);
        // Exactly one mini class matches, and its type label reads 微课.
        assertEquals(Arrays.asList("三分钟搞懂数轴"), Hall.rows(rows, TITLE));
        assertEquals(Arrays.asList("微课"), Hall.rows(rows, R.id.course_hall_lesson_type));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent mini = nextStarted(h.main);
        assertEquals(MiniClassActivity.class.getName(), mini.getComponent().getClassName());
        assertEquals("201", mini.getStringExtra("id"));
    }

    /** Question bank: exam, paper type, year, region and subject pick the papers; no match shows the choice. */
    @Test
    public void questionBankFollowsTheChosenExamYearRegionAndSubject() {
        Hall h = Hall.open();
        Hall.click(h.hall(), R.id.course_hall_tv_question_bank);
        h.settle();
        Hall.click(h.part(CourseHallQuestionBankFragment.class), R.id.choose_ll);
        h.settle();
        assertEquals(5, h.page());
        CourseHallChooseQuestionBankFragment chooser = h.part(CourseHallChooseQuestionBankFragment.class);
        // The exam card is chosen first, then year, province and city. Province is settled before
        // the city is chosen, and the three labels then read 2017, 北京市 and 北京市.
        Hall.click(chooser, R.id.question_bank_cv_middle);
        Hall.choose(chooser, R.id.question_bank_cv_select_year, 1);
        Hall.choose(chooser, R.id.question_bank_cv_select_province, 1);
        h.settle();
        Hall.choose(chooser, R.id.question_bank_cv_select_city, 1);
        assertEquals(Arrays.asList("2017", "北京市", "北京市"), Arrays.asList(text(chooser, R.id.question_bank_tv_select_year),
                text(chooser, R.id.question_bank_tv_select_province), text(chooser, R.id.question_bank_tv_select_city)));
        Hall.pick(chooser, R.id.question_bank_select_course, "数学");
        Hall.click(chooser, R.id.course_hall_select_course_start_learn);
        h.settle();
        // Starting to learn returns to page 2, where one past paper is listed.
        assertEquals(2, h.page());
        Fragment bank = h.part(CourseHallQuestionBankFragment.class);
        RecyclerView rows = Hall.list(bank, R.id.course_question_bank_list);
        assertEquals(Arrays.asList("2017年北京市中考数学试卷"), Hall.rows(rows, R.id.homelist_title_tv));
        assertEquals(Arrays.asList("真题"), Hall.rows(rows, R.id.question_type_tv));

        Hall.click(bank, R.id.choose_ll);
        h.settle();
        CourseHallChooseQuestionBankFragment again = h.part(CourseHallChooseQuestionBankFragment.class);
        // The chooser reopens with the city chosen earlier.
        assertEquals("北京市", text(again, R.id.question_bank_tv_select_city));
        // Switching to question_bank_cv_now_paper while keeping every other choice finds nothing,
        // so the empty view repeats all six choices.
        Hall.click(again, R.id.question_bank_cv_now_paper);
        Hall.click(again, R.id.course_hall_select_course_start_learn);
        h.settle();
        Fragment none = h.part(CourseHallQuestionBankFragment.class);
        assertTrue(none.getView().findViewById(R.id.empty_ie).isShown());
        assertEquals(Arrays.asList("中考", "模拟试卷", "2017", "北京市", "北京市", "数学"), Arrays.asList(text(none, R.id.tv1),
                text(none, R.id.tv2), text(none, R.id.tv3), text(none, R.id.tv4), text(none, R.id.tv5), text(none, R.id.tv6)));

        // "查看全部" drops year, region and subject: every mock paper of the middle-school exam.
        Hall.click(none, R.id.choose_ll);
        h.settle();
        Hall.click(h.part(CourseHallChooseQuestionBankFragment.class), R.id.course_hall_select_course_check_all);
        h.settle();
        RecyclerView all = Hall.list(h.part(CourseHallQuestionBankFragment.class), R.id.course_question_bank_list);
        assertEquals(Arrays.asList("初一数学上册期中模拟卷"), Hall.rows(all, R.id.homelist_title_tv));
    }

    /** The SelectCourse grid built without a locked row: every entry can be chosen, one at a time, also after scrolling. */
    @Test
    public void choiceGridLocksNoEntryAndShowsOneChoice() {
        // A bare Robolectric activity hosts the adapter on its own, apart from the hall.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 30; i++) names.add("科目" + i);
        List<Integer> clicked = new ArrayList<>();
        SelectCourseAdapter adapter = new SelectCourseAdapter(screen, names, false, null);
        // clicked records every position the adapter passes to its item-click listener.
        adapter.setOnItemClick(clicked::add);
        RecyclerView grid = new RecyclerView(screen);
        grid.setLayoutManager(new GridLayoutManager(screen, 3));
        grid.setAdapter(adapter);
        // A fixed height of 300 pixels limits how many of the ten rows of three are on screen at
        // once.
        screen.setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        Hall.layout(grid);
        card(grid, 0).performClick();
        assertEquals(Arrays.asList(0), clicked);
        // Called on the grid, chosen lists every entry shown as chosen, and one click gives
        // exactly one.
        assertEquals(Arrays.asList("科目0"), Hall.chosen(grid));

        // Scrolled away and back, the entries sit in other holders: a new choice still leaves one green.
        grid.scrollToPosition(29);
        Hall.layout(grid);
        grid.scrollToPosition(0);
        Hall.layout(grid);
        card(grid, 4).performClick();
        Hall.layout(grid);
        assertEquals(Arrays.asList("科目4"), Hall.chosen(grid));
        // The adapter's own choice position agrees with the view: 4.
        assertEquals(4, adapter.getChoosePosition());
    }

    /**
     * The holder is looked up by adapter position, so that position must be laid out first or the
     * lookup gives null.
     */
    private static View card(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_select_course_item_cardview);
    }

    private static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    /**
     * Reads a TextView by id. Both tests use this overload for list rows, such as the empty-state
     * row, as well as for fragment views.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
