/*
 * Passes dlog tags and messages straight to the SDK's MSLog, at debug or info level.
 */
package com.ms.sdk.plugin.dlog.utils;

import com.ms.sdk.base.log.MSLog;

/**
 * The dlog plugin's log.
 */
public class DlogLog {
    public static void d(String tag, String msg) {
        MSLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        MSLog.i(tag, msg);
    }
}
