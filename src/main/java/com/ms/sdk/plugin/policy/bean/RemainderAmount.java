package com.ms.sdk.plugin.policy.bean;

/**
 * The server's payment limit: enabled 1 when no limit applies, otherwise the rule (describe), its
 * status and tip, and the notice interval in hours.
 */
public class RemainderAmount {
    /**
     * This defaults to 0 when absent, which is not the no-limit value 1.
     */
    private int enabled;
    private String paymentLimit;
    private String tips;
    private String describe;
    /**
     * This is a float, so fractional intervals such as 0.5 hours are kept.
     */
    private float hours;

    public int getEnabled() {
        return enabled;
    }

    public String getPaymentLimit() {
        return paymentLimit;
    }

    public String getTips() {
        return tips;
    }

    public String getDescribe() {
        return describe;
    }

    public float getHours() {
        return hours;
    }
}
