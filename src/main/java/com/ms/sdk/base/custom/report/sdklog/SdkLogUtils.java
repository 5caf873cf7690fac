/*
 * Turns an SdkLogInfo into a parameter map and sends it to the dlog/sdkCustomEventFlow route
 * without waiting for an answer.
 */
package com.ms.sdk.base.custom.report.sdklog;

import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;

import java.util.HashMap;

/**
 * Reports SDK log events to the dlog plugin's custom event flow; empty fields are left out.
 */
public class SdkLogUtils {
    private static final String TAG = "MS-SDK:SdkLogUtils";

    public static void info(SdkLogInfo info) {
        HashMap<String, Object> params = new HashMap<>(4);
        put(params, "EventId", info.eventId);
        put(params, "EventParam", info.eventParam);
        put(params, "EventParamValue", info.eventParamValue);
        put(params, "extStr1", info.extStr);
        MSLog.i(TAG, "info: " + params);
        // With no callback the router substitutes a no-op, so a missing dlog route or its failure
        // goes unnoticed here.
        SDKRouter.getInstance().action(ApplicationCache.get(), "dlog/sdkCustomEventFlow", params, null);
    }

    private static void put(HashMap<String, Object> params, String key, String value) {
        // Null and empty strings are both skipped, so the annotation's empty defaults never reach
        // the map.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
