package com.ms.sdk.core.callback;

/**
 * 支付结果回调
 */
public interface MSLDCallback<T> {

    /**
     * 支付成功回调
     */
    void onSuccess(String payChannel,T msldWrapper);

    /**
     * 支付异常回调
     */
    void onFail(int errorCode, String errorMsg, Object errorData);

}
