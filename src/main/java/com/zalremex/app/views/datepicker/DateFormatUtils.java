/*
 * Converts between millis and text with SimpleDateFormat in the default time zone, creating a new
 * formatter on every call so no formatter state is shared between threads.
 */
package com.zalremex.app.views.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳与文字互转："yyyy-MM-dd"，带时间时 "yyyy-MM-dd HH:mm"。
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";
    private static final String DATE_FORMAT_PATTERN_HM = "HH:mm";

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return format(timestamp, isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD);
    }

    /**
     * Text that does not match the pattern gives 0.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        try {
            // Parsing reads from the start of the text: the date-only pattern accepts "2020-05-02
            // 10:30" and yields midnight, while the longer pattern rejects a date-only string.
            return new SimpleDateFormat(isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.CHINA).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String longStrHour(long timestamp) {
        return format(timestamp, DATE_FORMAT_PATTERN_HM);
    }

    private static String format(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }
}
