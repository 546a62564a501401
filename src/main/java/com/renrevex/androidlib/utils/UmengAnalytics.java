/*
 * Single-instance enum that keeps the application context from init and forwards event ids to
 * MobclickAgent with it, dropping events until init.
 */
package com.renrevex.androidlib.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public enum UmengAnalytics {
    SELF;

    private Context context = null;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Events before init are dropped.
     */
    public void onEvent(String eventId) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }
}
