/*
 * Shared executors: a fixed pool of four threads for I/O work, and a single thread that runs its
 * tasks one at a time in submission order.
 */
package com.ms.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService IO_POOL = Executors.newFixedThreadPool(4);
    private static final ExecutorService SINGLE_POOL = Executors.newSingleThreadExecutor();

    public static ExecutorService getIoPool() {
        return IO_POOL;
    }

    public static ExecutorService getSinglePool() {
        return SINGLE_POOL;
    }
}
