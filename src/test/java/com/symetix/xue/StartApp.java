/*
 * Drives a first launch screen by screen: splash, guide, level selection, then the main screen
 * with its agreement dialog and each tab. Each step takes the intent the previous activity started
 * and opens it through its full start-up. show prints each screen's title and visible texts, and
 * settle gives asynchronous replies time to arrive before a screen is read.
 */
package com.symetix.xue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.symetix.xue.activity.GuideActivity;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.activity.SelectionLevelActivity;
import com.symetix.xue.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the app from its launcher under Robolectric against the backend
 * stand-in, as on a first launch, and prints each screen that opens with the texts it shows.
 * Not part of the test suite (its name matches no test pattern); run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

    private static void show(String title, Iterable<String> texts) {
        System.out.println("== " + title);
        for (String t : texts) {
            // Newlines become spaces, so each text prints on one indented line.
            System.out.println("   " + t.replace('\n', ' '));
        }
    }

    private static void show(Activity a) {
        show(a.getClass().getSimpleName(), texts(a));
    }

    @Test
    public void run() {
        System.out.println("Backend stand-in at " + backend.baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        // nextStarted keeps running the main looper until the splash has started its next
        // activity, instead of reading the intent once.
        GuideActivity guide = open(GuideActivity.class, nextStarted(splash));
        show(guide);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        show(guide);
        guide.findViewById(R.id.come_on_in).performClick();
        // Here the intent is read once without waiting, so the click must start the activity
        // synchronously or this passes null.
        SelectionLevelActivity level = open(SelectionLevelActivity.class, shadowOf(guide).getNextStartedActivity());
        show(level);
        level.findViewById(R.id.middle_first_grade).performClick();
        Intent next = shadowOf(level).getNextStartedActivity();
        MainActivity main = open(MainActivity.class, next);
        settle();
        // The dialog draws in its own window, which the activity's decor view does not include, so
        // its texts are read from there.
        show("MainActivity: user agreement dialog", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv).performClick();
        ViewGroup tabs = main.findViewById(R.id.tab_indicator);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments that are user-visible and already have a view are printed, each
                // under the clicked tab's 1-based number.
                if (f.getUserVisibleHint() && f.getView() != null) {
                    show("MainActivity tab " + (i + 1) + ": " + f.getClass().getSimpleName(), texts(f.getView()));
                }
            }
        }
    }
}
