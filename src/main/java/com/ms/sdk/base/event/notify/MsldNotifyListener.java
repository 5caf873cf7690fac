/*
 * Public way to join the notify bus, since MsldNotifyUpdata.register is package-private; it only
 * forwards.
 */
package com.ms.sdk.base.event.notify;

/**
 * Registers listeners on the notify bus.
 */
public class MsldNotifyListener {
    private static final MsldNotifyListener INSTANCE = new MsldNotifyListener();

    public static MsldNotifyListener get() {
        return INSTANCE;
    }

    public void register(IMsldNotify listener) {
        MsldNotifyUpdata.get().register(listener);
    }
}
