/*
 * Thin wrapper over android.util.Log in which every method first checks one process-wide switch.
 * The switch starts off, because a static boolean defaults to false.
 */
package com.ms.sdk.base.log;

import android.util.Log;

/**
 * SDK log: writes to logcat only while the log switch is on (env client or MSLDSDK.setDebugEnable).
 */
public class MSLog {
    /**
     * volatile, so a change made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean logSwitchState;

    public static void setLogSwitchState(boolean state) {
        logSwitchState = state;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null".
        if (logSwitchState) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (logSwitchState) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (logSwitchState) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (logSwitchState) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logSwitchState) Log.e(tag, String.valueOf(msg), tr);
    }
}
