/*
 * Thin wrapper over a private SharedPreferences file, fetched by name through the cached
 * application context. Each getInstance call builds a new wrapper around that named file.
 */
package com.ms.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.sdk.base.utils.ApplicationCache;

/**
 * A SharedPreferences file of the app: the default one, or one by name.
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "spUtils";
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = ApplicationCache.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public long getLong(String key) {
        // -1 is the default for a missing key, so a stored -1 cannot be told apart from an absent
        // key.
        return sp.getLong(key, -1L);
    }

    public void put(String key, String value) {
        // apply returns at once and writes to disk in the background, while reads through sp see
        // the new value right away.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
