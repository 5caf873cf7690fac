package com.ms.sdk.plugin.channel.base;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

/**
 * All functions come here
 */
public interface IChannel {
    /**
     * 初始化
     * @param context Application上下文
     */
    void init(Context context, Uri uri, SDKRouterCallBack callBack);

    /**
     * 渠道登录
     * @param activity 主Activity 带此参数的方法 为游戏Activity
     * @param jsonStr 渠道登录扩展参数
     * @param callBack 登录回调
     */
    void login(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * set anything to sdk
     * @param context Application上下文
     * @param callBack 执行结果回调
     * @return 同步的返回值
     */
    Object setThirdLoginInfo(Context context, Uri callBack);

    /**
     * 发起支付
     * @param activity 主Activity
     * @param jsonStr 支付参数
     * @param callBack 支付回调
     */
    void pay(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * M5渠道支付，查询支付参数
     * @param activity 主Activity
     * @param jsonStr 支付参数
     * @param callBack 支付回调
     */
    void getPaymentParam(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 查询订阅信息
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void querySubscription(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 查询订阅详情
     * @param activity
     * @param jsonStr
     * @param callBack 支付回调
     */
    void queryVersionDetail(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 管理订阅
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void manageSubscription(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * M5渠道上报
     * @param context
     * @param jsonStr 上报参数
     * @param callBack
     */
    void dataReport(Context context, Uri jsonStr, SDKRouterCallBack callBack);

    /***
     * 获取美圣最新 计费标识
     * @param callBack
     */
    String getPayMethodId(Context activity, Uri callBack);

    /**
     * 调起充值激励
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void gotoPrivilege(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 跳转玩家社区
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void gotoForum(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 显示悬浮球
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void showFloatView(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 隐藏悬浮球
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void dismissFloatView(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 切换账号
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void switchAccount(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 注销
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void logout(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 获取实名数据
     * @param activity
     * @param callBack
     */
    void getCertification(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 实名校验
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void callCertification(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 游戏退出时 渠道需要做的一些释放操作
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void exit(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 插件对游戏上报支付回调
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void reportComsumed(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * 启动版本更新
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void startUpgrade(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

    /**
     * android原生Activity onBackPressed
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void onBackPressed(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

   /**
     * showDashBoard
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void showDashBoard(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

   /**
     * cancelAccount
     * @param activity
     * @param jsonStr
     * @param callBack
     */
    void deleteAccount(Context activity, Uri jsonStr, SDKRouterCallBack callBack);

}
