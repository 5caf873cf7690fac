/*
 * Guards a caller's callback so that it hears at most one of onSuccess or onFail. The volatile
 * flag lets onProgress and isResolved read it without the lock, while resolve picks the single
 * winner under synchronization.
 */
package com.zalvera.delivery;

/**
 * Wraps the caller's callback: it resolves once, ignores every call after that and tolerates a
 * null callback.
 */
class DeliverySystemSafeCallback implements DeliverySystemCallback {
    private final DeliverySystemCallback callback;
    private volatile boolean resolved;

    DeliverySystemSafeCallback(DeliverySystemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(long current, long total, int state, int step, int stepsCount) {
        // Progress stops once the callback is resolved, and a null callback only means calls are
        // dropped.
        if (!resolved && callback != null) {
            callback.onProgress(current, total, state, step, stepsCount);
        }
    }

    @Override
    public void onSuccess() {
        // resolve runs even when the callback is null, so the first outcome still marks this
        // wrapper resolved.
        if (resolve() && callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFail(String message, int errorCode, String resources) {
        if (resolve() && callback != null) {
            callback.onFail(message, errorCode, resources);
        }
    }

    @Override
    public boolean isResolved() {
        return resolved;
    }

    // Only the first caller gets true
    private synchronized boolean resolve() {
        // Checking and setting under the lock means that two threads reporting at once get one
        // true and one false.
        if (resolved) {
            return false;
        }
        resolved = true;
        return true;
    }
}
