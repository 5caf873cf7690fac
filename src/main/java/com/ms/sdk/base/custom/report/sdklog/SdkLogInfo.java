/*
 * Immutable record of one log event. SdkLogUtils sends each non-empty field under its own key, and
 * extStr goes out as extStr1.
 */
package com.ms.sdk.base.custom.report.sdklog;

/**
 * One SDK log event.
 */
public class SdkLogInfo {
    public final String eventId;
    public final String eventParam;
    public final String eventParamValue;
    public final String extStr;

    public SdkLogInfo(String eventId, String eventParam, String eventParamValue, String extStr) {
        this.eventId = eventId;
        this.eventParam = eventParam;
        this.eventParamValue = eventParamValue;
        this.extStr = extStr;
    }
}
