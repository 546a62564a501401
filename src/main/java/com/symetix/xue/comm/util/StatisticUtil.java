/*
 * Sends a labelled event through the Umeng MobclickAgent and mirrors it to logcat.
 */
package com.symetix.xue.comm.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件，交给友盟统计
 */
public class StatisticUtil {

    /**
     * 带标签的事件，例如("yxt_scan", "课本名/激活扫码")
     */
    public static void sendEventLable(Context context, String eventId, String label) {
        Log.d("StatisticUtil", eventId + " " + label);
        MobclickAgent.onEvent(context, eventId, label);
    }
}
