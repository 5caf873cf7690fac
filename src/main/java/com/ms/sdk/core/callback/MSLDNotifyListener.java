package com.ms.sdk.core.callback;

/**
 * The game's listener for SDK notifications (the public NotifyCode codes).
 */
public interface MSLDNotifyListener {
    /**
     * code selects the event; msg and data depend on it.
     */
    void notify(int code, String msg, Object data);
}
