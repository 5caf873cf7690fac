package com.zalvera.delivery;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Limits and intervals of the delivery system. Nothing sets them, so these are the values.
 */
final class DeliverySystemSettings {
    private static final DeliverySystemSettings instance = new DeliverySystemSettings();

    static DeliverySystemSettings getInstance(Context context) {
        // The context is ignored; every caller gets the same instance.
        return instance;
    }

    int getCdnAttemptsCount() {
        return 3;
    }

    int getCdnConnectTimeoutMs() {
        // Milliseconds: 15 seconds to connect.
        return 15000;
    }

    int getCdnDownloadPoolSize() {
        return 4;
    }

    int getCdnAttemptMaxErrorsCount() {
        return 3;
    }

    long getStoreRespondTimeoutMs() {
        return 60000;
    }

    int getStoreAttemptsCount() {
        return 3;
    }

    boolean isUseBatches() {
        return true;
    }

    int getAssetPackBatchSize() {
        return 5;
    }

    /**
     * Aborted loads and disk errors: the CDN would not do better than the store.
     */
    Set<Integer> getFatalErrors() {
        // A new set on each call, so callers may change it freely.
        return new HashSet<>(Arrays.asList(10010, 10012));
    }

    long getProgressReportTimeDeltaMs() {
        // Milliseconds between progress reports; the background interval is ten times longer.
        return 100;
    }

    long getProgressReportInBackgroundTimeDeltaMs() {
        return 1000;
    }
}
