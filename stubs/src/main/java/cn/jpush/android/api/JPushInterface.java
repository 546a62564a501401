/*
 * Stand-in for the JPush SDK, which no registry serves. It has only the calls the app makes.
 * No push service is contacted: the push on/off switch is kept in a static field that tests can
 * read, the alias of the last login is kept too, and the lifecycle calls do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** true after stopPush, false after resumePush (push starts switched on). */
    public static volatile boolean pushStopped = false;

    /** The alias last set at login, or null before any. */
    public static volatile String alias;

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    /**
     * @param callback result callback; the callers pass none, and there is no result to report
     */
    public static void setAlias(Context context, String alias, Object callback) {
        JPushInterface.alias = alias;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
