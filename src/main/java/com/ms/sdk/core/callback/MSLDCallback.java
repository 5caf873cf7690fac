package com.ms.sdk.core.callback;

/**
 * 路由调用结果回调
 */
public interface MSLDCallback<T> {

    /**
     * 成功回调
     */
    void onSuccess(String msg, T data);

    /**
     * 失败回调
     */
    void onFail(int errorCode, String errorMsg, Object errorData);

}
