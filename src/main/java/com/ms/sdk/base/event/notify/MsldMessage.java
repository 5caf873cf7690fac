package com.ms.sdk.base.event.notify;

/**
 * A message on the notify bus: codes below 0x1000 are public (they reach the game), the
 * INNER_CODE_* ones stay inside the SDK.
 */
public class MsldMessage {
    /**
     * Public and mutable, and every listener gets the same instance, so a change made by one is
     * seen by later listeners.
     */
    public int code;
    public String msg;
    public Object data;

    public MsldMessage(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
