package com.zalvera.nativeservices.core;

import org.json.JSONObject;

/**
 * Implemented on the Unity side; receives the result of an asynchronous request.
 */
public interface UnityAction {

    /**
     * Used when the request ends without a JSON payload.
     */
    void invoke();

    void invoke(JSONObject data);
}
