/*
 * Carries one asynchronous route through SDKRouter. Interceptors may add params or replace the
 * callback, and dispatch then reads the path, context and params.
 */
package com.ms.sdk.base.router.facade;

import android.content.Context;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * One asynchronous route call: its "module/method" path, params and callback.
 */
public class Postcard {
    private final Context mActivityContext;
    private final String modulePath;
    /**
     * Holds its own entries, so addParam never writes into the caller's map; the values themselves
     * are shared.
     */
    private final HashMap<String, Object> parameter = new HashMap<>();
    private SDKRouterCallBack sdkRouterCallBack;

    public Postcard(Context context, String modulePath, Map<String, Object> params, SDKRouterCallBack callBack) {
        this.mActivityContext = context;
        this.modulePath = modulePath;
        if (params != null) parameter.putAll(params);
        this.sdkRouterCallBack = callBack;
    }

    public String getModulePath() {
        return modulePath;
    }

    public Context getmActivityContext() {
        return mActivityContext;
    }

    /**
     * Returns the live map, so changes made through it show up at dispatch.
     */
    public Map<String, Object> getParameter() {
        return parameter;
    }

    public void addParam(String key, Object value) {
        parameter.put(key, value);
    }

    public SDKRouterCallBack getSdkRouterCallBack() {
        return sdkRouterCallBack;
    }

    /**
     * An interceptor can replace the callback, for example with a wrapper; dispatch uses whichever
     * was set last.
     */
    public void setSdkRouterCallBack(SDKRouterCallBack sdkRouterCallBack) {
        this.sdkRouterCallBack = sdkRouterCallBack;
    }

    @Override
    public String toString() {
        return "Postcard{path=" + modulePath + ", parameter=" + parameter + "}";
    }
}
