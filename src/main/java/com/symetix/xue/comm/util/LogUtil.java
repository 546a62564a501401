/*
 * Logs response text when Config.DEBUG is on. Each call writes to logcat and appends a timestamped
 * block to a text file named after the caller's name in the log folder. Nothing happens for null
 * content. If the folder cannot be created or the write fails, only the file entry is lost.
 */
package com.symetix.xue.comm.util;

import android.util.Log;

import com.symetix.xue.constant.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试日志：debug模式下把接口返回的内容追加写到 Config.BASE_PATH/log/名字.txt
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void writeLog(String content, String name) {
        if (!Config.DEBUG || content == null) {
            return;
        }
        Log.d(TAG, name + ": " + content);
        File dir = new File(Config.BASE_PATH + "log/");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Append mode keeps earlier entries. Each entry is the time, the content and a blank
            // line, encoded as UTF-8.
            out = new FileOutputStream(new File(dir, name + ".txt"), true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            out.write((time + "\n" + content + "\n\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "write log failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
