package com.zalvera.delivery;

/**
 * Hands progress on to the callback at most once per interval; the final report (current equal
 * to total) is always handed on. Nothing is reported once the callback is resolved.
 */
class LazyProgressReport implements ProgressListener {
    private final long intervalMs;
    private final DeliverySystemCallback callback;
    private final int state;
    private final int step;
    private final int stepsCount;
    /**
     * Starts at 0, so the first report always goes through.
     */
    private long lastReportTime;

    LazyProgressReport(long intervalMs, DeliverySystemCallback callback, int state, int step, int stepsCount) {
        this.intervalMs = intervalMs;
        this.callback = callback;
        this.state = state;
        this.step = step;
        this.stepsCount = stepsCount;
    }

    /**
     * Synchronized, so reports from several threads keep lastReportTime consistent.
     */
    @Override
    public synchronized void onProgress(long current, long total) {
        if (callback.isResolved()) {
            return;
        }

        long now = System.currentTimeMillis();
        // E.g. with 100 ms, calls at 0, 50 and 120 ms report at 0 and 120. A call at 50 with
        // current equal to total would report too.
        if (current != total && now - lastReportTime < intervalMs) {
            return;
        }

        lastReportTime = now;
        callback.onProgress(current, total, state, step, stepsCount);
    }
}
