package com.ms.sdk.plugin.policy.bean;

/**
 * The server's remaining play time: seconds left (negative when unlimited), whether play is
 * stopped now ("1"), the rule that applies (describe), its tip, and the notice interval in hours.
 */
public class RemainderTime {
    /**
     * This is held as a long number of seconds. ServerRemainTimeCallBack passes it on as
     * remainderPlayTime.
     */
    private long remainderPlayTime;
    /**
     * This is compared as the String "1", not as an int. It is passed on as limitStatus.
     */
    private String forceTimeLimit;
    private String tips;
    private String describe;
    private float hours;

    public long getRemainderPlayTime() {
        return remainderPlayTime;
    }

    public String getForceTimeLimit() {
        return forceTimeLimit;
    }

    public String getTips() {
        return tips;
    }

    public String getDescribe() {
        return describe;
    }

    public float getHours() {
        return hours;
    }
}
