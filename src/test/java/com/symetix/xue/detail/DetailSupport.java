package com.symetix.xue.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.engine.ShoppingCartEngine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the detail tests: log in as the phone login screen does, lets time pass, reads views. */
abstract class DetailSupport extends AppTestBase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the app's phone login engine and keeps what the login screen keeps; empties the local cart. */
    static UserInfo login(String phone) {
        UserInfo user = logIn(phone, "123456");
        // The cart database outlives a test run (it lies in the build folder): drop rows left for this pid.
        new ShoppingCartEngine(app()).deleteAll(user.getPid());
        return user;
    }

    static UserInfo newUser(String phone) {
        backend.addAccount(phone, "123456", "学员" + phone.substring(7));
        return login(phone);
    }

    /** Runs the main looper with its clock moving (delayed posts of the screens). */
    static void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the latest toast, plain or with a custom view. */
    static List<String> toast() {
        Toast t = ShadowToast.getLatestToast();
        List<String> out = new ArrayList<>();
        if (t == null) return out;
        if (t.getView() == null) {
            out.add(ShadowToast.getTextOfLatestToast());
        } else {
            collect(t.getView(), out);
        }
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown view whose text is exactly this. */
    static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
