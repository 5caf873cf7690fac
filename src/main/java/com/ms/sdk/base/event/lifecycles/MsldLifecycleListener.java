/*
 * Public way for plugins to join the lifecycle bus, since MsldLifecycleUpdata.register is
 * package-private; it only forwards.
 */
package com.ms.sdk.base.event.lifecycles;

/**
 * Registers listeners on the lifecycle bus.
 */
public class MsldLifecycleListener {
    private static final MsldLifecycleListener INSTANCE = new MsldLifecycleListener();

    public static MsldLifecycleListener get() {
        return INSTANCE;
    }

    public void register(IMsldLifecycles listener) {
        MsldLifecycleUpdata.get().register(listener);
    }
}
