/*
 * Reports whether the application's current configuration is landscape.
 */
package com.ms.sdk.utils;

import android.content.res.Configuration;

import com.ms.sdk.base.utils.ApplicationCache;

public class ScreenUtils {

    public static boolean isLandscape() {
        return ApplicationCache.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
