package com.ms.sdk.plugin.dlog.utils;

import android.content.Context;

import com.ms.sdk.base.utils.ApplicationCache;

/**
 * The application context of the dlog plugin.
 */
public class ContextCache {
    public static Context get() {
        // Read on every call, so DbManager notices a changed application context.
        return ApplicationCache.get();
    }
}
