/*
 * Gives the current time as epoch milliseconds or as a local "yyyy-MM-dd HH:mm:ss" string, with a
 * new SimpleDateFormat on each call.
 */
package com.ms.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static String getNowString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
