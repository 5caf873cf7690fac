package com.ms.sdk.plugin.protocol.report.normal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a protocol method with the analytics event it stands for. Nothing weaves it in this build:
 * it only marks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProtocolReport {
    /**
     * Runtime retention keeps the values readable by reflection.
     */
    String eventId();

    String eventParam();

    String eventParamValue() default "";
}
