/*
 * Formats dates with SimpleDateFormat patterns in the default locale and time zone; each call
 * builds its own formatter, so callers share no formatter state.
 */
package com.cz.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 今天的日期，如 2026-12-16
     */
    public static String getTodayDate() {
        return toString(new Date(), "yyyy-MM-dd");
    }

    public static String toString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
