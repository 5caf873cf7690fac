package com.ms.sdk.base.utils;

import android.content.Context;

/**
 * The application Context, set by MSLDSDK.App.attachBaseContext before anything else runs.
 */
public class ApplicationCache {
    private static Context context;

    public static void set(Context ctx) {
        context = ctx;
    }

    /**
     * Null until set has been called.
     */
    public static Context get() {
        return context;
    }
}
