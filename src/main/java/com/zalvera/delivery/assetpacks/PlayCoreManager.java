/*
 * Forwards each IAssetPackManager call unchanged to one Play Core AssetPackManager. That manager
 * is obtained from the factory when this object is built. The class adds no state or checks of its
 * own.
 */
package com.zalvera.delivery.assetpacks;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.List;

/**
 * Google Play's asset pack manager behind IAssetPackManager.
 */
public class PlayCoreManager implements IAssetPackManager {
    private final AssetPackManager assetPackManager;

    public PlayCoreManager(Context context) {
        // Taken from the given context once; every later call on this object goes to that same
        // manager.
        assetPackManager = AssetPackManagerFactory.getInstance(context);
    }

    @Override
    public AssetPackLocation getPackLocation(String packName) {
        return assetPackManager.getPackLocation(packName);
    }

    @Override
    public void registerListener(AssetPackStateUpdateListener listener) {
        assetPackManager.registerListener(listener);
    }

    @Override
    public Task<AssetPackStates> fetch(List<String> packNames) {
        // The returned task completes with the packs' states; progress along the way reaches the
        // listeners passed to registerListener.
        return assetPackManager.fetch(packNames);
    }

    @Override
    public Task<Void> removePack(String packName) {
        return assetPackManager.removePack(packName);
    }
}
