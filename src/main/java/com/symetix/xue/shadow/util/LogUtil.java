/*
 * Wraps android.util.Log at info, debug and warning level, printing only when Config.DEBUG is true
 * and doing nothing otherwise.
 */
package com.symetix.xue.shadow.util;

import android.util.Log;

import com.symetix.xue.constant.Config;

/**
 * 投屏模块的日志输出，只在 Config.DEBUG 打开时打印。
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        if (Config.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Config.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (Config.DEBUG) {
            Log.w(tag, msg);
        }
    }
}
