package com.zalvera.delivery;

import android.util.Log;

/**
 * Wraps the caller's callback: it resolves once, ignores every call after that, tolerates a null
 * callback and keeps exceptions thrown by the caller away from the loader.
 */
class DeliverySystemSafeCallback implements DeliverySystemCallback {
    private static final String TAG = "DeliverySystemCallback";

    private final DeliverySystemCallback callback;
    private volatile boolean resolved;

    DeliverySystemSafeCallback(DeliverySystemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(long current, long total, int state, int step, int stepsCount) {
        if (resolved || callback == null) {
            return;
        }
        try {
            callback.onProgress(current, total, state, step, stepsCount);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onProgress", e);
        }
    }

    @Override
    public void onSuccess() {
        if (!resolve() || callback == null) {
            return;
        }
        try {
            callback.onSuccess();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onSuccess", e);
        }
    }

    @Override
    public void onFail(String message, int errorCode, String resources) {
        if (!resolve() || callback == null) {
            return;
        }
        try {
            callback.onFail(message, errorCode, resources);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onFail", e);
        }
    }

    @Override
    public boolean isResolved() {
        return resolved;
    }

    // Only the first caller gets true
    private synchronized boolean resolve() {
        if (resolved) {
            return false;
        }
        resolved = true;
        return true;
    }
}
