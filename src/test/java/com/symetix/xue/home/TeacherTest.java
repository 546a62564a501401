/*
 * Follows FamouseTeacherActivity to FamouseTeacherDetailsActivity and on to a course, opening each
 * screen with the intent the previous one started. It then opens the detail screen with no teacher
 * and checks that it falls back to the list.
 */
package com.symetix.xue.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.FamouseTeacherActivity;
import com.symetix.xue.activity.FamouseTeacherDetailsActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;

import org.junit.Test;

public class TeacherTest extends AppTestBase {

    /** The teacher list, a teacher's detail with the teacher's courses, a course opened from it. */
    @Test
    public void teacherListToDetailWithCourses() {
        FamouseTeacherActivity list = open(FamouseTeacherActivity.class, new Intent());
        final ListView teachers = (ListView) list.findViewById(R.id.famouse_teacher_lv);
        // Waits for the adapter and for three laid-out rows, since the list fills only after the
        // reply.
        assertTrue(waitFor(() -> teachers.getAdapter() != null && teachers.getChildCount() == 3));
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("王立新", "数学", "3")));
        teachers.performItemClick(teachers.getChildAt(0), 0, 0);
        Intent toDetail = nextStarted(list);
        assertEquals(FamouseTeacherDetailsActivity.class.getName(), toDetail.getComponent().getClassName());
        // The teacher id travels under the extra key teacher, not under id as the course screens
        // use.
        assertEquals("21", toDetail.getStringExtra("teacher"));

        FamouseTeacherDetailsActivity detail = open(FamouseTeacherDetailsActivity.class, toDetail);
        final TextView name = (TextView) detail.findViewById(R.id.famouse_teacher_detail_tv_teacher_name);
        assertTrue(waitFor(() -> "王立新".equals(name.getText().toString())));
        assertEquals("3人点赞", ((TextView) detail.findViewById(R.id.famouse_teacher_detail_tv_person_number)).getText().toString());
        final RecyclerView[] courses = new RecyclerView[1];
        // The course list is looked up again on every poll and is allowed to be null until it
        // appears; the array lets the lambda keep what it found.
        assertTrue(waitFor(() -> (courses[0] = (RecyclerView) detail.findViewById(R.id.famouse_teacher_detail_rcl)) != null
                && courses[0].getChildCount() > 0));
        // All three courses are in the adapter, while the wait above needed only some rows to be
        // laid out.
        assertEquals(3, courses[0].getAdapter().getItemCount());
        assertTrue(texts(detail).contains("初一数学同步精讲"));
        courses[0].getChildAt(0).performClick();
        Intent course = nextStarted(detail);
        assertEquals(RecordedCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("id"));

        // Without a teacher id the screen offers the teacher list instead.
        FamouseTeacherDetailsActivity none = open(FamouseTeacherDetailsActivity.class, new Intent());
        none.findViewById(R.id.mine_class_choose_more).performClick();
        assertEquals(FamouseTeacherActivity.class.getName(), nextStarted(none).getComponent().getClassName());
        // Offering the list also finishes this screen, rather than stacking the list on top of it.
        assertTrue(none.isFinishing());
    }
}
