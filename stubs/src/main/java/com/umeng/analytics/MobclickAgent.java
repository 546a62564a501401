// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves.
// It is not the real thing: it sends nothing anywhere and records nothing; it only lets the
// calling code run.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
