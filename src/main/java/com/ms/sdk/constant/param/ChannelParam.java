/*
 * Channel constants of three kinds: integer certification states, integer policy bit flags, and
 * string keys. The string keys cover login type, cloud message type, startup upgrade info,
 * supported-function names and role info on forced logout. The certification states and the policy
 * flags are separate number spaces. For example, 2 means children as a certification state but the
 * second flag bit as a policy.
 */
package com.ms.sdk.constant.param;

/** 渠道相关参数 */
public class ChannelParam {
    /**
     * The certification states are declared out of numeric order; by value they run unknown 0,
     * unnamed 1, children 2, adult 3, named 4, so read them by value rather than by position here.
     */
    public static final int KEY_CHANNEL_CERTIFICATION_UNKNOWN = 0;
    public static final int KEY_CHANNEL_CERTIFICATION_CHILDREN = 2;
    public static final int KEY_CHANNEL_CERTIFICATION_ADULT = 3;
    public static final int KEY_CHANNEL_CERTIFICATION_UNNAMED = 1;
    public static final int KEY_CHANNEL_CERTIFICATION_NAMED = 4;

    /**
     * 渠道登录方式
     */
    public static final String KEY_CHANNEL_LOGIN_TYPE = "channelLoginType";

    /*==========================================拓展参数相关=========================================*/
    public static final int KEY_CHANNEL_POLICY_IS_CHANNEL = 1;
    /**
     * Together with KEY_CHANNEL_POLICY_IS_CHANNEL at 1, each policy value is a distinct power of
     * two from 1 to 64, so several fit in one int. For example, 4 | 16 = 20 sets the minors time
     * and payment limits, (20 & 16) != 0 tests the payment bit, and all seven together give 127.
     */
    public static final int KEY_CHANNEL_POLICY_USE_LEDOU_LOGIN = 2;
    public static final int KEY_CHANNEL_POLICY_MINORS_PLAYTIMELIMIT = 4; //time limit
    public static final int KEY_CHANNEL_POLICY_NO_AUTH_PLAYTIMELIMIT = 8; //time limit
    public static final int KEY_CHANNEL_POLICY_MINORS_PAYMENTLIMIT = 16; //payment limit
    public static final int KEY_CHANNEL_POLICY_NO_AUTH_PAYMENTLIMIT = 32; //payment limit
    public static final int KEY_CHANNEL_POLICY_MINORS_CURFEWLIMIT = 64; //curfew limit

    /*========================================msChooseChannelPolicy==================================*/
    /**
     * 云消息类型码
     */
    public static final String KEY_CHANNEL_CLOUD_MSG_TYPE = "cloudMsgType";

    /*========================================msGetStartupRequestInfo==================================*/
    /** 升级包id，可忽略package */
    public static final String KEY_CHANNEL_START_UPGRADE_ID = "id";
    /** 强更提示框是否显示 */
    public static final String KEY_CHANNEL_START_UPGRADE_SHOW_NOTIFY = "showNoti";
    /** 完整版本号 */
    public static final String KEY_CHANNEL_START_UPGRADE_FULL_VERSION_CODE = "fullVersionCode";
    /** 更新文件地址 */
    public static final String KEY_CHANNEL_START_UPGRADE_ATD = "atd";

    /*=========================================msSupportFunctions================================*/
    /** 功能点key */
    public static final String KEY_CHANNEL_SUPPORT_KEY = "key";
    /**
     * 功能点支持状态 ,可以为空，不为空时如果为0则该渠道不支持
     */
    public static final String KEY_CHANNEL_SUPPORT_KEY_LOGIN = "login";
    /**
     * The function-point names from here on are plain case-sensitive strings; a new function point
     * needs its own distinct string.
     */
    public static final String KEY_CHANNEL_SUPPORT_KEY_LOGOUT = "logout";
    public static final String KEY_CHANNEL_SUPPORT_KEY_SWITCH_ACCOUNT = "switchAccount";
    public static final String KEY_CHANNEL_SUPPORT_KEY_EXIT = "exit";
    public static final String KEY_CHANNEL_SUPPORT_KEY_REPORT = "report";
    public static final String KEY_CHANNEL_SUPPORT_KEY_PAY = "pay";
    public static final String KEY_CHANNEL_SUPPORT_KEY_FOAT_VIEW = "floatView";
    public static final String KEY_CHANNEL_SUPPORT_KEY_FORUM = "forum";
    public static final String KEY_CHANNEL_SUPPORT_KEY_SUBSCRIPTIONS = "subscriptions";
    public static final String KEY_CHANNEL_SUPPORT_KEY_PRIVILEGE = "privilege";
    public static final String KEY_CHANNEL_SUPPORT_KEY_SEND_MSG_TO_CLOUD = "sendMsgToCloud";
    /** 查询实名认证信息 */
    public static final String KEY_CHANNEL_SUPPORT_KEY_GETCERTIFICATION = "getCertification";
    /** 调用实名认证页面 */
    public static final String KEY_CHANNEL_SUPPORT_KEY_CALLCERTIFICATION = "callCertification";
    /** 删除帐号 */
    public static final String KEY_CHANNEL_SUPPORT_KEY_DELETE_ACCOUNT = "deleteAccount";

    /**
     * msForceExitOfTime 强制下线时回传参数，针对CP账号
     */
    public static final String KEY_CHANNEL_DELETE_ACCOUNT_ROLE_INFO = "roleInfo";

}
