/*
 * Decorator that forwards every callback call and, after onSuccess or onFail, runs a cleanup
 * action on the same thread.
 */
package com.zalvera.delivery;

/**
 * Hands every call on to the wrapped callback and runs the action after onSuccess or onFail.
 */
class DeliverySystemPostActionCallback implements DeliverySystemCallback {
    private final DeliverySystemCallback callback;
    private final Runnable postAction;

    DeliverySystemPostActionCallback(DeliverySystemCallback callback, Runnable postAction) {
        this.callback = callback;
        this.postAction = postAction;
    }

    @Override
    public void onProgress(long current, long total, int state, int step, int stepsCount) {
        callback.onProgress(current, total, state, step, stepsCount);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
        // The action runs only after the wrapped callback returns; if that callback throws, the
        // action is skipped.
        postAction.run();
    }

    @Override
    public void onFail(String message, int errorCode, String resources) {
        callback.onFail(message, errorCode, resources);
        postAction.run();
    }

    @Override
    public boolean isResolved() {
        // Resolution is taken from the wrapped callback, so wrapping a safe callback keeps its
        // once-only state.
        return callback.isResolved();
    }
}
