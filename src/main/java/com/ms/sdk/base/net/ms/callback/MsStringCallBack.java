/*
 * Adapts the HTTP library's string callback for the SDK. parseNetworkResponse reads the body and
 * records the request URL. onErrorOld converts every failure into a BasicException with a
 * localized message before calling the abstract onError. The plain onError(Call, Exception, int)
 * is left empty, so in this code the subclasses' onError(BasicException, int) is reached only
 * through onErrorOld.
 */
package com.ms.sdk.base.net.ms.callback;

import com.idsky.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.idsky.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.utils.ResourceToolsUtils;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class MsStringCallBack extends Callback<String> {
    public static final String TAG = MsStringCallBack.class.getSimpleName();
    /**
     * 缓存过期时间
     */
    private long mExpireTime;
    public Type mType;
    protected Gson mGson;
    public String requestUrl;

    @Override
    public void onErrorOld(Call call, Exception e, int id, int statusCode) {

        MSLog.d(TAG, "request error: " + e.getMessage() + ", type: " + e.getClass().getSimpleName());

        BasicException exception;

        // An existing BasicException passes through unchanged; otherwise the status code picks the
        // message: 404 gives the request-parameter text, 429 the gateway text, 503 the server
        // text, and 302 the generic text followed by "302".
        if (e instanceof BasicException) {
            exception = (BasicException) e;
        } else if (statusCode == -200) {
            // -200: 请求未得到 HTTP 响应，按异常类型区分
            if (e instanceof SocketTimeoutException) {
                exception = new BasicException(statusCode, getString("ms_net_err_socket_time_out_exception"), null);
            } else if (e instanceof ConnectException) {
                exception = new BasicException(statusCode, getString("ms_net_err_connectex_ception"), null);
            } else if (e instanceof UnknownHostException) {
                exception = new BasicException(statusCode, getString("ms_net_err_unknown_host_exception"), null);
            } else {
                exception = new BasicException(statusCode, getString("ms_net_err_request_exception"), null);
            }
        } else if (400 <= statusCode && statusCode < 500) {
            String msg = getString("ms_net_err_request_params_exception");

            if (429 == statusCode) {
                msg = getString("ms_net_err_request_gateway_exception");
            }

            exception = new BasicException(statusCode, msg, null);
        } else if (500 <= statusCode && statusCode < 600) {
            exception = new BasicException(statusCode, getString("ms_net_err_request_server_exception"), null);
        } else {
            exception = new BasicException(statusCode, getString("ms_net_err_request_exception_code") + statusCode, null);
        }
        onError(exception, id);
    }

    /**
     * 统一转换后的错误回调
     *
     * @param e  异常
     * @param id id
     */
    public abstract void onError(BasicException e, int id);

    /**
     * 不做处理，错误统一在 onErrorOld 中转换
     */
    @Override
    public void onError(Call call, Exception e, int id) {

    }

    private String getString(String key) {
        // Resolves the key to a resource id first, then reads the string for that id.
        int resId = ResourceToolsUtils.getStringId(key);
        return ResourceToolsUtils.getString(resId);
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // OkHttp's body().string() consumes the body, so it is read once here and returned as the
        // callback's result.
        String resp = response.body().string();
        HttpUrl httpUrl = response.request().url();
        if (httpUrl != null) {
            // Kept in a field so BaseRequestCallback can put the URL in its log lines.
            requestUrl = String.valueOf(httpUrl);
        }
        return resp;
    }
}
