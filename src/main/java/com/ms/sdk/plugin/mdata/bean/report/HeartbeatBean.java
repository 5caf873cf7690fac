package com.ms.sdk.plugin.mdata.bean.report;

import java.util.Calendar;

/**
 * The heartbeat of one session: the value is the seconds since the session began, and the
 * session's last beat says stop_session. A beat on a later day than the session's start marks
 * the day's change.
 */
public class HeartbeatBean extends BaseReportBean {
    public boolean isTransitionDay;
    /**
     * Fixed when the bean is built, so the session's length is measured from the bean's creation.
     */
    private final long startMillis = System.currentTimeMillis();

    public HeartbeatBean() {
        super("mssdk_heart", "heartbeat", "0");
    }

    /**
     * @param isSdk true for the beat that ends the session
     */
    public void updateCurrentHeartbeat(boolean isSdk) {
        long now = System.currentTimeMillis();
        param = isSdk ? "stop_session" : "heartbeat";
        // Whole seconds, truncated: 2500 ms after the start gives "2".
        value = String.valueOf((now - startMillis) / 1000);
        // Compared with the start day, not the previous beat, so every beat after the first
        // midnight stays true.
        isTransitionDay = day(now) != day(startMillis);
    }

    private static int day(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_YEAR is at most 366, so two different days never give the same key. Uses the
        // device's default time zone.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
