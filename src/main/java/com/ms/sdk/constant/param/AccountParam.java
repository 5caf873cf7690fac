/*
 * String key names for account parameters, covering login credentials and login type, email and
 * SMS verification codes, phone number changes, password changes, real-name identity and status,
 * account paging, agreement consent and scene tags. Each constant is a distinct case-sensitive
 * string. So KEY_ACCOUNT_PASSWORD ("password") and KEY_PASSWORD ("passWord") are two separate
 * entries in any String-keyed map, as are KEY_ACCOUNT_NAME and KEY_USER_NAME.
 */
package com.ms.sdk.constant.param;

/** 账户相关参数 */
public class AccountParam {
    /**用户登录名*/
    public static final String KEY_ACCOUNT_NAME = "accountName";

    /**登录密码*/
    public static final String KEY_ACCOUNT_PASSWORD = "password";

    /***
     * 登录类型
     * guest=游客，
     * facebook=facebook
     */
    public static final String KEY_ACCOUNT_LOGIN_TYPE = "loginType";
    /**
     * These four are uppercase provider names; under String.equals they do not match lowercase
     * forms such as "facebook".
     */
    public static final String KEY_ACCOUNT_FACEBOOK_LOGIN = "FACEBOOK";
    public static final String KEY_ACCOUNT_TWITTER_LOGIN = "TWITTER";
    public static final String KEY_ACCOUNT_GOOGLE_LOGIN = "GOOGLE";
    public static final String KEY_ACCOUNT_LINE_LOGIN = "LINE";

    /***
     * 拓展参数(防沉迷参数)
     */
    public static final String KEY_ACCOUNT_EXT_PARAMS = "extParams";

    /**邮箱验证码ID*/
    public static final String KEY_ACCOUNT_EMAIL_CODE_ID = "emailCodeId";
    /**邮箱验证码类型*/
    public static final String KEY_ACCOUNT_EMAIL_CODE_TYPE = "emailCodeType";
    /**邮箱验证码*/
    public static final String KEY_ACCOUNT_EMAIL_CODE = "emailCode";

    //手机流程参数
    /**用户名*/
    public static final String KEY_USER_NAME = "userName";
    /**密码*/
    public static final String KEY_PASSWORD = "passWord";
    /**手机号码*/
    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    /**修改前的手机号码*/
    public static final String KEY_PHONE_OLD = "phoneOld";
    /**修改后的手机号码*/
    public static final String KEY_PHONE_NEW = "phoneNew";
    /**老的短信验证码*/
    public static final String KEY_SMS_VERIFICATION_CODE_OLD = "verficationCodeOld";
    /**新的短信验证码*/
    public static final String KEY_SMS_VERIFICATION_CODE_NEW = "verficationCodeNew";
    /**短信验证码*/
    public static final String KEY_SMS_VERIFICATION_CODE = "verficationCode";
    // 密码修改参数
    /**旧密码*/
    public static final String KEY_OLD_PASSWORD = "oldPassWord";
    /**新密码*/
    public static final String KEY_NEW_PASSWORD = "newPassWord";
    /**实名名称*/
    public static final String KEY_REAL_NAME = "realName";
    /**身份证号*/
    public static final String KEY_CARD_ID = "identificationNumber";
    /**实名年龄*/
    public static final String KEY_REALNAME_AGE = "age";

    /**
     * The key string is just "msg", so any other parameter using "msg" in the same String-keyed
     * map shares and overwrites this entry.
     */
    public static final String KEY_REALNAME_STATUS_MSG = "msg";
    /**实名状态*/
    public static final String KEY_REALNAME_STATUS = "realNameStatus";
    /**渠道flag*/
    public static final String KEY_QUERY_ACCOUNTS_CHANNEL_FLAG = "channelFlag";
    /**分页页码*/
    public static final String KEY_QUERY_ACCOUNTS_PAGE_NO= "pageNo";
    /**分页条数*/
    public static final String KEY_QUERY_ACCOUNTS_PAGE_SIZE= "pageSize";
    /** 协议是否勾选 true:勾选 false:反选*/
    public static final String KEY_AGREEMENT_CHECKED = "agreement_checked";
    /**jiguang登录页logo*/
    public static final String KEY_JIGUANG_LOGIN_LOGO = "jiguang_logo";
    /** 场景标识，渠道在绑定回调里面返回，发布会需要回传此值 */
    public static final String KEY_SCENE_TAG = "sceneTag";
}
