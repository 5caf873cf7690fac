/*
 * Builds the report address by appending a fixed path to the host the coreData/getMsHost route
 * returns, asked again on each call.
 */
package com.ms.sdk.plugin.dlog.data;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.plugin.dlog.utils.ContextCache;

/**
 * The dlog report address, on the SDK's host.
 */
public class UrlConsts {
    private static final String REPORT_PATH = "/ms-dlog/sdk_/log/report";

    public static String getReportUrl() {
        return SDKRouter.getInstance().syncAction(ContextCache.get(), "coreData/getMsHost", null) + REPORT_PATH;
    }
}
