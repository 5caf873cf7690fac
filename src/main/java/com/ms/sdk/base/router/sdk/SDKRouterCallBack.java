package com.ms.sdk.base.router.sdk;

/**
 * Answer of an asynchronous route.
 */
public interface SDKRouterCallBack<T> {
    void onSuccess(String msg, T data);

    /**
     * Failure code and message; data may be null, as MsChannelProvider passes.
     */
    void onFail(int code, String msg, Object data);
}
