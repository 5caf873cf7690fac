package com.ms.sdk.plugin.protocol.dialog.helper;

import java.util.HashMap;

/**
 * Result handlers by key, each fired at most once: a later put under the same key replaces the
 * earlier one.
 */
public class OneTimeResultCallbackMap {
    /**
     * Static, so handlers outlive the dialogs and are shared across the process. Every access
     * holds the class lock.
     */
    private static final HashMap<String, IResultHandler> handlers = new HashMap<>();

    public static synchronized void put(String key, IResultHandler handler) {
        handlers.put(key, handler);
    }

    /**
     * Fires and removes the handler of key; nothing happens when none is waiting.
     */
    public static void onResult(String key, PluginResultBean result) {
        IResultHandler handler;
        synchronized (OneTimeResultCallbackMap.class) {
            handler = handlers.remove(key);
        }
        if (handler != null) {
            // Called outside the lock, so a slow handler does not hold up put or other results.
            handler.onFinish(result);
        }
    }
}
