/*
 * Writes debug lines under one fixed tag while the public DEBUG switch is on, and prints null
 * messages as "null".
 */
package com.renrevex.androidlib.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "RenreVexLib";
    public static boolean DEBUG = true;

    public static void debug(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg == null ? "null" : msg);
        }
    }
}
