/*
 * Time helpers: the current epoch milliseconds, and parsing of a fixed date-time pattern into
 * epoch milliseconds in the device's default time zone.
 */
package com.zalremex.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒，格式不对时返回0
     */
    public static long getTime(String time) {
        try {
            // A new formatter is created on every call, so no SimpleDateFormat is shared between
            // threads.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
