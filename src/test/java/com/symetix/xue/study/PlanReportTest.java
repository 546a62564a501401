/*
 * Tests that the group's plan and the study report show which weeks' lessons the reader studied.
 * Each test joins a group with the book owned, studies lessons through StudySupport.study (which
 * waits for the backend's "saveStudy"), opens the book list, then follows the plan or report
 * screens. The report marks each week row with a complete or not-complete drawable, and the
 * pass-chapter screen shows only plans that have ended.
 */
package com.symetix.xue.study;

import static com.symetix.xue.study.StudySupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The group's study plan and the study report show what the reader studied. */
public class PlanReportTest extends AppTestBase {

    @Test
    public void planAndReportShowWhatWasStudied() {
        String phone = "13922220401";
        newUser(backend, phone);
        backend.setStudyCodeState("N70101", "self", phone);
        assertEquals("StudyGroupDetailActivity", screen(nextStarted(scan(groupUrl("801")))));
        study(backend, "S70101");
        // S70101 and S70102 make up the whole first week's plan.
        Activity course = study(backend, "S70102");   // the whole first week's plan

        Activity list = bookList(course);
        Activity plan = follow(click(list, R.id.study_play_ll));
        // Either the week title or a lesson name shows that the plan has loaded.
        assertTrue(waitFor(() -> texts(plan).contains("第一周学习计划") || texts(plan).contains("第2课 数轴")));
        List<String> shown = texts(plan);
        int done = shown.indexOf("已完成本时间段学习计划，请继续加油");
        int open = shown.indexOf("还没有完成本时间段学习计划哦~");
        // The first week's "done" message must come before the second week's "not done" message in
        // the screen's text order; the list is printed if this fails.
        assertTrue(shown.toString(), done >= 0 && open > done);   // week 1 done, week 2 not

        Activity report = follow(click(list, R.id.easy_study_report_ll));
        ListView weeks = (ListView) report.findViewById(R.id.easystudy_ls);
        // One report row per plan week.
        assertTrue(waitFor(() -> weeks.getChildCount() == 2));
        // The first week has the complete icon and the second week the not-complete icon.
        assertEquals(R.drawable.studyreport_complete, drawableOf(weeks, 0));
        assertEquals(R.drawable.studyreport_not_complete, drawableOf(weeks, 1));

        // Opens the first week's detail from its row's check button.
        Activity detail = follow(click2(report, weeks, 0));
        assertTrue(waitFor(() -> texts(detail).contains("第一周学习计划")));
        assertTrue(texts(detail).containsAll(Arrays.asList("1", "第1课 正数和负数（课本讲解）", "第2课 数轴")));

        Activity passed = follow(click(detail, R.id.pass_chapter_btn));
        assertTrue(waitFor(() -> texts(passed).contains("已完成本时间段学习计划，请继续加油")));
        assertFalse(texts(passed).contains("第二周学习计划"));   // only plans that ended
    }

    @Test
    public void planWithAnEmptyFirstWeekShowsTheLaterWeeks() {
        String phone = "13922220402";
        newUser(backend, phone);
        backend.setStudyCodeState("N70101", "self", phone);
        // Group 803 has plan 903, which is empty, and plan 904.
        assertEquals("StudyGroupDetailActivity", screen(nextStarted(scan(groupUrl("803")))));   // plans 903 (empty), 904

        Activity list = bookList(follow(scanCode("S70101")));
        Activity plan = follow(click(list, R.id.study_play_ll));
        // The not-done message shows that plan 904 is still listed after the empty one.
        assertTrue(waitFor(() -> texts(plan).contains("还没有完成本时间段学习计划哦~")));   // week 904 is listed
    }

    private static int drawableOf(ListView rows, int row) {
        // getChildAt counts only rows on screen, so row indices must be visible rows.
        ImageView iv = (ImageView) rows.getChildAt(row).findViewById(R.id.completeOrNot_iv);
        // Compares resource ids, taken from the Robolectric shadow of the drawable the row's icon
        // was created from.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private static android.content.Intent click2(Activity a, ListView rows, int row) {
        // Clicks the row's check button, then returns the screen the activity started.
        rows.getChildAt(row).findViewById(R.id.check_btn).performClick();
        return nextStarted(a);
    }
}
