/*
 * Shows short or long toasts with the application context, posting each one through
 * MsThreadUtil.postMainThread.
 */
package com.ms.sdk.utils;

import android.widget.Toast;

import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.MsThreadUtil;

/**
 * Toasts from any thread.
 */
public class ToastUtils {

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        MsThreadUtil.postMainThread(new Runnable() {
            @Override
            public void run() {
                // Created inside the posted Runnable, not on the caller's thread.
                Toast.makeText(ApplicationCache.get(), text, duration).show();
            }
        });
    }
}
