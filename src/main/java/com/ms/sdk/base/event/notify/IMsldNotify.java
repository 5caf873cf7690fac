package com.ms.sdk.base.event.notify;

/**
 * Receives every message posted on the notify bus.
 */
public interface IMsldNotify {
    /**
     * Called synchronously on the poster's thread, so a slow listener delays the poster.
     */
    void notify(MsldMessage message);
}
