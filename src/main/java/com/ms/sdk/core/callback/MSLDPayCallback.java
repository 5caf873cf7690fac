/*
 * Maps the three-argument MSLDCallback results onto three abstract outcomes. Success becomes
 * onComplete, and each failure is split by its code.
 */
package com.ms.sdk.core.callback;

/**
 * Pay result in three outcomes: done, cancelled by the player (-15006), or failed.
 */
public abstract class MSLDPayCallback implements MSLDCallback<Object> {
    private static final int PAY_CANCEL = -15006;

    public abstract void onComplete();

    public abstract void onCancel();

    public abstract void onFail(int code, String msg);

    @Override
    public void onSuccess(String msg, Object data) {
        onComplete();
    }

    @Override
    public void onFail(int errorCode, String errorMsg, Object errorData) {
        // For example, code -15006 calls onCancel, while -1 calls onFail(-1, msg). In both cases
        // the error data is dropped.
        if (errorCode == PAY_CANCEL) {
            onCancel();
        } else {
            onFail(errorCode, errorMsg);
        }
    }
}
