package com.ms.sdk.constant.path;

/**
 * * 关于appsflyer 相关的路由表：
 */
public class AppsFlyerPath {
    /**
     * 路由表
     */
    public static final String ROUTE_APPSFLYER_EVENT_START = "appsflyer/start";
    /**
     * 自定义事件
     */
    public static final String ROUTE_APPSFLYER_EVENT_LOG_EVENT = "appsflyer/logEvent";
}
