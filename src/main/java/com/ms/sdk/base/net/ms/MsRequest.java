/*
 * Builds OkHttp requests for the backend. GET params go into the query, POST bodies go as JSON,
 * and OAuthUtils.getHeader supplies the headers from the token, token type, params and body. The
 * shown overloads funnel into send, which builds the request and passes it to execute. execute
 * enqueues the request on a shared, lazily created client and calls the Callback on the main
 * thread. Errors from a bad URL, the network, a non-2xx status or parsing all arrive through
 * onErrorOld, with status -200 for anything but an HTTP status.
 */
package com.ms.sdk.base.net.ms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.idsky.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.net.ms.oauth.OAuthUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the SDK's backend, signed by OAuthUtils. Unless a token is given, a request that
 * needs one carries the logged-in player's.
 */
public class MsRequest {
    private static final String TAG = "MsRequest";
    /**
     * Content type of every POST body, including the empty body sent when none is given.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on first use by client() and shared by all requests, under the class lock.
     */
    private static OkHttpClient client;

    /**
     * Defaults are needToken true and isExceptUA false, so the stored player token is used.
     */
    public static void get(Context context, String url, Map<String, String> params, MsRequestCallback callback) {
        get(context, url, params, true, false, callback);
    }

    public static void get(Context context, String url, Map<String, String> params, boolean needToken, boolean isExceptUA, MsRequestCallback callback) {
        send(context, url, token(context, null, needToken), tokenType(context, null, needToken), OAuthUtils.RequestType.GET, params, null, isExceptUA, 0, callback);
    }

    /**
     * Token and type are used as given; even a null one does not fall back to the stored value.
     */
    public static void get(Context context, String url, String accessToken, String tokenType, Map<String, String> params, MsRequestCallback callback) {
        send(context, url, accessToken, tokenType, OAuthUtils.RequestType.GET, params, null, false, 0, callback);
    }

    public static void post(Context context, String url, String body, MsRequestCallback callback) {
        post(context, url, body, true, false, callback);
    }

    public static void post(Context context, String url, Map<String, String> params, MsRequestCallback callback) {
        post(context, url, params, true, callback);
    }

    public static void post(Context context, String url, Map<String, String> params, boolean needToken, MsRequestCallback callback) {
        post(context, url, params, needToken, 0, callback);
    }

    public static void post(Context context, String url, Map<String, String> params, boolean needToken, int id, MsRequestCallback callback) {
        // A null map becomes an empty body; otherwise the string map becomes a JSON object, for
        // example a=1 gives {"a":"1"}.
        String body = params == null ? "" : new JSONObject(params).toString();
        send(context, url, token(context, null, needToken), tokenType(context, null, needToken), OAuthUtils.RequestType.POST, null, body, false, id, callback);
    }

    public static void post(Context context, String url, String body, boolean needToken, boolean isExceptUA, MsRequestCallback callback) {
        send(context, url, token(context, null, needToken), tokenType(context, null, needToken), OAuthUtils.RequestType.POST, null, body, isExceptUA, 0, callback);
    }

    /**
     * An explicit token or type is used as given; only a null one falls back to the stored value,
     * and only when needToken is true.
     */
    public static void post(Context context, String url, String accessToken, String tokenType, String body, boolean needToken, MsRequestCallback callback) {
        send(context, url, token(context, accessToken, needToken), tokenType(context, tokenType, needToken), OAuthUtils.RequestType.POST, null, body, false, 0, callback);
    }

    /**
     * Resolution: an explicit token is used as given; a null one with needToken true reads the
     * stored OAuth token; with needToken false the result is null.
     */
    private static String token(Context context, String accessToken, boolean needToken) {
        return accessToken != null || !needToken ? accessToken : OAuthUtils.Params.getOauthAccessToken(context);
    }

    /**
     * Same rule as token, applied to the token type.
     */
    private static String tokenType(Context context, String tokenType, boolean needToken) {
        return tokenType != null || !needToken ? tokenType : OAuthUtils.Params.getAuthType(context);
    }

    private static void send(Context context, String url, String accessToken, String tokenType, OAuthUtils.RequestType type,
                             Map<String, String> params, String body, boolean isExceptUA, int id, Callback callback) {
        Request.Builder builder = new Request.Builder();
        // HttpUrl.parse returns null for a malformed or non-http(s) URL; that case is reported
        // through the callback instead of throwing.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverError(callback, null, new IOException("bad url " + url), id, -200);
            return;
        }
        // GET sends no body; each param becomes an encoded query parameter.
        if (type == OAuthUtils.RequestType.GET) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            // A null body still goes out as an empty JSON-typed body, since OkHttp's post needs a
            // non-null body.
            builder.url(httpUrl).post(RequestBody.create(JSON, body == null ? "" : body));
        }
        // Header values that are null are skipped below, because OkHttp's header() rejects null.
        Map<String, String> headers = OAuthUtils.getHeader(context, accessToken, tokenType, type, params, body, isExceptUA);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        execute(builder.build(), id, callback);
    }

    /**
     * Sends the request; the answer is parsed on the I/O thread and handed to the callback on the
     * main thread, exactly once.
     */
    static void execute(Request request, final int id, final Callback callback) {
        // Logs the method and the full URL, query included, when the log switch is on.
        MSLog.d(TAG, request.method() + " " + request.url());
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and cancellation are reported with status -200.
                deliverError(callback, call, e, id, -200);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx response is not parsed, and its HTTP status, such as 404, is
                    // passed as statusCode.
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + response.code()), id, response.code());
                        return;
                    }
                    // Parsing runs here on OkHttp's background thread; an exception it throws goes
                    // to the catch below.
                    final Object result = callback.parseNetworkResponse(response, id);
                    // Only the parsed result is handed to the main thread, through a Handler on
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, e, id, -200);
                } finally {
                    // Closes the response on every path, including the early return and the
                    // exception; parsing has already finished reading by then.
                    response.close();
                }
            }
        });
    }

    /**
     * Errors also go to the main thread, so onErrorOld runs there like onResponse; call is null
     * when no request was made.
     */
    private static void deliverError(final Callback callback, final Call call, final Exception e, final int id, final int statusCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorOld(call, e, id, statusCode);
            }
        });
    }

    /**
     * Built once under the class lock; the 10 s connect and 15 s read timeouts apply to every
     * request.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
