/*
 * Builds a map from up to four non-empty strings and sends it through the SDK router to the
 * "dlog/sdkCustomEventFlow" action, logging it first. The callback is null, so nothing comes back
 * to the caller.
 */
package com.ms.sdk.plugin.channel.custom.report;

import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;

import java.util.HashMap;

/**
 * Mslogreport log report
 */

public class DlogReport {
    private final static String TAG = "MS-SDK:DlogReport";

    public static void report(String flowId, String eventId, String eventParm, String extStr){
        HashMap<String, Object> params = new HashMap<>(4);

        // Each argument lands under the next key name: flowId under "EventId", eventId under
        // "EventParam", eventParm under "EventParamValue", extStr under "extStr1". A null or empty
        // argument leaves its key out.
        if(!TextUtils.isEmpty(flowId)){
            params.put("EventId", flowId);
        }

        if(!TextUtils.isEmpty(eventId)){
            params.put("EventParam", eventId);
        }

        if(!TextUtils.isEmpty(eventParm)){
            params.put("EventParamValue", eventParm);
        }

        if(!TextUtils.isEmpty(extStr)){
            params.put("extStr1", extStr);
        }

        MSLog.i(TAG, "report: "+params);
        SDKRouter.getInstance().action(ApplicationCache.get(), "dlog/sdkCustomEventFlow", params, null);
    }
}
