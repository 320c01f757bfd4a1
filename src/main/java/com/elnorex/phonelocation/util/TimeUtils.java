package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts.
 */
public class TimeUtils {

    /**
     * e.g. "2024-05-01 08:30".
     */
    public static String formatTime(long time) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; the device's
        // time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
