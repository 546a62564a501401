package com.symetix.xue.commerce;

import static com.symetix.xue.AppTestBase.open;
import static com.symetix.xue.AppTestBase.texts;
import static com.symetix.xue.AppTestBase.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.symetix.xue.R;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.engine.ShoppingCartEngine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** Steps the commerce tests share: log in, add goods from their detail screens, read list rows. */
final class Shop {

    /** Logs in with phone and password 123456 through the app's login engine, as the login screen does. */
    static UserInfo login(String phone) {
        UserInfo user = AppTestBase.logIn(phone, "123456");
        // The cart database (under ANDROID_DATA in the build folder) outlives a run: start with
        // the user's cart empty, as on a fresh install.
        cart().deleteAll(user.getPid());
        return user;
    }

    static ShoppingCartEngine cart() {
        return new ShoppingCartEngine(RuntimeEnvironment.getApplication());
    }

    /** Taps "add to cart" on the recorded course's detail screen; waits for the course and its lessons to be stored. */
    static void addCourse(String id, String title, final int lessons) {
        Activity detail = open(RecordedCourseDetailActivity.class, new Intent().putExtra("id", id));
        add(detail, title, () -> cart().getAllCommodityDetail(id, "101", CommonUtils.getUserPid(detail)).size() == lessons);
    }

    /** Taps "add to cart" on the mini class's detail screen. */
    static void addMiniClass(String id, String title) {
        Activity detail = open(MiniClassActivity.class, new Intent().putExtra("id", id));
        add(detail, title, () -> cart().getCommodity(id, "100", CommonUtils.getUserPid(detail)) != null);
    }

    private static void add(Activity detail, String title, java.util.concurrent.Callable<Boolean> stored) {
        assertTrue(waitFor(() -> texts(detail).contains(title)));
        detail.findViewById(R.id.shopping_trolley_btn).performClick();
        assertTrue("stored " + title, waitFor(stored));
    }

    /** Taps the view and returns the activity the tap starts, or null. */
    static Intent tap(Activity activity, int id) {
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shown row of the list that holds the text (rows are laid out first). */
    static View row(ListView list, String text) {
        shadowOf(list).populateItems();
        return shadowOf(list).findItemContainingText(text);
    }

    /** Taps the positive button of the latest dialog. */
    static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String latestDialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
