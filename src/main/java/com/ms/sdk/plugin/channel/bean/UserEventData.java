package com.ms.sdk.plugin.channel.bean;

/**
 * The player's real-name data as the channel reports it ("1"/"0" flags, age in years).
 */
public class UserEventData {
    public String realNameFlag;
    public String minors;
    public String age;
    public String pi;
}
