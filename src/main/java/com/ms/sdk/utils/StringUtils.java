package com.ms.sdk.utils;

public class StringUtils {

    /**
     * The string, or "" for null.
     */
    public static String getVaildString(String str) {
        // Non-null input, empty or blank, comes back unchanged.
        return str == null ? "" : str;
    }
}
