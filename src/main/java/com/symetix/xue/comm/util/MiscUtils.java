/*
 * Returns a device identifier that is computed once and then cached in SPUtil. It comes from
 * ANDROID_ID or, when that is blank, a random UUID.
 */
package com.symetix.xue.comm.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备相关
 */
public class MiscUtils {

    private static final String KEY_UDID = "udid";

    /**
     * 设备唯一标识（登录时上报）：优先用ANDROID_ID，取不到时生成一个UUID保存起来，以后一直用它
     */
    public static String getUDID() {
        Context context = BaseApplication.getInstance();
        String udid = SPUtil.getString(context, KEY_UDID);
        // Once stored, the value is returned as-is on every later call, even if ANDROID_ID later
        // changes.
        if (!StringUtil.isEmpty(udid)) {
            return udid;
        }
        udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtil.isEmpty(udid)) {
            // Runs only when ANDROID_ID is null or blank. Removing the dashes leaves 32 hex
            // characters.
            udid = UUID.randomUUID().toString().replace("-", "");
        }
        SPUtil.put(context, KEY_UDID, udid);
        return udid;
    }
}
