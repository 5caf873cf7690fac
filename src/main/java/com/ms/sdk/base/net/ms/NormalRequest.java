/*
 * Sends unsigned GETs with query parameters straight to MsRequest.execute, bypassing send, so no
 * OAuth headers are added. Delivery follows execute's main-thread rules.
 */
package com.ms.sdk.base.net.ms;

import android.content.Context;

import com.ms.sdk.base.net.ms.callback.MsStringCallBack;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Plain requests, not signed: files such as the agreements on the CDN.
 */
public class NormalRequest {

    public static void get(Context context, String url, Map<String, String> params, MsStringCallBack callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // Id 0 is always passed, so the callback cannot tell these calls apart by id.
        MsRequest.execute(new Request.Builder().url(builder.build()).get().build(), 0, callback);
    }
}
