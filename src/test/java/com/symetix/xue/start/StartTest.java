/*
 * Tests app start-up in Robolectric: the splash screen routes a first launch to the guide, then to
 * level choice, then to main; a later launch goes to level choice or to main depending on whether
 * a level is saved. The main screen's protection-agreement dialog, five tabs and double-back exit
 * are also tested, as is the update offer. Routing depends on values in SPUtil preferences
 * ("is_first_in", "level", "is_agree_protection_guide"). The update offer depends on the app
 * version the shared test backend reports, which the last test changes and then restores.
 */
package com.symetix.xue.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.GuideActivity;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.activity.SelectionLevelActivity;
import com.symetix.xue.activity.SplashActivity;
import com.symetix.xue.comm.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchGoesThroughGuideAndLevelChoiceToMain() {
        // setup() runs the activity through create, start and resume, so the splash's routing has
        // already run when nextStarted reads the intent it started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guide = nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity g = open(GuideActivity.class, guide);
        ((ViewPager) g.findViewById(R.id.viewpager)).setCurrentItem(2);
        g.findViewById(R.id.come_on_in).performClick();
        Intent level = shadowOf(g).getNextStartedActivity();
        assertEquals(SelectionLevelActivity.class.getName(), level.getComponent().getClassName());

        SelectionLevelActivity s = open(SelectionLevelActivity.class, level);
        // Choosing middle-school first grade stores level "10" and grade "11" as strings and then
        // starts the main screen.
        s.findViewById(R.id.middle_first_grade).performClick();
        assertEquals("10", SPUtil.getString(s, "level"));
        assertEquals("11", SPUtil.getString(s, "grade"));
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesToMainOrToLevelChoiceWhileNoneIsSaved() {
        // Setting "is_first_in" to "-1" marks a later launch; with no "level" stored yet, the
        // splash sends the reader to level choice.
        SPUtil.put(RuntimeEnvironment.getApplication(), "is_first_in", "-1");
        Intent noLevel = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(SelectionLevelActivity.class.getName(), noLevel.getComponent().getClassName());

        // After a level is stored, the same later launch goes straight to the main screen.
        SPUtil.put(RuntimeEnvironment.getApplication(), "level", "10");
        Intent main = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void mainShowsFiveTabsTheAgreementAndLeavesOnSecondBack() {
        MainActivity main = open(MainActivity.class, new Intent());
        // The agreement is the latest dialog because "is_agree_protection_guide" is not set yet;
        // clicking agree stores it as true.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.agree_tv).performClick();
        assertTrue(SPUtil.getBoolean(main, "is_agree_protection_guide"));

        ViewGroup tabs = main.findViewById(R.id.tab_indicator);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(5, tabs.getChildCount());
        // Tabs are clicked from the last (4) down to 0, so every click changes the page, and tab i
        // must select pager item i.
        for (int i = 4; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the "press again to exit" toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager previous = System.getSecurityManager();
        // checkExit turns a System.exit call from the app into a SecurityException the test can
        // catch. The empty checkPermission lets the finally block set the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second back press leaves the app");
        } catch (SecurityException leaving) {
            // The activity has already called finish before the exit attempt is stopped.
            assertTrue(main.isFinishing());
        } finally {
            // Restores the JVM's previous security manager so later tests run without these
            // checks.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void mainOffersANewerVersion() {
        // Agreeing beforehand keeps the agreement dialog from showing, so the latest dialog can be
        // the update offer.
        SPUtil.put(RuntimeEnvironment.getApplication(), "is_agree_protection_guide", true);
        // The backend reports version 99, named "9.9". The finally block sets it back to 1 ("1.0")
        // so later tests see no update.
        backend.setAppVersion(99, "9.9", "修复问题", false);
        try {
            open(MainActivity.class, new Intent());
            // The dialog is awaited rather than checked at once, because it may appear only after
            // the activity has opened.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            // The dialog title is the version name with a "v" prefix, so version name "9.9" shows
            // as "发现新版本v9.9".
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本v9.9"));
        } finally {
            backend.setAppVersion(1, "1.0", "", false);
        }
    }
}
