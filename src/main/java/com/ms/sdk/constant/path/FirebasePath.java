package com.ms.sdk.constant.path;

/**
 * 与firebase相关
 * firebase/xxxx
 */
public class FirebasePath {

    /**
     * 自动事件采集开关
     */
    public static final String ROUTE_FIREBASE_EVENT_AUTO_LOG = "firebase/setAnalyticsCollectionEnabled";

    /**
     * firebase自定义事件
     */
    public static final String ROUTE_FIREBASE_EVENT_LOG_EVENT = "firebase/logEvent";

    /**
     * firebase订阅主题
     */
    public static final String ROUTE_FIREBASE_SUBSCRIBE_TO_TOPIC = "firebase/subscribeToTopic";

    /**
     * firebase取消订阅主题
     */
    public static final String ROUTE_FIREBASE_UNSUBSCRIBE_FROM_TOPIC = "firebase/unsubscribeFromTopic";

}
