package com.ms.sdk.plugin.dlog.utils;

import android.content.Context;

/**
 * Package information of the app.
 */
public class PkgUtil {
    /**
     * The app's version name, "" when the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
