/*
 * Tests activation codes against the shared test backend. Stored code states (unused, other,
 * notopen, shelved, expired, self) decide which screen, dialog or toast follows a scan or an
 * "agree". Each test logs in a fresh phone with newUser, sets code states with setStudyCodeState,
 * and drives screens through StudySupport's scanCode, follow and click. Assertions then read the
 * backend's stored state or orders to confirm the app's answer. Changed states carry over to later
 * scans within the test, so order matters, and the purchase test resets N70107 at its end.
 */
package com.symetix.xue.study;

import static com.symetix.xue.study.StudySupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.BindingActiveActivity;
import com.symetix.xue.activity.EasyStudyListActivity;
import com.symetix.xue.activity.WriteSchoolRoolNumActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Activating a study code, and the activation rules holding. */
public class ActivationTest extends AppTestBase {

    /** Scans the activation code and presses "agree" on the binding screen; returns that screen. */
    private static BindingActiveActivity agree(String code) {
        // follow opens the binding screen named by the intent that the scan started.
        BindingActiveActivity b = follow(scanCode(code));
        // Waits for the latest dialog to close before the box is ticked; the wait's result is not
        // asserted here.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) b.findViewById(R.id.ck_agree_ues)).setChecked(true);
        // The caller reads the outcome afterwards, from the next started screen, from dialogTexts
        // or from backend state.
        b.findViewById(R.id.btn_agree_to_use).performClick();
        return b;
    }

    @Test
    public void activateANewCodeThenStudyItsBook() {
        String phone = "13922220201";
        newUser(backend, phone);
        backend.setStudyCodeState("N70107", "unused", null);
        // Before activation, a lesson code of the book (S70104) leads to the activation reminder;
        // after activation the same scan leads to the course.
        assertEquals("ReminderToActiveActivity", screen(scanCode("S70104")));

        BindingActiveActivity b = follow(scanCode("N70107"));
        assertTrue(waitFor(() -> texts(b).contains("《易学贴·初一数学（上）》")));
        // Without the agreement box ticked, the click only toasts, and the code stays "unused" in
        // the backend.
        b.findViewById(R.id.btn_agree_to_use).performClick();
        assertEquals("请勾选用户使用协议", ShadowToast.getTextOfLatestToast());
        assertEquals("unused", backend.studyCodeState("N70107"));

        ((CheckBox) b.findViewById(R.id.ck_agree_ues)).setChecked(true);
        // click presses the button and returns the screen it starts.
        Intent status = click(b, R.id.btn_agree_to_use);
        assertEquals("ActiveStatusActivity", screen(status));
        assertEquals("active", backend.studyCodeState("N70107"));
        // The "endtime" extra is in seconds, so it is multiplied by 1000 before formatting; for
        // example 1700000000 becomes 1700000000000 ms. The status screen must show that date.
        String until = CommonUtils.getTimeNYR(Long.parseLong(status.getStringExtra("endtime")) * 1000);
        Activity done = follow(status);
        assertTrue(texts(done).contains(until));

        assertEquals("AynchronousCourseActivity", screen(scanCode("S70104")));
        // Opens the book list for BOOK ("701") as the app does, from the status screen.
        EasyStudyListActivity.lunch(done, "易学贴·初一数学（上）", BOOK);
        Activity list = follow(nextStarted(done));
        RecyclerView lessons = (RecyclerView) list.findViewById(R.id.easy_study_course_rcy);
        // The activated book lists 7 lessons.
        assertTrue(waitFor(() -> lessons.getAdapter().getItemCount() == 7));
        assertTrue(texts(list).contains("第4课 绝对值"));
    }

    @Test
    public void refusedCodesStayRefused() {
        String phone = "13922220202";
        newUser(backend, phone);
        // N70103 belongs to another phone. The error screen shows the code as "NO.70103" and masks
        // the owner's phone, so "13800000002" becomes "138****0002".
        backend.setStudyCodeState("N70103", "other", "13800000002");
        backend.setStudyCodeState("N70105", "notopen", null);
        backend.setStudyCodeState("N70101", "unused", null);

        // 447 someone else's: who and when
        Intent error = nextStarted(agree("N70103"));
        assertEquals("ActiveCodeErrorActivity", screen(error));
        assertTrue(texts(follow(error)).containsAll(java.util.Arrays.asList("NO.70103", "138****0002")));
        // 452 not open yet
        agree("N70105");
        // A code that has not opened yet gets a dialog, not a new screen.
        assertTrue(waitFor(() -> dialogTexts().contains("此激活码尚未开始启用")));
        // 451 shelved after it was scanned
        BindingActiveActivity b = follow(scanCode("N70101"));
        assertTrue(waitFor(() -> texts(b).contains("《易学贴·初一数学（上）》")));
        // The state changes after the binding page has loaded, so the later click is answered with
        // the shelved state.
        backend.setStudyCodeState("N70101", "shelved", null);
        ((CheckBox) b.findViewById(R.id.ck_agree_ues)).setChecked(true);
        b.findViewById(R.id.btn_agree_to_use).performClick();
        assertTrue(waitFor(() -> dialogTexts().contains("此激活码已被禁用")));

        // The refused attempts leave stored states as they were; the code bound to another phone
        // reads back as "active".
        assertEquals("active", backend.studyCodeState("N70103"));
        assertEquals("notopen", backend.studyCodeState("N70105"));
        assertEquals("shelved", backend.studyCodeState("N70101"));
        // None of the refused codes activated the book for this reader.
        assertEquals("ReminderToActiveActivity", screen(scanCode("S70104")));

        // 453 the reader's own code has run out
        backend.setStudyCodeState("N70101", "expired", phone);
        Intent over = nextStarted(agree("N70101"));
        assertEquals("EasyStudyPagerOverTimeActivity", screen(over));
        assertEquals("EasyStudyPagerOverTimeActivity", screen(scanCode("S70104")));
        // 449 already the reader's
        backend.setStudyCodeState("N70101", "self", phone);
        agree("N70101");
        assertTrue(waitFor(() -> dialogTexts().contains("您已绑定该激活码\n请直接开始扫码学习")));
    }

    @Test
    public void buyingOnlineStaysUnpaid() {
        String phone = "13922220203";
        newUser(backend, phone);
        // The reminder leads to a screen that offers the lesson on its own at ¥2.00 and names the
        // lesson and the book.
        Activity reminder = follow(scanCode("S70104"));
        Activity middle = follow(nextStarted(reminder));
        assertTrue(texts(middle).containsAll(java.util.Arrays.asList("单课时购买(价格￥2.00)", "第4课 绝对值", "易学贴·初一数学（上）")));
        Activity online = follow(click(middle, R.id.active_code_active_all));
        assertTrue(texts(online).contains("￥30.00"));

        // Paying by WeChat creates one order, but the lesson scan still ends on the reminder, so
        // the order stays unpaid.
        online.findViewById(R.id.online_active_pay_wx).performClick();
        assertTrue(waitFor(() -> backend.ordersOf(phone).size() == 1));
        assertEquals("ReminderToActiveActivity", screen(scanCode("S70104")));

        // 505: once the book is the reader's, it is not sold again
        backend.setStudyCodeState("N70107", "self", phone);
        online.findViewById(R.id.online_active_pay_wx).performClick();
        assertTrue(waitFor(() -> "绑定的手机号已经购买，请勿重复购买".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, backend.ordersOf(phone).size());
        // Puts N70107 back to unused so later tests on the same backend find it unactivated.
        backend.setStudyCodeState("N70107", "unused", null);
    }

    @Test
    public void schoolRollNumberWhenAsked() {
        newUser(backend, "13922220204");
        Intent asked = scanCode("S70103");   // a lesson free to readers whose school is known
        assertEquals("CompleteInfoActivity", screen(asked));

        Activity from = follow(asked);
        WriteSchoolRoolNumActivity.lunch(from, "2");
        Activity w = follow(nextStarted(from));
        // This text appears when the expiry time could not be fetched.
        assertTrue(waitFor(() -> texts(w).contains("过期时间获取失败,易学贴有效期为现在起十个月")));
        w.findViewById(R.id.question_bank_cv_select_province).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        // OK is clicked on every check until the area dialog closes, so a click before the dialog
        // can act on it is simply repeated.
        waitFor(() -> {
            okOf(area).performClick();
            return !area.isShowing();
        });
        TextView school = (TextView) w.findViewById(R.id.question_bank_tv_select_school);
        // Picking the area fills in the school field, asynchronously.
        assertTrue(waitFor(() -> school.getText().length() > 0));
        ((EditText) w.findViewById(R.id.school_name)).setText("初一（3）班");
        // Confirming the roll number goes on to the lesson's audio screen.
        Intent study = click(w, R.id.click_confirm);
        assertEquals("AudioPlayActivity", screen(study));
    }

    @Test
    public void schoolRollPageWithoutTokenAsksToLogIn() {
        UserInfo user = new UserInfo();
        // An empty token counts as not logged in.
        user.setToken("");
        CommonUtils.setUserInfo(user);
        Activity w = open(WriteSchoolRoolNumActivity.class, new Intent());
        // The screen stays open and shows a dialog instead of finishing.
        assertFalse(w.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static View okOf(Dialog d) {
        // Finds the view whose text is "确定" inside the dialog's decor view.
        return find((ViewGroup) d.getWindow().getDecorView(), "确定");
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text,
     * or null if none matches. On a match inside a nested group, the search of that group runs
     * again to return the match.
     */
    private static View find(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
            if (v instanceof ViewGroup && find((ViewGroup) v, text) != null) return find((ViewGroup) v, text);
        }
        return null;
    }
}
