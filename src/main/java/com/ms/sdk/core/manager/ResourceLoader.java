package com.ms.sdk.core.manager;

import android.content.Context;

/**
 * Config of a unified SDK build. This build has none, so every key is unset (null) and the
 * asset config stands.
 */
public class ResourceLoader {
    private static final ResourceLoader INSTANCE = new ResourceLoader();

    /**
     * The context is not used; every call gives the same instance.
     */
    public static ResourceLoader getDefault(Context context) {
        return INSTANCE;
    }

    public String getConfig(String key) {
        return null;
    }
}
