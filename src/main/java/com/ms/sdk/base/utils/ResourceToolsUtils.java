/*
 * Turns resource names into ids with Resources.getIdentifier, searching the running app's package,
 * and reads strings by name or id.
 */
package com.ms.sdk.base.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app package; an unknown name gives 0, and the string of id 0
 * is "".
 */
public class ResourceToolsUtils {

    private static int getId(String name, String type) {
        // ApplicationCache must be set before the first lookup, because a null context fails on
        // the next line.
        Context context = ApplicationCache.get();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(String name) {
        return getString(getStringId(name));
    }

    public static String getString(int id) {
        // Resources.getString(0) would throw, and getIdentifier gives 0 for an unknown name, so a
        // missing string name yields "" and does not crash.
        return id == 0 ? "" : ApplicationCache.get().getString(id);
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getid(String name) {
        return getId(name, "id");
    }

    public static int getLayout(String name) {
        return getId(name, "layout");
    }

    public static int getStyle(String name) {
        return getId(name, "style");
    }

    public static int getDrawable(String name) {
        return getId(name, "drawable");
    }
}
