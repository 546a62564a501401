package com.symetix.xue.myclass;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.engine.SubmitAnswerEngine;
import com.symetix.xue.fragment.MineClassFragment;
import com.symetix.xue.interf.OnNetResponseListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Test helpers for the my-class and exam tests: log in through the app's phone login engine (and keep
 * what LoginByUserFragment keeps), show a tab fragment, find and click shown views by their text.
 * The tabs are shown in a plain activity: switching Main's pager also switches the course hall's,
 * which does not run under Robolectric yet.
 */
public final class MyClassSupport {
    private MyClassSupport() {
    }

    public static UserInfo login(String phone, String password) {
        return AppTestBase.logIn(phone, password);
    }

    /** Shows the tab fragment in an activity, visible, as Main's pager would. */
    public static FragmentActivity show(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.setUserVisibleHint(true);
        return host;
    }

    /** The shown text view whose text is the given one (a tab, a row, a button), or null. */
    public static View shown(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the shown view with this text, or the nearest clickable parent of it. */
    public static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    public static void click(View root, String text) {
        View v = shown(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text + " in " + AppTestBase.texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppTestBase.waitFor(() -> true);
    }

    /** Submits answers ("qid-answer|qid") as a practice of cid through the app's submit engine. */
    public static void submit(String cid, String ids) {
        final boolean[] done = new boolean[1];
        new SubmitAnswerEngine().submit(RuntimeEnvironment.getApplication(), cid, ids, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                done[0] = true;
            }

            @Override
            public void onFail(VolleyError e) {
                throw new AssertionError("submit failed: " + ids);
            }
        });
        AppTestBase.waitFor(() -> done[0]);
    }

    /** Opens the my-class tab and turns to the page (0 courses .. 3 error book); returns the page's view. */
    public static View myClassPage(int page) {
        FragmentActivity host = show(new MineClassFragment());
        ViewPager pager = host.findViewById(R.id.mine_class_viewpager);
        pager.setCurrentItem(page);
        AppTestBase.waitFor(() -> true);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
    }
}
