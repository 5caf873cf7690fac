package com.zalvera.delivery;

/**
 * Placeholder for a job that has no caller's callback: it stays unresolved until the job itself
 * ends, so the job keeps running.
 */
class DeliverySystemEmptyCallback implements DeliverySystemCallback {
    /**
     * volatile, since the outcome may be set on a different thread from the one checking
     * isResolved.
     */
    private volatile boolean resolved;

    @Override
    public void onProgress(long current, long total, int state, int step, int stepsCount) {
    }

    @Override
    public void onSuccess() {
        resolved = true;
    }

    @Override
    public void onFail(String message, int errorCode, String resources) {
        resolved = true;
    }

    @Override
    public boolean isResolved() {
        return resolved;
    }
}
