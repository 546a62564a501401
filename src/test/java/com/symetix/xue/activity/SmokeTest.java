package com.symetix.xue.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.symetix.xue.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTestBase {
    @Test
    public void splashToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertNotNull(next);
        System.out.println("NEXT " + next.getComponent());
        GuideActivity g = open(GuideActivity.class, next);
        System.out.println("GUIDE " + texts(g));
        MainActivity m = open(MainActivity.class, new Intent());
        waitFor(() -> false);
        System.out.println("MAIN " + texts(m));
    }
}
