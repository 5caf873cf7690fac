/*
 * Integer codes naming SDK events, split into two ranges. Plain codes 1 to 20 cover notifications
 * such as account switch, logout, payment and minor-protection policy events. Inner result codes
 * are built as 4096 plus an offset from 1 to 13, that is 4097 to 4109. Because the inner codes
 * start above 4096, none of them equals a plain code, so a value alone tells which range it
 * belongs to.
 */
package com.ms.sdk.constant.code;

/**
 * Keep new plain codes below 4097 and add new inner codes as 4096 plus the next offset;
 * INNER_CODE_PAY_COMPLETE at 4096 + 13 = 4109 would be followed by 4110. The policy codes 4 to 7
 * and 11 are consecutive values, not bit flags, so they cannot be ORed together and still be told
 * apart.
 */
public class NotifyCode {
    /** 切换账号 */
    public static final int SWITCH_ACCOUNT = 1;

    /** 登出 */
    public static final int LOGOUT = 2;

    /** 支付成功 */
    public static final int PAY_SUCCESS = 3;

    /** 禁止未成年人设置游戏时间限制 */
    public static final int POLICY_MINORS_PLAYTIMELIMIT = 4;

    /** 禁止未认证用户设置游戏时间限制*/
    public static final int POLICY_NO_AUTH_PLAYTIMELIMIT = 5;

    /** 禁止未成年人设置充值额度*/
    public static final int POLICY_MINORS_PAYMENTLIMIT = 6;

    /** 禁止未认证用户设置充值额度*/
    public static final int POLICY_NO_AUTH_PAYMENTLIMIT = 7;

    /** 账户信息更新*/
    public static final int ACCOUNTINFO_UPDATED = 8;

    /** msPush消息通知*/
    public static final int MSPUSH_ON_NOTIFYMESSAGE = 9;
    /** openInstall挽起唤醒*/
    public static final int OPENINSTALL_WAKEUP_WITH_PARAME = 10;

    /** 禁止未成年人设置宵禁时间限制 */
    public static final int POLICY_MINORS_CURFEWLIMIT = 11;

    /** 监防清理注销账号缓存通知 */
    public static final int DELETE_ACCOUNT = 12;

    /** 支付下单成功 */
    public static final int PAY_ORDER_SUCCESS = 13;

    /** 强制实名检测完成 */
    public static final int POLICY_REAL_PERSON_PHONE_VERIFICATION = 14;

    /** 要求家长授权 */
    public static final int POLICY_MINORS_PARENTAL_AUTHORIZATION = 15;

    /** 渠道要求无认证用户的游戏时间限制处理 */
    public static final int POLICY_CHILD_MANAGE_ADULT_PLAY_TIME_LIMIT = 16;

    /** 渠道要求未成年人的游戏时间限制处理 */
    public static final int POLICY_CHILD_MANAGE_CHILD_PLAY_TIME_LIMIT = 17;

    /** 渠道要求无认证用户的支付时间限制处理 */
    public static final int POLICY_CHILD_MANAGE_ADULT_PAYMENT_LIMIT = 18;

    /** 渠道要求未成年人的支付时间限制处理 */
    public static final int POLICY_CHILD_MANAGE_CHILD_PAYMENT_LIMIT = 19;


    /** 再试一次通知*/
    public static final int PLAY_AGAIN = 20;


    /** 初始化成功结果码 */
    public static final int INNER_CODE_INIT_SUCCESS = 4096 + 1;
    /** 登录成功结果码 */
    public static final int INNER_CODE_LOGIN_SUCCESS = 4096 + 2;
    /** 切换账号结果码 */
    public static final int INNER_CODE_SWITCH_ACCOUNT = 4096 + 3;
    /** 登出结果码 */
    public static final int INNER_CODE_LOGOUT = 4096 + 4;
    /** 申请（刷新）登录态结果码 */
    public static final int INNER_CODE_REFRESH_ACCOUNT = 4096 + 5;
    /** 在线参数更新结果码 */
    public static final int INNER_CODE_ONLINE_CONFIG_SUCCESS = 4096 + 6;
    /** 渠道切换账号结果码 */
    public static final int INNER_CODE_CHANNEL_SWITCH_ACCOUNT = 4096 + 7;
    /** 账户信息更新结果码 */
    public static final int INNER_CODE_ACCOUNTINFO_UPDATED = 4096 + 8;
    /** 渠道认证状态更新结果码 */
    public static final int INNER_CODE_CHANNEL_CERTIFICATION_UPDATA = 4096 + 9;
    /** 账号删除结果码 */
    public static final int INNER_CODE_DELETE_ACCOUNT = 4096 + 10;
    /** 账号注销标志结果码 */
    public static final int INNER_CODE_CANCELLATION_FLAG = 4096 + 11;
    /** 清除当前初始化状态结果码 */
    public static final int INNER_CODE_CLEAR_INIT_STATUS = 4096 + 12;
    /** 支付完成结果码 */
    public static final int INNER_CODE_PAY_COMPLETE = 4096 + 13;

}
