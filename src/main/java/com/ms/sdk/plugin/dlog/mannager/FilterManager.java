package com.ms.sdk.plugin.dlog.mannager;

/**
 * Which dlog reports are on. The heartbeat is.
 */
public class FilterManager {
    private static final FilterManager INSTANCE = new FilterManager();

    public static FilterManager getInstance() {
        return INSTANCE;
    }

    public boolean enableHeartBeat() {
        // Always true; no setting is read here.
        return true;
    }
}
