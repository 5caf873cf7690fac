/*
 * Reads the app's own versionCode through the cached application context and returns -1 when the
 * lookup throws.
 */
package com.ms.sdk.utils;

import android.content.Context;

import com.ms.sdk.base.utils.ApplicationCache;

public class AppUtils {

    public static int getAppVersionCode() {
        Context context = ApplicationCache.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
