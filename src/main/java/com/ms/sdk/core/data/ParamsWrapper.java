/*
 * A process-wide key/value store that holds the SDK's parameters and is shared by every caller
 * through get().
 */
package com.ms.sdk.core.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's parameters, merged from the config assets and the app's own info.
 */
public class ParamsWrapper {
    private static final ParamsWrapper INSTANCE = new ParamsWrapper();
    /**
     * Each single get, put or putAll is locked on the map. A HashMap accepts null keys and values,
     * and getParam cannot tell a missing key from a null value.
     */
    private final Map<String, Object> params = Collections.synchronizedMap(new HashMap<String, Object>());

    public static ParamsWrapper get() {
        return INSTANCE;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Entries in the given map replace existing values under the same keys.
     */
    public void putAll(Map<String, Object> map) {
        params.putAll(map);
    }
}
