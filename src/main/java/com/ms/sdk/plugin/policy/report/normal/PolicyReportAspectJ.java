package com.ms.sdk.plugin.policy.report.normal;

/**
 * Aspect of {@link PolicyReport}: its advice is already woven into the annotated methods, which
 * only need the instance.
 */
public class PolicyReportAspectJ {
    /**
     * One instance, created with the class, so aspectOf always returns the same object.
     */
    private static final PolicyReportAspectJ INSTANCE = new PolicyReportAspectJ();

    public static PolicyReportAspectJ aspectOf() {
        return INSTANCE;
    }
}
