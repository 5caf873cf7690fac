/*
 * Null-safe emptiness check: true for null or a zero-length sequence.
 */
package com.ms.sdk.base.router.compiler.utils;

public class TextUtils {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
