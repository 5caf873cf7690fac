package com.ms.sdk.plugin.channel.bean;

/**
 * The platform's answer to a channel login.
 */
public class ChanneloginResult {
    public String accessToken;
    public String refreshToken;
    public String tokenType;
}
