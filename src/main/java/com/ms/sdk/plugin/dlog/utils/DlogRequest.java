/*
 * Sends a report body through MsRequest.post and adapts its callback to DlogCallBack. Failure
 * details go to the caller unchanged.
 */
package com.ms.sdk.plugin.dlog.utils;

import android.content.Context;

import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.plugin.dlog.callback.DlogCallBack;

/**
 * Posts dlog reports through the SDK's net layer; the answer comes on the main thread.
 */
public class DlogRequest {
    public static void post(Context context, final String url, String body, final DlogCallBack callBack) {
        MsRequest.post(context, url, body, new MsRequestCallback<String>() {
            @Override
            public void onSuccess(int code, String desc, String data) {
                // The first argument is the requested url, not the server's code or desc; data is
                // the response text.
                callBack.onSuccess(url, data);
            }

            @Override
            public void onFailure(int code, String desc, Object data) {
                // The code and desc from the net layer reach the caller as they are.
                callBack.onFail(code, desc, data);
            }
        });
    }
}
