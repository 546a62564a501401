/*
 * Tests study groups: joining through a group QR code, the group detail with members, and
 * recording study done through a group plan. After newUser the reader either owns book N70101 or
 * not. Each group scan goes through StudySupport.scan, which answers with a toast, the group
 * detail screen, or both. The join button leads to different screens depending on membership, and
 * a lesson started from the plan carries plan and content ids that saveEasyStudyProcess sends to
 * the backend as "saveGroupStudy".
 */
package com.symetix.xue.study;

import static com.symetix.xue.study.StudySupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.AynchronousCourseActivity;
import com.symetix.xue.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Joining a study group by its QR code, its detail, members and plan records. */
public class GroupTest extends AppTestBase {

    @Test
    public void scanTheGroupCodeToJoinThenSeeMembersAndPlan() {
        String phone = "13922220501";
        newUser(backend, phone);
        backend.setStudyCodeState("N70101", "self", phone);
        // The scan screen serves only as the starting activity for opening the book list.
        Activity list = bookList(open(CaptureActivity.class, new Intent()));
        assertTrue(texts(list).contains("您还没有加入学习小组哦！"));

        // The join button goes to JoinGroupActivity while the reader is in no group.
        Activity join = follow(click(list, R.id.join_at_now_tv));   // isPass: not in a group
        assertEquals("JoinGroupActivity", join.getClass().getSimpleName());
        Intent scanner = click(join, R.id.scan_to_join_group);
        assertEquals("CaptureActivity", screen(scanner));
        // Scanning group 801's code joins it, toasts the group name and opens its detail screen.
        Intent detail = nextStarted(scan(groupUrl("801")));
        assertTrue(waitFor(() -> "成功加入初一（3）班易学小组".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("StudyGroupDetailActivity", screen(detail));
        // The detail screen is opened for BOOK ("701").
        assertEquals(BOOK, detail.getStringExtra("bookId"));

        list = bookList(follow(detail));
        Activity members = follow(click(list, R.id.easy_study_group_ll));
        // newUser names accounts "学生" plus the last four digits of the phone, so this reader is
        // listed as "学生0501".
        assertTrue(waitFor(() -> texts(members).contains("学生0501")));
        assertTrue(texts(members).containsAll(Arrays.asList("小明", "小红")));
        // Once the reader is a member, the same button shows that they have joined.
        Activity passed = follow(click(list, R.id.join_at_now_tv));   // isPass: in the group
        assertTrue(texts(passed).contains("你已加入学习小组"));

        // the current plan's contents; one studied through the plan is recorded for the group
        RecyclerView plan = (RecyclerView) list.findViewById(R.id.easy_study_plan_rcy);
        // The current plan holds 3 items; position 1 is lesson S70104.
        assertEquals(3, plan.getAdapter().getItemCount());
        plan.findViewHolderForAdapterPosition(1).itemView.performClick();   // 第4课 绝对值
        Intent lesson = nextStarted(list);
        // The content id joins the plan id and the lesson code with a hyphen.
        assertEquals("902-S70104", lesson.getStringExtra("contentID"));
        AynchronousCourseActivity course = follow(lesson);
        // Saves progress directly with the plan and content ids carried by the intent, as the
        // course screen would.
        course.saveEasyStudyProcess(lesson.getStringExtra("planID"), "A", lesson.getStringExtra("contentID"));
        // backend.calls() lists the names of the calls received, so a group study record shows up
        // as "saveGroupStudy".
        assertTrue(waitFor(() -> backend.calls().contains("saveGroupStudy")));
        Activity again = bookList(course);
        assertTrue(waitFor(() -> texts(again).contains("已学习")));

        // Scanning the same group again only toasts that the reader is already a member.
        scan(groupUrl("801"));
        assertTrue(waitFor(() -> "已经加入该小组".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void joiningIsRefusedWithoutTheBookOrInAnotherGroup() {
        newUser(backend, "13922220502");   // book not activated
        // Without the book activated, joining is refused with a toast and no screen opens.
        CaptureActivity c = scan(groupUrl("801"));
        assertTrue(waitFor(() -> "请先激活本书再加入小组".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(c).getNextStartedActivity());
        // Group 899 does not exist.
        scan(groupUrl("899"));
        assertTrue(waitFor(() -> "小组不存在".equals(ShadowToast.getTextOfLatestToast())));

        // This account is already in another group of the book; the scan names that group and
        // opens its detail instead.
        login("13800000003");   // already in the other group of the book
        Intent mine = nextStarted(scan(groupUrl("801")));
        assertEquals("您已加入本书的学习小组：初一（5）班易学小组", ShadowToast.getTextOfLatestToast());
        assertEquals("StudyGroupDetailActivity", screen(mine));
    }
}
