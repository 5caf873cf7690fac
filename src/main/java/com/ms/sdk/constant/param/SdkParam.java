/*
 * Collects the string keys for app, host, channel and login settings, plus one default value. The
 * keys are snake_case, except KEY and KEY_PLAYER_ID.
 */
package com.ms.sdk.constant.param;

/**
 * 通用常用静态参数
 */
public class SdkParam {

    /**
     * js Bridge 调用参数标识
     */
    public static final String KEY = "key";
    /**
     * SDK参数
     */
    public static final String KEY_WX_APP_ID = "wx_app_id";
    public static final String KEY_WX_APP_SECRET = "wx_app_secret";
    public static final String KEY_APP_NAME = "ms_app_name";
    public static final String KEY_APP_KEY = "ms_app_key";
    public static final String KEY_APP_ID = "ms_app_id";
    public static final String KEY_APP_SECRET = "ms_app_secret";
    public static final String KEY_APP_VERSION = "ms_app_version";
    public static final String KEY_SDK_VERSION = "ms_sdk_version";
    public static final String KEY_GAME_VERSION = "ms_game_version";
    public static final String KEY_DEVICE_ID = "device_id";
    /**
     * The host keys come in two sets of five: ms_host and its online, test, sandbox and develop
     * variants here, and the same five with a _pure suffix below.
     */
    public static final String KEY_MS_HOST = "ms_host";
    public static final String KEY_MS_HOST_ONLINE = "ms_host_online";
    public static final String KEY_MS_HOST_TEST = "ms_host_test";
    public static final String KEY_MS_HOST_SANDBOX = "ms_host_sandbox";
    public static final String KEY_MS_HOST_DEVELOP = "ms_host_develop";

    /**
     * Each pure key is its plain counterpart with _pure appended, so ms_host_online becomes
     * ms_host_online_pure. Keep that pattern when adding an environment.
     */
    public static final String KEY_MS_HOST_PURE_ONLINE = "ms_host_online_pure";
    public static final String KEY_MS_HOST_PURE_TEST = "ms_host_test_pure";
    public static final String KEY_MS_HOST_PURE_SANDBOX = "ms_host_sandbox_pure";
    public static final String KEY_MS_HOST_PURE_DEVELOP = "ms_host_develop_pure";
    public static final String KEY_MS_HOST_PURE = "ms_host_pure";

    public static final String KEY_PACKAGE_NAME = "ms_package_name";
    public static final String KEY_QQ_APP_ID = "qq_app_id";
    public static final String KEY_MS_COMPANY_ENTITY = "ms_company_entity";
    public static final String KEY_MS_APP_PUBLIC_KEY = "ms_app_public_key";
    public static final String KEY_MS_APP_SIGN_SECRET = "ms_app_sign_secret";
    /**
     * Unlike its neighbours this is a value, not a key name: the company entity text that goes
     * with KEY_MS_COMPANY_ENTITY.
     */
    public static final String DEFAULT_COMPANY_ENTITY = "SampleCompany";
    /**
     * The channel keys mix names prefixed with ms_, such as ms_channel_id and ms_channel_group_id,
     * with unprefixed ones such as channel_app_id.
     */
    public static final String KEY_CHANNEL_ID = "ms_channel_id";
    public static final String KEY_CHANNEL_IDENTIFIER = "channel_identifier";
    public static final String KEY_MS_SIGN = "ms_sign";
    public static final String KEY_CHANNEL_GROUP_ID = "ms_channel_group_id";
    public static final String KEY_CHANNEL_APP_ID = "channel_app_id";
    public static final String KEY_CHANNEL_APP_SECRET = "channel_app_secret";
    public static final String KEY_CHANNEL_CP_ID = "channel_cp_id";
    public static final String KEY_CHANNEL_SDK_PARAM = "channel_sdk_param";

    public static final String KEY_GOOGLE_CLIENT_ID = "google_client_id";
    /**
     * Uses camelCase, unlike the snake_case keys around it, so look it up exactly as playerId.
     */
    public static final String KEY_PLAYER_ID = "playerId";
    public static final String KEY_ACCOUNT_INFO = "key_account_info";
}
