/*
 * Lists the route strings for account features as module/action pairs, where the prefix groups
 * them: account and columbusAccountUI for pages, directAccount for direct calls, login for queries
 * on the current login, and protocol and policy for agreements and real-name checks. Each string
 * is a route key, so only its exact text identifies the route. Several actions appear under more
 * than one prefix, such as guest login, auto login and phone binding, and each such pair is a
 * different route.
 */
package com.ms.sdk.constant.path;

/**
 * * 关于account 相关的路由表：
 * * 1、关于路由命名规则:xxx/path,
 * * 例如 account模块下的登录命名:account/login
 * * 2、渠道独立登录页面的命名:channelAccount/login(例如sysc渠道的登录)
 * * 3、渠道独立注册页面的命名:channelAccount/register(例如sysc渠道的注册)
 * * 4、其他页面就是在ROUTE_ACCOUNT_XXX + （例如 account/deleteAccount） 该页面就是account/deleteAccount
 * * 5、渠道独立登录的直接字节算法调用（例如sysc渠道的登录）则定义为 ROUTE_CHANNEL_XXX ,例如sysc渠道的登录ROUTE_CHANNEL_SYSC_LOGIN = "channelAccount/loginSysc"，
 * * 如果是其他渠道登录则为ROUTE_CHANNEL_TEST_LOGIN = "channelAccount/loginTest"
 * * 6、cpInnerLogin直接调用命名:cpInnerLogin/login
 */
public class AccountPath {
    /**
     * 用户中心页面
     */
    public static final String ROUTE_ACCOUNT_USER_CENTER = "account/userCenter";
    /**
     * 用户登录界面跳转（所有登录账号的逻辑都应该统一使用该接口，不应而外引入其他接口）
     */
    public static final String ROUTE_ACCOUNT_LOGIN = "account/login";

    /**
     * Unlike the other Columbus routes, which sit under directAccount, this one uses the
     * columbusAccountUI prefix.
     */
    public static final String ROUTE_COLUMBUS_ACCOUNT_UI_LOGIN = "columbusAccountUI/login";

    /**
     * Three guest routes exist: account/guestLogin here, directAccount/guestLogin and
     * directAccount/osGuestLogin. Their text differs, so each names a separate route.
     */
    public static final String ROUTE_ACCOUNT_GUEST_LOGIN = "account/guestLogin";
    /**
     * The os prefix in the action name separates this route from ROUTE_ACCOUNT_DIRECT_GUEST_LOGIN,
     * which is directAccount/guestLogin.
     */
    public static final String ROUTE_COLUMBUS_ACCOUNT_DIRECT_GUEST_LOGIN = "directAccount/osGuestLogin";

    /**
     * Distinct from ROUTE_ACCOUNT_AFTER_DELETEACCOUNT, which uses the directAccount prefix and the
     * action afterDeleteAccount, not this account/deleteAccount string.
     */
    public static final String ROUTE_ACCOUNT_DELETE = "account/deleteAccount";
    /**
     * Shares its action name with ROUTE_ACCOUNT_DIRECT_BIND_PHONE but sits under account, so the
     * two strings are distinct routes.
     */
    public static final String ROUTE_ACCOUNT_BIND_PHONE = "account/bindPhone";
    /**
     * One of three auto-login routes, alongside directAccount/autoLogin and
     * directAccount/osAutoLogin.
     */
    public static final String ROUTE_ACCOUNT_AUTO_LOGIN = "account/autoLogin";
    /**
     * PL用户协议
     */
    public static final String ROUTE_ACCOUNT_USER_AGREEMENT = "protocol/showUserProtocol";

    /**
     * PL隐私协议
     */
    public static final String ROUTE_ACCOUNT_PRIVATE_AGREEMENT = "protocol/showPrivateProtocol";

    /**
     * 是否为联运专版本，联运专版本功能有限，只能登录、注册、获取uid/token
     */
    public static final String ROUTE_IS_LEDOU_LOGIN = "login/isLedouLogin";

    /**
     * 老接口，老账号登录部分接口
     */
    public static final String ROUTE_GET_USER_ID = "login/getUserId";
    /**
     * These login routes read the state of the current login, such as ids, token type, age, and
     * whether a guest or a new player is signed in.
     */
    public static final String ROUTE_GET_PLAYER_ID = "login/getPlayerId";
    public static final String ROUTE_GET_TOKEN_TYPE = "login/getTokenType";
    /**
     * The action is getLoginType with a capital T, though the constant name runs LOGINTYPE
     * together.
     */
    public static final String ROUTE_GET_LOGINTYPE = "login/getLoginType";
    public static final String ROUTE_GET_OPEN_ID = "login/getOpenId";
    public static final String ROUTE_IS_LOGINED = "login/isLogined";
    public static final String ROUTE_PLAYER_AGE = "login/getAge";
    public static final String ROUTE_IS_MINOR = "login/isMinor";
    public static final String ROUTE_GET_ZXB_PI = "login/getZXBPi";
    public static final String ROUTE_USER_PLAYER_ID_LIST = "login/getPlayerIdList";
    public static final String ROUTE_GET_ACCESS_TOKEN = "login/getAccessToken";
    public static final String ROUTE_GET_CHANNEL_OPEN_ID = "login/getChannelOpenId";
    public static final String ROUTE_GET_CERTIFICATION = "login/getCertification";
    /**
     * isGuestLogin is a query under login, while the guest login actions themselves live under
     * account and directAccount.
     */
    public static final String ROUTE_IS_GUESTLOGIN = "login/isGuestLogin";
    public static final String ROUTE_GET_IS_NEW_PLAYER = "login/isNewPlayer";
    /**
     * Although listed with the login queries, these two routes use the directAccount prefix. The
     * second differs only by the String suffix on its action.
     */
    public static final String ROUTE_LOGIN_RESULT_BEAN = "directAccount/getMsLoginResultBean";
    public static final String ROUTE_LOGIN_RESULT_BEAN_STRING = "directAccount/getMsLoginResultBeanString";
    public static final String ROUTE_DLOG_LOGIN_REQUEST = "login/dlogLoginRequest";


    /**
     * 旧账号直接调用
     * login/getMSLDAccount
     */
    public static final String ROUTE_ACCOUNT_LOGINED_USER_INFO = "login/getMSLDAccount";
    /**
     * Same action as the route above with String appended, giving a separate route, mirroring the
     * pair ROUTE_LOGIN_RESULT_BEAN and ROUTE_LOGIN_RESULT_BEAN_STRING.
     */
    public static final String ROUTE_ACCOUNT_LOGINED_USER_INFO_STRING = "login/getMSLDAccountString";

    /**
     * 渠道实名认证活动
     */
    public static final String ROUTE_ACCOUNT_LOGIN_POLICY_LIST = "account/minorExperienceLimitRelogin";
    /**
     * The real-name routes split across prefixes: policy for showAuthentication, authentication
     * and realNameInfo, and account for the minor-limit and policyAuthentication pages.
     */
    public static final String ROUTE_ACCOUNT_AUTHENTICATION = "policy/showAuthentication";
    public static final String ROUTE_ACCOUNT_DIRECT_AUTHENTICATION = "policy/authentication";
    /**
     * minorExperienceLimit and minorExperienceLimitRelogin differ only in the Relogin suffix, so a
     * typo between them selects the other route.
     */
    public static final String ROUTE_ACCOUNT_LOGIN_POLICY_LIMIT_TIPS = "account/minorExperienceLimit";
    public static final String ROUTE_ACCOUNT_LOGIN_POLICY_AUTHENTICATION = "account/policyAuthentication";

    /**
     * Although the constant is named PURE, its action text is guestExperienceLimit, so trace it by
     * value rather than by constant name.
     */
    public static final String ROUTE_ACCOUNT_LOGIN_POLICY_PURE = "account/guestExperienceLimit";

    public static final String ROUTE_ACCOUNT_DIRECT_REAL_NAME_INFO = "policy/realNameInfo";

    /**
     * MS-SDK账号系统的刷新用户信息,如果用户昵称修改了等消息发生修改，必须要使用该方法刷新
     */
    public static final String ROUTE_REFRESH_USER_INFO = "directAccount/refreshUserInfo";

    /**
     * 用户不同渠道登录主动退出调用的接口，一般作用于如果渠道在调用登录时遇到的异常丢给MS处理时，进行重置渠道状态
     */
    public static final String ROUTE_ACCOUNT_DIRECT_LOGOUT = "directAccount/logout";

    /**
     * 根据设备查询上次登录的用户账号
     * directAccount/queryLastLoginAccountsByDevice
     */
    public static final String ROUTE_ACCOUNT_DIRECT_QUERY_ACCOUNTS_BY_DEVICE = "directAccount/queryLastLoginAccountsByDevice";

    /**
     * 用户名登录
     * directAccount/userNameLogin
     */
    public static final String ROUTE_ACCOUNT_DIRECT_USERNAME_LOGIN = "directAccount/userNameLogin";

    /**
     * 账号手机号登录
     * directAccount/phoneLogin
     */
    public static final String ROUTE_ACCOUNT_DIRECT_PHONE_LOGIN = "directAccount/phoneLogin";

    /**
     * QQ登录
     * directAccount/qqLogin
     */
    public static final String ROUTE_ACCOUNT_DIRECT_QQ_LOGIN = "directAccount/qqLogin";

    /**
     * 微信登录
     * directAccount/wechatLogin
     */
    public static final String ROUTE_ACCOUNT_DIRECT_WECHAT_LOGIN = "directAccount/wechatLogin";

    /**
     * 微博登录
     * directAccount/weiboLogin
     */
    public static final String ROUTE_ACCOUNT_DIRECT_WEIBO_LOGIN = "directAccount/weiboLogin";

    /**
     * 游客登录
     * directAccount/guestLogin
     */
    public static final String ROUTE_ACCOUNT_DIRECT_GUEST_LOGIN = "directAccount/guestLogin";

    /***
     * 老玩家登录接口中的重置密码
     */
    public static final String ROUTE_ACCOUNT_DIRECT_RESET_PASSWORD = "directAccount/resetPassWord";

    /***
     * 老玩家登录接口中的设置密码
     */
    public static final String ROUTE_ACCOUNT_DIRECT_SET_PASSWORD = "directAccount/setPassWord";

    /**
     * 修改用户账号密码接口
     * <p>
     * directAccount/changePassWord
     */
    public static final String ROUTE_ACCOUNT_DIRECT_CHANGE_PASSWORD = "directAccount/changePassWord";

    /**
     * 解除覆盖绑定手机号
     * directAccount/changeBindPhone
     */
    public static final String ROUTE_ACCOUNT_DIRECT_CHANGE_BIND_PHONE = "directAccount/changeBindPhone";

    /**
     * 绑定手机接口
     * directAccount/bindPhone
     */
    public static final String ROUTE_ACCOUNT_DIRECT_BIND_PHONE = "directAccount/bindPhone";

    /**
     * 验证验证码
     * directAccount/checkVerifyCode
     */
    public static final String ROUTE_ACCOUNT_DIRECT_CHECK_VERIFY_CODE = "directAccount/checkVerifyCode";

    /**
     * 查询是否存在MS-SDK
     * directAccount/checkExistence
     */
    public static final String ROUTE_ACCOUNT_DIRECT_CHECK_EXISTENCE = "directAccount/checkExistence";

    /**
     * 获取验证码
     * directAccount/getVerificationCode
     */
    public static final String ROUTE_ACCOUNT_DIRECT_GET_VERIFY_CODE = "directAccount/getVerificationCode";

    /**
     * 邮箱登录
     * directAccount/emailLogin
     */
    public static final String ROUTE_ACCOUNT_DIRECT_EMAIL_LOGIN = "directAccount/emailLogin";

    /**
     * 邮箱注册
     * directAccount/emailRegister
     */
    public static final String ROUTE_ACCOUNT_DIRECT_EMAIL_REGISTER = "directAccount/emailRegister";

    /**
     * 邮箱校验验证码
     * directAccount/emailCheckCode
     */
    public static final String ROUTE_ACCOUNT_DIRECT_EMAIL_CHECK_CODE = "directAccount/emailCheckCode";

    /**
     * 邮箱发送验证码
     * directAccount/emailSendCode
     */
    public static final String ROUTE_ACCOUNT_DIRECT_EMAIL_SEND_CODE = "directAccount/emailSendCode";

    /**
     * 邮箱找回密码
     * directAccount/emailResetPassword
     */
    public static final String ROUTE_ACCOUNT_DIRECT_EMAIL_RESET_PASSWORD = "directAccount/emailResetPassword";

    /**
     * 极光手机号直接登录
     * directAccount/jgLogin
     */
    public static final String ROUTE_ACCOUNT_DIRECT_JIGUANG_LOGIN = "directAccount/jgLogin";

    /**
     * MS SDK 查询三方登录平台的条目的查询是否绑定
     * directAccount/queryPhoneBindAccount
     */
    public static final String ROUTE_ACCOUNT_DIRECT_QUERY_PHONE_BIND_ACCOUNT = "directAccount/queryPhoneBindAccount";

    /**
     * MS SDK 查询微博平台的用户信息
     * directAccount/getThirdPartyUserInfo
     */
    public static final String ROUTE_ACCOUNT_DIRECT_THIRD_PARTY_USER_INFO = "directAccount/getThirdPartyUserInfo";


    /***
     * MS SDK 微信登录携带上自己的openid
     */
    public static final String ROUTE_ACCOUNT_DIRECT_SYNC_WECHAT_INFO = "directAccount/syncWechatInfo";

    /**
     * MS SDK 旧账号登录中获取微博authToken
     * directAccount/weiboAuthToken
     */
    public static final String ROUTE_ACCOUNT_DIRECT_WEIBO_AUTH_TOKEN = "directAccount/weiboAuthToken";

    /**
     * 自动登录接口跳转
     */
    public static final String ROUTE_ACCOUNT_DIRECT_AUTO_LOGIN = "directAccount/autoLogin";

    /**
     * 获取区域
     */
    public static final String ROUTE_ACCOUNT_DIRECT_USER_REGION_LOCATION = "directAccount/getRegionLocation";

    /**
     * 获取隐私协议、用户协议
     */
    public static final String ROUTE_ACCOUNT_DIRECT_PRIVATE_AGREEMENT = "protocol/getPrivateProtocol";
    /**
     * The getUserProtocol and getPrivateProtocol actions are distinct from the showUserProtocol
     * and showPrivateProtocol routes near the top. Both sets have AGREEMENT in their constant
     * names, so choose by action text.
     */
    public static final String ROUTE_ACCOUNT_DIRECT_USER_AGREEMENT = "protocol/getUserProtocol";

    /**
     * 修改玩家标记
     */
    public static final String ROUTE_MODIFY_PLAYER_FLAG = "directAccount/modifyPlayerFlag";
    /**
     * 删除账号登录态之后，根据渠道特性做相应的处理
     */
    public static final String ROUTE_ACCOUNT_AFTER_DELETEACCOUNT = "directAccount/afterDeleteAccount";

    /**
     * 展示协议确认界面
     */
    public static final String ROUTE_SHOW_PROTOCOL_CONFIRM_VIEW = "protocol/confirmProtocol";

    /**
     * ********************* MS多语言标准包账号相关接口 Start ***********************************
     */
    public static final String ROUTE_COLUMBUS_ACCOUNT_DIRECT_LINE_LOGIN = "directAccount/lineLogin";
    /**
     * The Columbus login routes share the directAccount prefix with the other direct routes, so
     * action names such as facebookLogin and googleLogin must stay unique within that prefix.
     */
    public static final String ROUTE_COLUMBUS_ACCOUNT_DIRECT_FACEBOOK_LOGIN = "directAccount/facebookLogin";
    public static final String ROUTE_COLUMBUS_ACCOUNT_DIRECT_GOOGLE_LOGIN = "directAccount/googleLogin";
    public static final String ROUTE_COLUMBUS_ACCOUNT_DIRECT_TWITTER_LOGIN = "directAccount/twitterLogin";
    /**
     * directAccount/queryBind is a separate route from directAccount/queryPhoneBindAccount defined
     * above. The shorter one belongs to the Columbus set.
     */
    public static final String ROUTE_COLUMBUS_ACCOUNT_DIRECT_BIND_LOGIN = "directAccount/bindLogin";
    public static final String ROUTE_COLUMBUS_ACCOUNT_DIRECT_QUERY_BIND = "directAccount/queryBind";
    /**
     * The os prefix matches osGuestLogin and separates this Columbus route from
     * directAccount/autoLogin.
     */
    public static final String ROUTE_COLUMBUS_ACCOUNT_DIRECT_AUTO_LOGIN = "directAccount/osAutoLogin";
    /**
     * ********************* MS多语言标准包账号相关接口 end ***********************************
     */

}
