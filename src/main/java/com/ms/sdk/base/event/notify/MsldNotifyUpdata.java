package com.ms.sdk.base.event.notify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The notify bus: post hands a message to every registered listener, synchronously and in
 * registration order. Listeners may register while a message is being delivered.
 */
public class MsldNotifyUpdata {
    private static final MsldNotifyUpdata INSTANCE = new MsldNotifyUpdata();
    /**
     * post iterates a snapshot, so a listener added during delivery only gets later messages.
     */
    private final List<IMsldNotify> listeners = new CopyOnWriteArrayList<>();

    public static MsldNotifyUpdata get() {
        return INSTANCE;
    }

    void register(IMsldNotify listener) {
        listeners.add(listener);
    }

    /**
     * Drops every listener: the SDK starts afresh with each application.
     */
    public void clear() {
        listeners.clear();
    }

    public void post(MsldMessage message) {
        for (IMsldNotify listener : listeners) {
            // A throwing listener stops delivery to the rest, and the exception reaches the
            // poster.
            listener.notify(message);
        }
    }
}
