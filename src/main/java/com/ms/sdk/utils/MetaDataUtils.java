/*
 * Looks up a key in the application's manifest meta-data and returns its value as text.
 */
package com.ms.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ms.sdk.base.utils.ApplicationCache;

public class MetaDataUtils {

    /**
     * The application's meta-data value as text, "" when absent.
     */
    public static String getMetaDataInApp(String key) {
        Context context = ApplicationCache.get();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.get keeps the stored type, so a number such as 123 comes back as "123"
            // through String.valueOf. An app without any meta-data gives "".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
