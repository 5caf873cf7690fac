package com.ms.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker pool: callers may block on work they hand it, so it grows as needed.
 */
public class ThreadPoolUtil {
    /**
     * Threads idle for sixty seconds end, so a quiet pool holds none.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService get() {
        return POOL;
    }
}
