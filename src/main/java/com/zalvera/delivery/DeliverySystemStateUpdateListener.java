/*
 * Tracks a callback for each pack's store download and turns each AssetPackState into progress,
 * success or a delivery error code. setCallbackForPack registers a pack and starts its timer. Each
 * in-progress update restarts the timer. Any final status or timeout removes the pack and its
 * timer before reporting, and updates for packs with no callback are ignored.
 */
package com.zalvera.delivery;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.zalvera.delivery.assetpacks.IAssetPackManager;

import java.util.HashMap;

/**
 * Passes the store's state updates of a pack to the callback set for it, once per outcome. A
 * pack that gets no update within the respond timeout ends then: with success if it is installed
 * by that time, else with 10021. Updates and timeouts run on the main thread.
 */
class DeliverySystemStateUpdateListener implements AssetPackStateUpdateListener {
    private final IAssetPackManager assetPackManager;
    private final long storeRespondTimeoutMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by pack name; a second setCallbackForPack for the same pack replaces the earlier
     * callback.
     */
    private final HashMap<String, DeliverySystemCallback> callbacks = new HashMap<>();

    DeliverySystemStateUpdateListener(IAssetPackManager assetPackManager, long storeRespondTimeoutMs) {
        this.assetPackManager = assetPackManager;
        this.storeRespondTimeoutMs = storeRespondTimeoutMs;
    }

    void setCallbackForPack(String pack, DeliverySystemCallback callback) {
        callbacks.put(pack, callback);
        restartTimeout(pack);
    }

    @Override
    public void onStateUpdate(AssetPackState state) {
        String pack = state.name();
        DeliverySystemCallback callback = callbacks.get(pack);
        if (callback == null) {
            return;
        }

        int errorCode;
        switch (state.status()) {
            case AssetPackStatus.PENDING:
            case AssetPackStatus.DOWNLOADING:
            case AssetPackStatus.TRANSFERRING:
            case AssetPackStatus.WAITING_FOR_WIFI:
                restartTimeout(pack);
                // Store progress is reported as step 0 of 1, with bytes downloaded over total
                // bytes.
                callback.onProgress(state.bytesDownloaded(), state.totalBytesToDownload(),
                        DeliverySystemManager.DELIVERY_STATE_DOWNLOADING_STORE, 0, 1);
                return;
            case AssetPackStatus.COMPLETED:
                // Removed before the callback runs, so no timeout fires for a finished pack, and a
                // callback that registers the pack again is not erased afterward.
                remove(pack);
                callback.onSuccess();
                return;
            case AssetPackStatus.FAILED:
                // For example, PACK_UNAVAILABLE becomes 10004 and NETWORK_ERROR becomes 10011; any
                // other store code becomes 10005.
                errorCode = DeliverySystemErrorCode.convertAssetPackErrorCode(state.errorCode());
                break;
            case AssetPackStatus.CANCELED:
                errorCode = 10001;
                break;
            case AssetPackStatus.NOT_INSTALLED:
                errorCode = 10002;
                break;
            default:
                errorCode = 10000;
                break;
        }

        remove(pack);
        callback.onFail("Asset pack " + pack, errorCode, pack);
    }

    private void restartTimeout(String pack) {
        // The pack name is the token of its timeout message, so only that pack's pending timeout
        // is dropped. With storeRespondTimeoutMs of 60000, the new deadline is the current uptime
        // plus 60 s.
        handler.removeCallbacksAndMessages(pack);
        handler.postAtTime(() -> {
            DeliverySystemCallback callback = callbacks.remove(pack);
            if (callback == null) {
                return;
            }
            // A pack that never sent COMPLETED still succeeds if the store reports a location for
            // it.
            if (assetPackManager.getPackLocation(pack) != null) {
                callback.onSuccess();
            } else {
                callback.onFail("Asset pack " + pack, 10021, pack);
            }
        }, pack, SystemClock.uptimeMillis() + storeRespondTimeoutMs);
    }

    private void remove(String pack) {
        handler.removeCallbacksAndMessages(pack);
        callbacks.remove(pack);
    }
}
