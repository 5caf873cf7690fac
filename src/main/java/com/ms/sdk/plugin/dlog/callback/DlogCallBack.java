package com.ms.sdk.plugin.dlog.callback;

/**
 * The answer to a dlog report.
 */
public interface DlogCallBack {
    /**
     * url is the posted address and data the response body text.
     */
    void onSuccess(String url, Object data);

    void onFail(int code, String message, Object data);
}
