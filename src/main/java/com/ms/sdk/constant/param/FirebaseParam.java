/*
 * Holds the key under which a Firebase messaging topic is passed.
 */
package com.ms.sdk.constant.param;

public class FirebaseParam {

    /**
     * firebase消息订阅主题
     */
    public static final String KEY_MESSAGING_SUBSCRIBE_TOPIC = "messaging_subscribe_topic";

}
