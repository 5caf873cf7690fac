package com.ms.sdk.base.callback;

/**
 * Result of an SDK-internal task.
 */
public interface MsCallBack<T> {
    void onSuccess(String msg, T data);

    /**
     * The failure data is Object, not T, so a failure may carry any payload or null.
     */
    void onFail(int code, String msg, Object data);
}
