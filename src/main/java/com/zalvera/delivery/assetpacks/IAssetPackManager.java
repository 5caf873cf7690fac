/*
 * Covers the four asset pack calls the delivery code makes: locating a pack, listening for state
 * changes, requesting downloads and removing a pack. The last two return tasks that finish
 * asynchronously.
 */
package com.zalvera.delivery.assetpacks;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.List;

/**
 * The store's asset pack delivery as the delivery system uses it.
 */
public interface IAssetPackManager {
    AssetPackLocation getPackLocation(String packName);

    void registerListener(AssetPackStateUpdateListener listener);

    Task<AssetPackStates> fetch(List<String> packNames);

    Task<Void> removePack(String packName);
}
