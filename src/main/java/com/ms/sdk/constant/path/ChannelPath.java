package com.ms.sdk.constant.path;

/**
 * 关于渠道相关的路由表：
 * * 1、关于路由命名规则:channelProxy/path,
 * * path：函数名称
 * * 注：统一封装为channelProxy
 * * 例如
 * * 实名认证：channelProxy/callCertification
 * * 充值：channelProxy/pay
 * * 发送消息：channelProxy/sendMsgToCloud
 * *
 */
public class ChannelPath {
    /**
     * 函数：渠道实名认证
     */
    public static final String ROUTE_CHANNEL_PROXY_CALLCERTIFICATION = "channelProxy/callCertification";

    /**
     * 函数：初始化SDK
     */
    public static final String ROUTE_CHANNEL_PROXY_INIT = "channelProxy/init";

    /**
     * 函数：是否为渠道专版
     */
    public static final String ROUTE_CHANNEL_PROXY_IS_CHANNEL = "channelProxy/isChannel";

    /**
     * 函数：取当前渠道是否支持SDK接口，返回为true，支持SDK中的接口，如果false，则不支持SDK其他接口
     * <p>
     * 返回用于控制obt\appstore收藏\visitor是否可用
     */
    public static final String ROUTE_CHANNEL_PROXY_IS_SUPPORT = "channelProxy/isSupport";

    /**
     * 函数：查询商品信息
     */
    public static final String ROUTE_CHANNEL_PROXY_QUERY_SUBSCRIPTION = "channelProxy/querySubscription";

    /**
     * 函数：登录
     */
    public static final String ROUTE_CHANNEL_PROXY_LOGIN = "channelProxy/login";

    /**
     * 函数：登出（退出登录）
     */
    public static final String ROUTE_CHANNEL_PROXY_LOGOUT = "channelProxy/logout";

    /**
     * 函数：强制退出（关闭应用）
     */
    public static final String ROUTE_CHANNEL_PROXY_EXIT = "channelProxy/exit";

    /**
     * 函数：展示用户中心
     */
    public static final String ROUTE_CHANNEL_PROXY_SHOW_DASHBOARD = "channelProxy/showDashBoard";

    /**
     * 函数：支付
     */
    public static final String ROUTE_CHANNEL_PROXY_PAY = "channelProxy/pay";

    /**
     * 函数：渠道支付开关配置接口，提审包隐藏社区、会员特权入口
     * channelProxy/getPaymentSwitchConfig
     */
    public static final String ROUTE_CHANNEL_PROXY_GET_PAYMENT_SWITCH_CONFIG = "channelProxy/getPaymentSwitchConfig";

    /**
     * 函数：获取隐私政策
     * channelProxy/getPolicy
     */
    public static final String ROUTE_CHANNEL_PROXY_GET_POLICY = "channelProxy/getPolicy";

    /**
     * 函数：获取实名认证信息接口（学习计划用）
     * channelProxy/getPolicyCertification
     */
    public static final String ROUTE_CHANNEL_PROXY_GET_POLICY_CERTIFICATION = "channelProxy/getPolicyCertification";

    /**
     * 函数:上报数据接口
     */
    public static final String ROUTE_CHANNEL_PROXY_REPORT = "channelProxy/dataReport";

    /**
     * 函数：查询版本详情
     */
    public static final String ROUTE_CHANNEL_PROXY_QUERY_VERSION_DETAIL = "channelProxy/queryVersionDetail";

    /**
     * 函数：开始游戏更新
     */
    public static final String ROUTE_CHANNEL_PROXY_START_UPGRADE = "channelProxy/startUpgrade";

    /**
     * 函数：发送droolet消息
     */
    public static final String ROUTE_CHANNEL_PROXY_SEND_MSG_TO_CLOUD = "channelProxy/sendMsgToCloud";

    /**
     * 函数：获取服档实名认证数据
     * channelProxy/getCertification
     */
    public static final String ROUTE_CHANNEL_PROXY_GET_CERTIFICATION = "channelProxy/getCertification";

    /**
     * 函数：展示悬浮窗
     * channelProxy/showFloatView
     */
    public static final String ROUTE_CHANNEL_PROXY_SHOW_FLOAT_VIEW = "channelProxy/showFloatView";

    /**
     * 函数：关闭悬浮窗
     * channelProxy/dismissFloatView
     */
    public static final String ROUTE_CHANNEL_PROXY_DISMISS_FLOAT_VIEW = "channelProxy/dismissFloatView";

    /**
     * 函数：设置第三方登录信息
     */
    public static final String ROUTE_CHANNEL_PROXY_SET_THIRD_LOGIN_INFO = "channelProxy/setThirdLoginInfo";

    /**
     * 函数：安卓平台切换账户接口
     */
    public static final String ROUTE_CHANNEL_PROXY_SWITCH_ACCOUNT = "channelProxy/switchAccount";

    /**
     * 函数：账号删除接口
     */
    public static final String ROUTE_CHANNEL_PROXY_DELETE_ACCOUNT = "channelProxy/deleteAccount";

    /**
     * 函数：删除账号登录态之后，根据渠道特性做相应的处理
     */
    public static final String ROUTE_CHANNEL_PROXY_AFTER_DELETEACCOUNT = "channelProxy/afterDeleteAccount";

    /**
     * DC 进入应用宝的专区
     */
    public static final String ROUTE_CHANEL_PROXY_PRIVILEGE = "channelProxy/gotoPrivilege";

    /**
     * DC增加论坛功能
     */
    public static final String ROUTE_CHANEL_PROXY_FORUM = "channelProxy/gotoForum";

    /**
     * DC增加刷新用户信息的方法，适用于修改昵称、性别，名片信息的需要
     */
    public static final String ROUTE_CHANEL_PROXY_REFRESH_USER_INFO = "channelProxy/refreshUserInfo";

    /**
     * 部分渠道上报二次付费成功接口
     */
    public static final String ROUTE_CHANEL_PROXY_REPORT_COMSUMED = "channelProxy/reportComsumed";
}
