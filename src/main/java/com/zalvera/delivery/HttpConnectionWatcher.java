/*
 * Keeps a map from each registered connection to the wall-clock time of its latest registration.
 * After start, a daemon timer ticks every timeoutMs and hands a sweep to the executor. The sweep
 * removes each entry that is at least timeoutMs old and disconnects it after leaving the lock. A
 * connection that keeps registering, once per chunk, keeps its time fresh and is not swept. stop
 * cancels the timer and forgets all connections.
 */
package com.zalvera.delivery;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * Disconnects a connection that has not been registered again within the timeout, so a stalled
 * transfer fails and is retried. The checks run from a timer and the disconnects on the given
 * executor. stop() is final: a start() after it does nothing.
 */
class HttpConnectionWatcher implements IHttpConnectionController {
    private final int timeoutMs;
    private final ExecutorService executor;
    /**
     * Guarded by this; register, unregister, stop and the sweep all lock it.
     */
    private final HashMap<HttpURLConnection, Long> connections = new HashMap<>();
    private Timer timer;
    private boolean stopped;

    HttpConnectionWatcher(int timeoutMs, ExecutorService executor) {
        this.timeoutMs = timeoutMs;
        this.executor = executor;
    }

    @Override
    public synchronized void registerConnection(HttpURLConnection connection) {
        connections.put(connection, System.currentTimeMillis());
    }

    @Override
    public synchronized void unregisterConnection(HttpURLConnection connection) {
        connections.remove(connection);
    }

    synchronized void start() {
        // A repeated start is ignored, so at most one timer exists per watcher, including after
        // stop.
        if (stopped || timer != null) {
            return;
        }

        timer = new Timer("HttpConnectionWatcher", true);
        // The first tick comes after one timeout, then one every timeout; with timeoutMs 5000, a
        // connection last registered at 1200 ms is 3800 ms old at the 5000 ms tick and is kept,
        // then 8800 ms old at the 10000 ms tick and is swept.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A shut-down executor would reject the task, so that tick is skipped.
                if (!executor.isShutdown()) {
                    executor.execute(() -> disconnectStalled());
                }
            }
        }, timeoutMs, timeoutMs);
    }

    synchronized void stop() {
        stopped = true;
        if (timer != null) {
            timer.cancel();
        }
        connections.clear();
    }

    private void disconnectStalled() {
        ArrayList<HttpURLConnection> stalled = new ArrayList<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<HttpURLConnection, Long>> it = connections.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<HttpURLConnection, Long> entry = it.next();
                // Removing the entry while still holding the lock means each stalled connection is
                // disconnected once, even if two sweeps overlap on the executor.
                if (now - entry.getValue() >= timeoutMs) {
                    stalled.add(entry.getKey());
                    it.remove();
                }
            }
        }

        // Disconnecting outside the lock keeps register and unregister calls from waiting on
        // network teardown.
        for (HttpURLConnection connection : stalled) {
            connection.disconnect();
        }
    }
}
