package com.ms.sdk.utils;

public class ReflectUtils {
    private final Class<?> type;

    private ReflectUtils(Class<?> type) {
        this.type = type;
    }

    /**
     * Throws when the class is not in the program.
     */
    public static ReflectUtils reflect(String className) {
        try {
            // Class.forName also runs the class's static initializers; an error thrown there is
            // not caught.
            return new ReflectUtils(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
