/*
 * Stores settings and cached data in one private preferences file, choosing the editor method from
 * the runtime type of the value. Readers fall back to a default when the key is missing or holds
 * another type. MiscUtils, LocalJsonCahe and VolleyRequest read and write their values here.
 */
package com.symetix.xue.comm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装：所有设置和缓存都存放在同一个文件中。
 * 读取时类型不符或没有值都返回默认值（字符串默认""，数字默认0，布尔默认false）。
 */
public class SPUtil {

    private static final String FILE_NAME = "symetix_xue";

    /**
     * Uses the application context, so every caller reaches the same preferences file whatever
     * Context it passes in.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存，支持String、Integer、Boolean、Long、Float；null保存为空字符串
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Null is stored as "", so the key still exists. getString then returns "", which
        // StringUtil.isEmpty treats as absent.
        if (value == null) {
            editor.putString(key, "");
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is saved through toString and can only be read back
            // with getString.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight afterwards already sees the new value.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        try {
            return sp(context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        try {
            return sp(context).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        try {
            return sp(context).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
