package com.symetix.xue.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** Small helpers for the home area's tests. */
final class HomeHelp {
    private HomeHelp() {
    }

    /** Logs an account in through the app's login engine and keeps it as the login screen does. */
    static UserInfo login(Context context, String phone, String password) {
        return AppTestBase.logIn(phone, password);
    }

    /** How often the endpoint is among the stand-in's calls. */
    static int calls(List<String> calls, String endpoint) {
        int n = 0;
        for (String call : calls) if (call.equals(endpoint)) n++;
        return n;
    }

    /** Lets a reply already on its way arrive and be handled. */
    static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts under a view (a dialog's, say), visible or not. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }
}
