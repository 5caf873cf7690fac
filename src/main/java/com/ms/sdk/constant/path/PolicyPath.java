package com.ms.sdk.constant.path;

/**
 * 政策与实名认证相关
 */
public class PolicyPath {


    /**
     * 政策插件是否存在
     */
    public static final String ROUTE_POLICY_PLUGIN_EXIST = "policy/isPolicyPluginExist";

    /**
     * 获取个人信息收集隐私政策申明
     */
    public static final String ROUTE_SHOW_PRIVACY_SPECIFICATION_COLLECTION = "policy/showPrivacySpecificationCollection";

    /**
     * 获取权限使用隐私政策申明
     */
    public static final String ROUTE_SHOW_PRIVACY_SPECIFICATION_PERMISSION = "policy/showPrivacySpecificationPermission";

    /**
     * 获取个人信息访问隐私政策申明
     */
    public static final String ROUTE_SHOW_PRIVACY_SPECIFICATION_PERSONAL_ACCESS = "policy/showPrivacySpecificationPersonalAccess";

    /**
     * 获取第三方信息共享隐私政策申明
     */
    public static final String ROUTE_SHOW_PRIVACY_SPECIFICATION_THIRDPART_SHARE = "policy/showPrivacySpecificationThirdPartyShare";

    /**
     * 未成年人家长认证 跳转独立页面
     */
    public static final String ROUTE_MINORS_PARENTAL_AUTHENTICATION = "policy/guardianAuthorization";

    /**
     * 发起三要素实名认证
     */
    public static final String ROUTE_REAL_PERSON_PHONE_AUTHENTICATION = "policy/startThreeFactors";

    /**
     * 获取支付限额和已支付额度
     */
    public static final String ROUTE_POLICY_PAYMENT_LIMIT = "policy/paymentLimit";

    /**
     * 启动游戏时限提示
     */
    public static final String ROUTE_POLICY_START_PLAY_LIMIT = "policy/startPlayLimit";

    /**
     * 游戏剩余时长
     */
    public static final String ROUTE_GOVPOLICY_REMAINDER_TIME = "policy/checkTime";

    /**
     * 游戏弹窗信息
     */
    public static final String ROUTE_GOVPOLICY_CHECK_POP_FLAG = "policy/getPopFlag";

    /**
     * 不跳转页面，直接获取三要素实名认证结果
     */
    public static final String ROUTE_DIRECT_REAL_PERSON_PHONE_AUTHENTICATION = "policy/getThreeFactorsResult";

    /**
     * 无界面的未成年人家长认证，只返回结果
     */
    public static final String ROUTE_DIRECT_MINORS_PARENTAL_AUTHENTICATION = "policy/guardianAuthorizationWithoutUI";
}
