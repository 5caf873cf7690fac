/*
 * Factory that returns a fresh default Gson on every call; callers share no instance.
 */
package com.ms.sdk.base.gson.custom;

import com.google.gson.Gson;

/**
 * The SDK's Gson.
 */
public class MSGson {

    public static Gson newGson() {
        return new Gson();
    }
}
