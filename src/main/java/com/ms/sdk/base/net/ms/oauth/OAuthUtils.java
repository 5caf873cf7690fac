/*
 * Builds the headers for SDK API requests. They hold a User-Agent of device and app fields, an
 * optional Authorization, the app key, the language, a fresh nonce and millisecond timestamp, the
 * tenant value from SDKRouter, and a Signature. The Signature covers the Authorization, nonce,
 * timestamp and app key, plus either the GET parameters or the POST body. The nonce and timestamp
 * are made once in getHeader and reused in the signature, so the headers and the signature carry
 * the same values. Params reads configuration through SDKRouter's coreData/get action and caches
 * most values in static fields, fetching an empty value again on later calls.
 */
package com.ms.sdk.base.net.ms.oauth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.utils.AppUtils;
import com.ms.sdk.utils.EncryptUtils;
import com.ms.sdk.utils.NetworkUtils;
import com.ms.sdk.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class OAuthUtils {

    private static final String TAG = "d5g" + "-" + "OAuthUtils";

    private static final String KEY_AUTHORIZATION = "Authorization";
    private static final String KEY_CONTENT_TYPE = "Content-Type";
    private static final String KEY_USER_AGENT = "User-Agent";
    private static final String KEY_APP_KEY = "AppKey";
    private static final String KEY_ACCEPT_LANGUAGE = "Accept-Language";
    private static final String KEY_NONCE = "Nonce";
    private static final String KEY_TIMESTAMP = "Timestamp";
    private static final String KEY_COMPANY_ENTITY = "companyEntity";
    private static final String KEY_SIGNATURE = "Signature";
    //签名
    private static final String KEY_GET_BODY = "get_body";
    private static final String KEY_POST_BODY = "post_body";
    private static final String KEY_REQUEST_BODY = "requestBody";

    private static final String VALUE_CONTENT_TYPE = "application/json";

    //用于 user-agent字段
    private static String USER_AGENT_PACKAGE_NAME;
    private static int USER_AGENT_APP_VERSION_CODE = -1;
    private static String USER_AGENT_DEVICE_BRAND;
    private static String USER_AGENT_ANDROID_ID;

    /**
     * 生成 http message 中 header
     *
     * @param context     上下文
     * @param accessToken token
     * @param tokenType   type
     * @param requestType 请求类型
     * @param getBody     get参数
     * @param postBody    post参数
     * @return header
     */
    public static HashMap<String, String> getHeader(Context context, String accessToken, String tokenType, RequestType requestType,
                                                    Map<String, String> getBody, String postBody) {
        // Delegates with withoutUserAgent false, so the User-Agent header is included.
        return getHeader(context, accessToken, tokenType, requestType, getBody, postBody, false);
    }

    /**
     * 生成 http message 中 header
     *
     * @param context         上下文
     * @param accessToken     token
     * @param tokenType       type
     * @param requestType     请求类型
     * @param getBody         get参数
     * @param postBody        post参数
     * @param withoutUserAgent 不携带 user-agent 字段
     * @return header
     */
    public static HashMap<String, String> getHeader(Context context, String accessToken, String tokenType, RequestType requestType,
                                                    Map<String, String> getBody, String postBody, boolean withoutUserAgent) {

        String nonce = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> headers = new HashMap<>(2);

        if(!withoutUserAgent){
            headers.put(KEY_USER_AGENT, getUserAgent(context));
        }

        String authorization = null;
        // Authorization is sent only when both tokenType and accessToken are non-empty, for
        // example "Bearer abc" for type Bearer and token abc; otherwise authorization stays null
        // and getSignature leaves it out.
        if (!TextUtils.isEmpty(tokenType) && !TextUtils.isEmpty(accessToken)) {
            authorization = tokenType + " " + accessToken;
            headers.put(KEY_AUTHORIZATION, authorization);
        }
        headers.put(KEY_CONTENT_TYPE, VALUE_CONTENT_TYPE);
        headers.put(KEY_APP_KEY, Params.getAppkey(context));
        headers.put(KEY_ACCEPT_LANGUAGE, ResourceToolsUtils.getString("ms_sdk_accept_language"));
        headers.put(KEY_NONCE, nonce);
        headers.put(KEY_TIMESTAMP, timestamp);
        //设置租户信息
        headers.put(KEY_COMPANY_ENTITY, (String) SDKRouter.getInstance().syncAction(context, "coreData/getCompanyEntity", null));


        // The signature is built from the same nonce, timestamp and app key written to the headers
        // above, so it covers exactly the values sent.
        Map<String, Object> signatureParams = new HashMap<>();
        signatureParams.put(KEY_AUTHORIZATION, authorization);
        signatureParams.put(KEY_NONCE, nonce);
        signatureParams.put(KEY_TIMESTAMP, timestamp);
        signatureParams.put(KEY_APP_KEY, Params.getAppkey(context));
        signatureParams.put(KEY_GET_BODY, getBody);
        signatureParams.put(KEY_POST_BODY, postBody);
        headers.put(KEY_SIGNATURE, getSignature(context, requestType, signatureParams));

        return headers;
    }

    /**
     * 根据参数字段生成signature字段
     * <p>
     * AppSignSecret + "&键=值"(按键排序) + "&" + AppSignSecret 拼接后取 MD5，再 URL 编码并转为小写
     *
     * @param requestType 请求类型
     * @param params      参数
     * @return 签名
     */
    private static String getSignature(Context context, RequestType requestType, Map<String, Object> params) {

        // TreeMap orders keys by String.compareTo, so uppercase keys come first: AppKey,
        // Authorization, Nonce, Timestamp, then lowercase ones such as requestBody or a GET
        // parameter named id.
        TreeMap<String, String> signatureKeyValue = new TreeMap<>();
        // Authorization 有值时才签入
        String authorization = (String) params.get(KEY_AUTHORIZATION);
        nonEmptyPutTreeMap(authorization, KEY_AUTHORIZATION, signatureKeyValue);

        signatureKeyValue.put(KEY_NONCE, (String) params.get(KEY_NONCE));
        signatureKeyValue.put(KEY_TIMESTAMP, (String) params.get(KEY_TIMESTAMP));
        signatureKeyValue.put(KEY_APP_KEY, (String) params.get(KEY_APP_KEY));
        Map<String, String> getBody = (Map<String, String>) params.get(KEY_GET_BODY);
        String postBody = (String) params.get(KEY_POST_BODY);

        // Only GET signs its query parameters; POST signs only the body, and a null or empty body
        // adds nothing.
        if (requestType == RequestType.GET) {
            //如果是get方法，用get参数签入
            if (getBody != null) {
                Set<String> keys = getBody.keySet();
                for (String key : keys) {
                    signatureKeyValue.put(key, getBody.get(key));
                }
            }
        } else {
            //如果是post方法，用postBody 签入
            if (!TextUtils.isEmpty(postBody)) {
                nonEmptyPutTreeMap(postBody, KEY_REQUEST_BODY, signatureKeyValue);
            }
        }
        StringBuilder signatureSb = new StringBuilder();

        // For secret s, nonce n, timestamp t, app key k, no token and POST body b, the signed
        // string is s&AppKey=k&Nonce=n&Timestamp=t&requestBody=b&s.
        String signSecret = Params.getAppSignSecret(context);
        signatureSb.append(signSecret);
        Iterator<String> iterator = signatureKeyValue.keySet().iterator();
        while (iterator.hasNext()) {
            signatureSb.append("&");
            String key = iterator.next();
            signatureSb.append(key + "=" + signatureKeyValue.get(key));
        }
        signatureSb.append("&");
        signatureSb.append(signSecret);

        // The MD5 text is then URL-encoded and lowercased; if UTF-8 is reported unsupported, the
        // MD5 text is returned as it came from encryptMD5ToString.
        String result = EncryptUtils.encryptMD5ToString(signatureSb.toString());

        try {
            result = URLEncoder.encode(result, "UTF-8");
            result = result.toLowerCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MSLog.e(TAG, "getSignature: ", e);
        }
        return result;
    }

    /**
     * 生成  User-Agent
     * <p>
     * 由平台、渠道、版本、包名、SDK、网络、设备、时间等 "键:值;" 字段依次拼接而成
     *
     * @param context 上下文
     * @return User-Agent 字符串
     */
    private static String getUserAgent(Context context) {
        // -1 marks the version code as not yet read, so it is fetched once per process.
        if (-1 == USER_AGENT_APP_VERSION_CODE) {
            USER_AGENT_APP_VERSION_CODE = AppUtils.getAppVersionCode();
        }
        // Reset on every call, so extDeviceId is always sent empty.
        USER_AGENT_ANDROID_ID = "";
        if (TextUtils.isEmpty(USER_AGENT_PACKAGE_NAME)) {
            USER_AGENT_PACKAGE_NAME = context.getPackageName();
        }
        // The brand is the URL-encoded "BRAND MODEL"; if encoding fails it stays null, prints as
        // "null" and is tried again on the next call.
        if (TextUtils.isEmpty(USER_AGENT_DEVICE_BRAND)) {
            try {
                USER_AGENT_DEVICE_BRAND = URLEncoder.encode(Build.BRAND + " " + Build.MODEL, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Fifteen "key:value;" fields are joined in this order; channel, device id, network type
        // and local time are read again on every call, and idfa is always empty.
        String[] s = new String[15];
        s[0] = "platform:android:" + Build.VERSION.RELEASE + ";";
        s[1] = "channel:" + Params.getChannel(context) + ";";
        s[2] = "appVersion:" + Params.getAppVersion(context) + ";";
        s[3] = "package:" + USER_AGENT_PACKAGE_NAME + ";";
        s[4] = "sdkVersion:" + Params.getSdkVersion(context) + ";";
        s[5] = "sdkName:" + "mssdk" + ";";
        s[6] = "networkType:" + NetworkUtils.getNetworkType() + ";";
        s[7] = "deviceBrand:" + USER_AGENT_DEVICE_BRAND + ";";
        s[8] = "deviceId:" + Params.getDeviceID(context) + ";";
        s[9] = "localTime:" + TimeUtils.getNowString() + ";";
        s[10] = "buildNumber:" + USER_AGENT_APP_VERSION_CODE + ";";
        s[11] = "extDeviceId:" + USER_AGENT_ANDROID_ID + ";";
        s[12] = "imei:" + Params.getImei(context) + ";";
        s[13] = "oaid:" + Params.getOaid(context) + ";";
        s[14] = "idfa:" + ";";

        StringBuilder sb = new StringBuilder();
        for (String str : s) {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Skips null and empty values, so a missing Authorization or body never appears as "key=null"
     * in the signed string.
     */
    private static void nonEmptyPutTreeMap(String value, String key, TreeMap treeMap) {
        if (value != null && !value.equals("")) {
            treeMap.put(key, value);
        }
    }

    public enum RequestType {
        POST, GET;
    }

    /**
     * App key, secrets, versions and OAID are cached in static fields once non-empty, while
     * channel and device id are fetched on every call.
     */
    public static class Params {
        private static String APP_KEY;
        private static String APP_SECRET;
        private static String APP_SIGN_SECRET;
        private static String APP_VERSION;
        private static String SDK_VERSION;

        private static String OAID;
        private static String IMEI;

        /**
         * 获取 token 类型
         *
         * @param context 上下文
         * @return token 类型
         */
        public static String getAuthType(Context context) {
            // The context argument is ignored here and in getOauthAccessToken; the router is
            // called with ApplicationCache.get().
            return (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "login/getTokenType", null);

        }

        public static String getOauthAccessToken(Context context) {
            return (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "login/getAccessToken", null);

        }


        public static String getAppkey(Context context) {
            // get returns "" when nothing is configured, so an unset key is looked up again on
            // each call until a value appears.
            if (TextUtils.isEmpty(APP_KEY)) {
                APP_KEY = get(context, "ms_app_key");
            }
            return APP_KEY;
        }

        public static String getAppSecret(Context context) {
            if (TextUtils.isEmpty(APP_SECRET)) {
                APP_SECRET = get(context, "ms_app_secret");
            }
            return APP_SECRET;
        }

        /**
         * 获取签名用的 AppSecret
         * 1. 优先获 AppSignSecret
         * 2. 若获取不到，则使用 AppSecret
         *
         * @param context
         * @return
         */
        public static String getAppSignSecret(Context context) {
            // Falls back to ms_app_secret when ms_app_sign_secret is empty; the fallback is cached
            // as well, so a sign secret that appears later is not read.
            if (TextUtils.isEmpty(APP_SIGN_SECRET)) {
                APP_SIGN_SECRET = get(context, "ms_app_sign_secret");
                if (TextUtils.isEmpty(APP_SIGN_SECRET)) {
                    APP_SIGN_SECRET = get(context, "ms_app_secret");
                }
            }

            return APP_SIGN_SECRET;
        }

        public static String getChannel(Context context) {
            return get(context, "ms_channel_id");
        }

        public static String getAppVersion(Context context) {
            if (TextUtils.isEmpty(APP_VERSION)) {
                APP_VERSION = get(context, "ms_app_version");
            }
            return APP_VERSION;
        }

        public static String getSdkVersion(Context context) {
            if (TextUtils.isEmpty(SDK_VERSION)) {
                SDK_VERSION = get(context, "ms_sdk_version");
            }
            return SDK_VERSION;
        }

        public static String getDeviceID(Context context) {
            return get(context, "device_id");
        }


        public static String getImei(Context context) {
            // IMEI is only ever set to "" here, so this always returns an empty string.
            if (IMEI == null) {
                IMEI = "";
            }
            return IMEI;
        }

        public static String getOaid(Context context) {
            if (TextUtils.isEmpty(OAID)) {
                // A null router result is stored as "", which keeps OAID empty and makes the next
                // call ask the router again.
                Object obj = SDKRouter.getInstance().syncAction(context, "oaid/getOaid", null);
                OAID = null == obj ? "" : (String) obj;
            }
            return OAID;
        }

        private static String get(final Context context, final String key) {
            // The anonymous HashMap subclass fills itself in its initializer, passing the single
            // entry "key" to key to the coreData/get action.
            String result = (String) SDKRouter.getInstance().syncAction(context, "coreData/get", new HashMap<String, Object>() {{
                put("key", key);
            }});
            //未取到数据时返回空字符串
            if (result == null) {
                return "";
            }
            return result;
        }
    }


}
