package com.ms.sdk.base.custom.report.sdklog;

import com.ms.sdk.base.log.MSLog;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Around advice of {@link SdkLogReport} methods: reports the method's event, then runs its body
 * exactly once, whatever the report does.
 */
public class SdkLogReportAspectJ {
    private static final String TAG = "SdkLogReportAspectJ";
    /**
     * aspectOf always returns this one instance, so every advised call shares it.
     */
    private static final SdkLogReportAspectJ INSTANCE = new SdkLogReportAspectJ();

    public static SdkLogReportAspectJ aspectOf() {
        return INSTANCE;
    }

    public Object report(ProceedingJoinPoint joinPoint) throws Throwable {
        // A reporting failure is logged and swallowed, so the annotated method still runs.
        try {
            SdkLogReport report = ((MethodSignature) joinPoint.getSignature()).getMethod().getAnnotation(SdkLogReport.class);
            if (report != null) {
                SdkLogUtils.info(new SdkLogInfo(report.eventId(), report.eventParam(), report.eventParamValue(), ""));
            }
        } catch (Exception e) {
            MSLog.e(TAG, "report", e);
        }
        // Exceptions from the method itself pass through unchanged.
        return joinPoint.proceed();
    }
}
