/*
 * Holds the Facebook analytics routes. These static fields are not final, so unlike the other
 * route classes they can be reassigned at run time.
 */
package com.ms.sdk.constant.path;

public class FacebookPath {

    /**
     * 数据分析(facebook的自定义事件与appsflyer分开处理，便于渠道做出区分)
     * 自定义事件
     */
    public static String ROUTE_FACEBOOK_EVENT_LOG_EVENT = "facebookAnalytics/customEvents";

    /**
     * 自动事件采集开关
     */
    public static String ROUTE_FACEBOOK_EVENT_AUTO_LOG = "facebookAnalytics/setAutoLogAppEventsEnabled";

    /**
     * 广告标识采集开关
     */
    public static String ROUTE_FACEBOOK_EVENT_AD_ID_COLLECTION = "facebookAnalytics/setAdvertiserIDCollectionEnabled";

}
