/*
 * Holds the SDK's app, key, channel, trial and public-key settings as public fields, and renders
 * itself as JSON through MSGson in toString.
 */
package com.ms.sdk.core.bean;

import com.ms.sdk.base.gson.custom.MSGson;

public class MSLDConfig {
    /**
     * 游戏的AppID
     */
    public String appId;
    /**
     * 游戏平台的AppKey
     */
    public String appKey;
    /**
     * 渠道ID
     */
    public String channelId;

    /**
     * 渠道分组ID
     */
    public String channelGroupId;
    public boolean isTrial;
    public String publicKey;

    @Override
    public String toString() {
        return MSGson.newGson().toJson(this);
    }
}
