package com.ms.sdk.plugin.channel.manager;

import com.ms.sdk.plugin.channel.base.IChannel;

/**
 * Holds the one channel of this build; null while no channel provider has loaded.
 */
public class MsChannelManager {
    private static final MsChannelManager INSTANCE = new MsChannelManager();
    private IChannel iChannel;

    public static MsChannelManager get() {
        return INSTANCE;
    }

    public IChannel getIChannel() {
        return iChannel;
    }

    public void setIChannel(IChannel iChannel) {
        // A later call replaces the channel; null clears it.
        this.iChannel = iChannel;
    }
}
