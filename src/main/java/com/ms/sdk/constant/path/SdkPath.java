package com.ms.sdk.constant.path;

/**
 * sdk返回给官方SDK参数
 */
public class SdkPath {

    /**
     * 获取OAID
     */
    public static final String ROUTE_GET_OAID = "oaid/getOaid";

    /**
     * 获取AppId
     */
    public static final String ROUTE_GET_APP_ID = "coreData/getAppID";

    /**
     * 获取AppKey
     */
    public static final String ROUTE_GET_APP_KEY = "coreData/getAppKey";

    /**
     * 获取AppSecret
     */
    public static final String ROUTE_GET_APP_SECRET = "coreData/getAppSecret";

    /**
     * 获取AppVersion
     */
    public static final String ROUTE_GET_APP_VERSION = "coreData/getAppVersion";

    /**
     * 获取配置项
     */
    public static final String ROUTE_SDK_CONFIG = "coreData/getConfig";

    /**
     * 获取配置项字符串
     */
    public static final String ROUTE_SDK_CONFIG_STRING = "coreData/getConfigString";

    /**
     * 在线配置：是否显示问卷
     */
    public static final String ROUTE_ONLINE_SHOW_QUESTIONNAIRE = "onlineconfig/isQuestionnaire";

    /**
     * 在线配置：问卷Url
     */
    public static final String ROUTE_ONLINE_GET_QUESTIONNAIRE_URL = "onlineconfig/getQuestionnaireUrl";

    /**
     * 在线配置：是否一键登录
     */
    public static final String ROUTE_ONLINE_SHOW_ONECLICKLOGIN = "onlineconfig/isOneClickLogin";

    /**
     * 在线配置：是否显示CreateVisitor
     */
    public static final String ROUTE_ONLINE_SHOW_CREATEVISITOR = "onlineconfig/isShowCreateVisitor";

    /**
     * 在线配置：是否显示ChangeAccount
     */
    public static final String ROUTE_ONLINE_SHOW_CHANGEACCOUNT = "onlineconfig/isShowChangeAccount";

    /**
     * 在线配置：是否显示RealName
     */
    public static final String ROUTE_ONLINE_SHOW_REALNAME = "onlineconfig/isShowRealName";

    /**
     * 在线配置：是否显示PhoneBind
     */
    public static final String ROUTE_ONLINE_SHOW_PHONEBIND = "onlineconfig/isShowPhoneBind";

    /**
     * 在线配置：是否显示SetPassWord
     */
    public static final String ROUTE_ONLINE_SHOW_PASSWORD = "onlineconfig/isShowSetPassWord";

    /**
     * 在线配置：是否显示DeleteAccount
     */
    public static final String ROUTE_ONLINE_SHOW_DELETEACCOUNT = "onlineconfig/isShowDeleteAccount";

    /**
     * 在线配置：用户中心是否显示上传微信信息
     */
    public static final String ROUTE_ONLINE_SHOW_WECHAT_AUTH = "onlineconfig/isUserCenterShowUploadWechatInfo";

    /**
     * 获取PublicKey
     */
    public static final String ROUTE_GET_PUBLIC_KEY = "coreData/getPublicKey";

    /**
     * 获取IvParameter
     */
    public static final String ROUTE_GET_IV_PARAMETER = "coreData/getIvParameter";

    /**
     * 获取CompanyEntity
     */
    public static final String ROUTE_GET_COMPANY_ENTITY = "coreData/getCompanyEntity";

    /**
     * 获取Activity
     */
    public static final String ROUTE_GET_ACTIVITY = "coreData/getActivity";

    /**
     * 从CoreData中自由获取数据
     */
    public static final String ROUTE_GET_FROM_CORE_DATA = "coreData/get";

    /**
     * 缓存数据到CoreData
     */
    public static final String ROUTE_SAVE_FROM_CORE_DATA = "coreData/save";

    /**
     * 获取环境模式
     */
    public static final String ROUTE_GET_ENV_MODE = "coreData/getEnvMode";

    /**
     * 获取SdkVersion
     */
    public static final String ROUTE_GET_SDK_VERSION = "coreData/getSdkVersion";

    /**
     * 获取ChannelId
     */
    public static final String ROUTE_GET_CHANNEL_ID = "coreData/getChannelID";

    /**
     * 获取ChannelGroupId
     */
    public static final String ROUTE_GET_CHANNEL_GROUP_ID = "coreData/getChannelGroupID";

    /**
     * 获取ChannelSdkParam
     */
    public static final String ROUTE_GET_CHANNEL_SDK_PARAM = "coreData/getChannelSdkParam";

    /**
     * 获取ChannelIdentifier
     */
    public static final String ROUTE_GET_CHANNEL_IDENTIFIER = "coreData/getChannelIdentifier";

    /**
     * 获取DeviceID
     */
    public static final String ROUTE_GET_DEVICE_ID = "coreData/getDeviceID";

    /**
     * 获取MSSDK地址
     */
    public static final String ROUTE_GET_MS_HOST = "coreData/getMsHost";

}
