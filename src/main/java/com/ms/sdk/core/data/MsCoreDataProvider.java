/*
 * Answers the coreData routes by reading values from the shared ParamsWrapper map. load makes sure
 * a device id exists, stores it in SPUtils and copies it into the map. Each getter reads one key
 * as text, and getConfig puts five of those values together into a new MSLDConfig.
 */
package com.ms.sdk.core.data;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.constant.param.SdkParam;
import com.ms.sdk.core.bean.MSLDConfig;
import com.ms.sdk.core.env.MsEnvClient;
import com.ms.sdk.utils.SPUtils;

import java.util.UUID;

/**
 * The coreData routes: the SDK's parameters (config assets, app info, host) and env mode.
 */
public class MsCoreDataProvider implements IProvider {
    /**
     * The key is used as written, looked up in ParamsWrapper like the SdkParam keys.
     */
    private static final String KEY_IV_PARAMETER = "ms_iv_parameter";

    /**
     * Makes this device's id once and keeps it.
     */
    @Override
    public void load(Context context) {
        SPUtils sp = SPUtils.getInstance();
        String deviceId = sp.getString(SdkParam.KEY_DEVICE_ID);
        // An empty stored id counts as none. A random UUID is made and saved, so later loads keep
        // the same id.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            sp.put(SdkParam.KEY_DEVICE_ID, deviceId);
        }
        // The id is copied into ParamsWrapper, so getDeviceID returns null if load has not run.
        ParamsWrapper.get().put(SdkParam.KEY_DEVICE_ID, deviceId);
    }

    /**
     * A parameter as text: strings as they are, other config values as JSON; null when unset.
     */
    private static String param(String key) {
        Object value = ParamsWrapper.get().getParam(key);
        // A null value is returned as it is, and strings go out unchanged. Any other object, such
        // as a map {"a":1}, is turned into its Gson JSON text {"a":1}.
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return new Gson().toJson(value);
    }

    public String get(Context context, Uri uri) {
        // The key comes from the Uri's query parameter named SdkParam.KEY. An absent parameter
        // looks up a null key.
        return param(uri.getQueryParameter(SdkParam.KEY));
    }

    public String getAppID(Context context, Uri uri) {
        return param(SdkParam.KEY_APP_ID);
    }

    public String getAppSecret(Context context, Uri uri) {
        return param(SdkParam.KEY_APP_SECRET);
    }

    public String getAppVersion(Context context, Uri uri) {
        return param(SdkParam.KEY_APP_VERSION);
    }

    public String getSdkVersion(Context context, Uri uri) {
        return param(SdkParam.KEY_SDK_VERSION);
    }

    public String getChannelIdentifier(Context context, Uri uri) {
        return param(SdkParam.KEY_CHANNEL_IDENTIFIER);
    }

    public String getChannelSdkParam(Context context, Uri uri) {
        return param(SdkParam.KEY_CHANNEL_SDK_PARAM);
    }

    public String getCompanyEntity(Context context, Uri uri) {
        String entity = param(SdkParam.KEY_MS_COMPANY_ENTITY);
        // Only a null entity is replaced by the default. An empty string is returned as it is.
        return entity == null ? SdkParam.DEFAULT_COMPANY_ENTITY : entity;
    }

    public String getDeviceID(Context context, Uri uri) {
        return param(SdkParam.KEY_DEVICE_ID);
    }

    public String getPublicKey(Context context, Uri uri) {
        return param(SdkParam.KEY_MS_APP_PUBLIC_KEY);
    }

    public String getIvParameter(Context context, Uri uri) {
        return param(KEY_IV_PARAMETER);
    }

    public String getMsHost(Context context, Uri uri) {
        return param(SdkParam.KEY_MS_HOST);
    }

    public Integer getEnvMode(Context context, Uri uri) {
        return MsEnvClient.getInstance().getEnvMode();
    }

    public MSLDConfig getConfig(Context context, Uri uri) {
        // A new MSLDConfig is built on each call, so callers may change it freely. Fields not set
        // below keep whatever MSLDConfig gives them.
        MSLDConfig config = new MSLDConfig();
        config.appId = param(SdkParam.KEY_APP_ID);
        config.appKey = param(SdkParam.KEY_APP_KEY);
        config.channelId = param(SdkParam.KEY_CHANNEL_ID);
        config.channelGroupId = param(SdkParam.KEY_CHANNEL_GROUP_ID);
        config.publicKey = param(SdkParam.KEY_MS_APP_PUBLIC_KEY);
        return config;
    }
}
