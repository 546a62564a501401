/*
 * Formats a millisecond timestamp with a caller-supplied pattern in the device time zone, using
 * Chinese locale symbols.
 */
package com.symetix.xue.comm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    /** 毫秒时间按format格式化，例如(0, "yyyy.MM.dd") */
    public static String getStringByFormat(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }
}
