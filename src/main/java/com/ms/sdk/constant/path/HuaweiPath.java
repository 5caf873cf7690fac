package com.ms.sdk.constant.path;

/**
 * 与华为分析相关
 * hiAnalytics/xxxx
 */
public class HuaweiPath {

    /**
     * 自定义事件
     */
    public static final String ROUTE_HUAWEI_EVENT_LOG_EVENT = "hiAnalytics/logEvent";


    /**
     * 广告标识采集开关
     */
    public static final String ROUTE_HUAWEI_EVENT_SET_COLLECT_ADS = "hiAnalytics/setCollectAdsIdEnabled";

    /**
     * 设置用户属性
     */
    public static final String ROUTE_HUAWEI_EVENT_SET_USER_PROFILE = "hiAnalytics/setUserProfile";


}
