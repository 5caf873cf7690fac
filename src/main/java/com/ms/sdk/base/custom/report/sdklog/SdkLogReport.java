package com.ms.sdk.base.custom.report.sdklog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose runs are reported to the SDK log (through SdkLogReportAspectJ).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SdkLogReport {
    String eventId();

    /**
     * The empty defaults keep the field out of the report, because SdkLogUtils drops empty values.
     */
    String eventParam() default "";

    String eventParamValue() default "";
}
