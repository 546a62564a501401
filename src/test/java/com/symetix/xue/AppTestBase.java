package com.symetix.xue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.symetix.xue.backend.Backend;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.LoginByUserFragmentEngine;
import com.symetix.xue.fragment.FragmentFactory;
import com.symetix.xue.interf.OnNetResponseListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Runs the app under Robolectric against the backend stand-in, started once on 127.0.0.1; the
 * app's NetConstant.BASE_URL reads "xue.base_url", set here before any app class loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final Backend backend;

    static {
        try {
            backend = Backend.start(0).useAsAppBaseUrl();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric runs no service on bindService: hand the served downloader's service binder to
     * the app, as the system would.
     */
    @Before
    public void connectDownloadService() {
        // Each test is a new app process: logged out, and no tab fragments cached from another one.
        CommonUtils.setUserInfo(null);
        try {
            Field tabs = FragmentFactory.class.getDeclaredField("fragments");
            tabs.setAccessible(true);
            tabs.set(null, new Fragment[5]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.setupService(service).onBind(new Intent(app, service)));
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static boolean waitFor(Callable<Boolean> condition) {
        return waitFor(condition, 10000);
    }

    /** Lets pending replies arrive for a while, with nothing to wait for. */
    public static void settle() {
        waitFor(() -> false, 1500);
    }

    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /**
     * Logs in by phone through the app's login engine and keeps the user and tokens as
     * LoginByUserFragment does.
     */
    public static UserInfo logIn(String phone, String password) {
        final Context app = RuntimeEnvironment.getApplication();
        List<?> reply = reply(listener -> new LoginByUserFragmentEngine().getLoginData(app, listener, phone, password));
        if (reply == null) {
            throw new AssertionError("login failed: " + phone);
        }
        UserInfo user = (UserInfo) reply.get(0);
        CommonUtils.setUserInfo(user);
        SPUtil.put(app, "token", user.getToken());
        SPUtil.put(app, "refresh_token", user.getRefresh_token());
        return user;
    }

    /** Sends a request through an app engine and waits for its reply; null when none comes. */
    public static List<?> reply(Consumer<OnNetResponseListener> request) {
        final List<?>[] reply = new List<?>[1];
        request.accept(new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                reply[0] = list;
            }

            @Override
            public void onFail(VolleyError error) {
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** All the bytes of the stream, which is closed. */
    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream from = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = from.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Starts the activity the intent names, through its whole start-up. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent nextStarted(final Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown text views under the view (a dialog's: getWindow().getDecorView()). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
