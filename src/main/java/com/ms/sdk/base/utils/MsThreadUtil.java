/*
 * Runs tasks on the main thread through a Handler bound to the main Looper, either at once or
 * after a delay.
 */
package com.ms.sdk.base.utils;

import android.os.Handler;
import android.os.Looper;

public class MsThreadUtil {

    public static void postMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayedMainThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
