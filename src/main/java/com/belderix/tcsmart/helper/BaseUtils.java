/*
 * A null check, and formatting of millisecond timestamps with the default time zone and locale.
 */
package com.belderix.tcsmart.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseUtils {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    //毫秒时间戳转yyyy-MM-dd
    public static String timestamp2Date(String time) {
        return format(time, "yyyy-MM-dd");
    }

    //毫秒时间戳转HH:mm
    public static String timestamp2DateHour(String time) {
        return format(time, "HH:mm");
    }

    private static String format(String time, String pattern) {
        // Long.parseLong throws NumberFormatException on null or non-numeric text, and callers
        // receive that exception.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time)));
    }
}
