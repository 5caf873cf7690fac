package com.zalvera.delivery;

/**
 * Result channel of a load; Unity implements it with an AndroidJavaProxy. resources is a
 * ';'-joined list of resource keys.
 */
public interface DeliverySystemCallback {
    void onProgress(long current, long total, int state, int step, int stepsCount);

    void onSuccess();

    void onFail(String message, int errorCode, String resources);

    /**
     * Progress stops being reported once this returns true.
     */
    boolean isResolved();
}
