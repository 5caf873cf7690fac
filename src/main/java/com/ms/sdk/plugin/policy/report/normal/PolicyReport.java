package com.ms.sdk.plugin.policy.report.normal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a policy method whose runs are reported to dlog (the advice is woven in by PolicyReportAspectJ).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PolicyReport {
    /**
     * Runtime retention lets the advice read these values from the method while it runs.
     */
    String eventId();

    String eventParam();

    String eventParamValue() default "";

    String extraStr() default "";
}
