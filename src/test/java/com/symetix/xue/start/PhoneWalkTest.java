/*
 * Walks from the splash screen to signing in by synthetic touches alone, on a phone-sized
 * configuration with native graphics, so views are really measured, laid out and drawn. tap draws
 * the whole window and checks the target is shown, sized and wholly inside the display. It then
 * sends a down and an up at the target's centre through the root view, asserting that the target
 * itself became pressed. swipe sends a quick leftward stroke to a ViewPager. The one test passes
 * the guide pages, the level choice, the agreement dialog, every main tab and one home-grid entry,
 * then logs in through fields it tapped.
 */
package com.symetix.xue.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.GuideActivity;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.activity.SelectionLevelActivity;
import com.symetix.xue.activity.SplashActivity;
import com.symetix.xue.activity.WisdomComboListActivity;
import com.symetix.xue.comm.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The way in from the launcher on a 360 x 740 dp phone, by touch alone: every control touched is
 * drawn with a size, lies on the screen, and is the view the touch at its centre reaches.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest extends AppTestBase {

    /**
     * Advances the main looper's clock by ms, running everything due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the window, as the screen would, so that scrolls and pages come to rest. */
    private static void draw(View root) {
        // createBitmap rejects a zero width or height, so root must already be laid out; drawing
        // twice with 500 ms between lets motion started by the first draw come to rest.
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        root.draw(screen);
        idle(500);
        root.draw(screen);
    }

    private static void touch(View root, int action, float x, float y, long down, long at) {
        // Meta state 0; the event is recycled after dispatch, so nothing may keep it.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Touches the middle of the view, after checking it is shown whole on the screen. */
    static void tap(View view) {
        View root = view.getRootView();
        draw(root);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Failure messages name the view by its resource entry name, or by class for a view
        // without an id, plus a TextView's text.
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        name += view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        // Bounds are checked in screen coordinates against the display size, while the touch uses
        // window coordinates, which the root view's dispatch expects.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        assertTrue(name + " lies on the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= width && at[1] + view.getHeight() <= height);
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, x, y, down, down);
        // Waiting past the tap timeout lets the pressed state appear even inside a scrolling
        // container, where Android delays it; a view the down did not reach stays unpressed.
        idle(ViewConfiguration.getTapTimeout() + 10);
        assertTrue(name + " is reached by a touch", view.isPressed());
        touch(root, MotionEvent.ACTION_UP, x, y, down, SystemClock.uptimeMillis());
        idle(100);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Drags the page leftwards by a finger's quick stroke. */
    private static void swipe(ViewPager pager) {
        draw(pager.getRootView());
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Down at x = 300, five moves of 50 px every 10 ms, up at x = 50 after 60 ms: 250 px in 60
        // ms, a fling that turns one page.
        touch(pager.getRootView(), MotionEvent.ACTION_DOWN, 300, y, down, down);
        for (int i = 1; i <= 5; i++) {
            touch(pager.getRootView(), MotionEvent.ACTION_MOVE, 300 - 50 * i, y, down, down + 10 * i);
        }
        touch(pager.getRootView(), MotionEvent.ACTION_UP, 50, y, down, down + 60);
        draw(pager.getRootView());
    }

    @Test
    public void fromTheLauncherToSignInByTouch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivity guide = open(GuideActivity.class, nextStarted(splash));
        ViewPager pages = guide.findViewById(R.id.viewpager);
        swipe(pages);
        swipe(pages);
        // Two swipes from the first page leave the guide on page 2, where the enter button is.
        assertEquals(2, pages.getCurrentItem());
        tap(guide, R.id.come_on_in);

        // The level screen comes from the guide's next started activity; the indicator's second
        // child is tapped before the grade button.
        SelectionLevelActivity level = open(SelectionLevelActivity.class, shadowOf(guide).getNextStartedActivity());
        tap(((ViewGroup) level.findViewById(R.id.select_indicator)).getChildAt(1));
        tap(level, R.id.middle_first_grade);
        MainActivity main = open(MainActivity.class, shadowOf(level).getNextStartedActivity());
        settle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement dialog shows once main has settled, and tapping agree must close it.
        tap(agreement.findViewById(R.id.agree_tv));
        assertTrue(!agreement.isShowing());

        ViewGroup tabs = main.findViewById(R.id.tab_indicator);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Each tab, tapped in turn, must set the pager to its own index.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tap(tabs.getChildAt(i));
            settle();
            assertEquals(i, pager.getCurrentItem());
        }
        tap(tabs.getChildAt(0));
        // The fifth home-grid entry must start the combo list; tab 4 then holds the login entry.
        tap(((ViewGroup) main.findViewById(R.id.rcy_main_nine_patch)).getChildAt(4));
        assertEquals(WisdomComboListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(tabs.getChildAt(4));
        tap(main, R.id.login_or_in_mycenter);
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());

        backend.addAccount("13570000901", "abc123", "触屏");
        LoginActivity login = open(LoginActivity.class, signIn);
        // Tapping each field checks it is reachable by touch; the text is then set directly, not
        // typed by key events.
        tap(login, R.id.username_et);
        ((TextView) login.findViewById(R.id.username_et)).setText("13570000901");
        tap(login, R.id.password_et);
        ((TextView) login.findViewById(R.id.password_et)).setText("abc123");
        tap(login, R.id.login_tv);
        // The login screen finishing and the stored user's phone matching show the sign-in worked.
        assertTrue(waitFor(login::isFinishing));
        assertEquals("13570000901", CommonUtils.getUserInfo().getPhone());
    }
}
