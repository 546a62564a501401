package com.symetix.xue.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.LoginByKeNeiFragmentEngine;
import com.symetix.xue.engine.LoginByUserFragmentEngine;
import com.symetix.xue.fragment.FragmentFactory;
import com.symetix.xue.interf.OnNetResponseListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** What a user does on the account screens: type, tap, read toasts; and a quick sign-in. */
final class Steps {

    private Steps() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Like waitFor, but lets the clock of the main looper run on too (for delayed hand-overs). */
    static boolean waitWithClock(Callable<Boolean> condition) {
        return AppTestBase.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** Taps the view and returns the next toast it brings (null if none comes). */
    static String tap(Activity a, int id) {
        return toastAfter(() -> a.findViewById(id).performClick());
    }

    static String toastAfter(Runnable action) {
        final int before = shown();
        action.run();
        AppTestBase.waitFor(() -> shown() > before);
        return shown() > before ? ShadowToast.getTextOfLatestToast() : null;
    }

    private static int shown() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /**
     * Logs in by phone through the app's login engine and keeps the user and tokens as
     * LoginByUserFragment does; null when the login fails.
     */
    static UserInfo signIn(String phone, String password) {
        final Object[] result = new Object[1];
        new LoginByUserFragmentEngine().getLoginData(RuntimeEnvironment.getApplication(), keep(result), phone, password);
        return kept(result, 3);
    }

    /** Logs in by the partner account as LoginByKeNeiFragment does; null when the login fails. */
    static UserInfo partnerSignIn(String username, String password) {
        final Object[] result = new Object[1];
        new LoginByKeNeiFragmentEngine().getLoginData(RuntimeEnvironment.getApplication(), keep(result), username, password);
        return kept(result, 2);
    }

    private static OnNetResponseListener keep(final Object[] result) {
        return new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                result[0] = list.get(0);
            }

            @Override
            public void onFail(VolleyError error) {
                result[0] = "failed";
            }
        };
    }

    private static UserInfo kept(final Object[] result, int loginType) {
        AppTestBase.waitFor(() -> result[0] != null);
        if (!(result[0] instanceof UserInfo)) {
            return null;
        }
        UserInfo user = (UserInfo) result[0];
        CommonUtils.setUserInfo(user);
        SPUtil.put(RuntimeEnvironment.getApplication(), "token", user.getToken());
        SPUtil.put(RuntimeEnvironment.getApplication(), "refresh_token", user.getRefresh_token());
        SPUtil.put(RuntimeEnvironment.getApplication(), "last_time_login_type", loginType);
        return user;
    }

    /**
     * The main screen showing its fifth tab, "me". FragmentFactory keeps the tab fragments in a
     * static array that outlives an activity in the test JVM: cleared first, as a new process has it.
     */
    static MainActivity meTab() {
        try {
            Field tabs = FragmentFactory.class.getDeclaredField("fragments");
            tabs.setAccessible(true);
            tabs.set(null, new Fragment[5]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SPUtil.put(RuntimeEnvironment.getApplication(), "level", "10");
        MainActivity main = AppTestBase.open(MainActivity.class, new Intent());
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(FragmentFactory.Frg_wd);
        AppTestBase.settle();
        return main;
    }

    /** Drags the view up or down by dy pixels, slowly (no fling), as a finger would. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    /** The first view of the type inside v, or null. */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing the text inside the dialog, or null. */
    static View find(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
