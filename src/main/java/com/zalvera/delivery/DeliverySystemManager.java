/*
 * Loads game resources in two phases: store asset packs first, then plain HTTP downloads from a
 * CDN for whatever the store phase did not deliver. A request enters through loadResources and
 * loadContentAsync, which parse the payload. loadResourcesAsync then runs the store phase, either
 * whole or in batches, through loadAndExtractAssetPacks. That method fetches missing packs with
 * retries in loadAssetPacksImpl and copies each resource out of the pack assets. After store
 * success, or a store failure that settings do not mark as fatal, loadCdnImpl downloads the
 * remaining resources in parallel on a fixed pool. Payload parsing, batch steps and extraction all
 * run on one single-thread executor, and every phase treats that executor being shut down as an
 * abort.
 */
package com.zalvera.delivery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;
import com.zalvera.delivery.assetpacks.IAssetPackManager;
import com.zalvera.delivery.assetpacks.PlayCoreManager;
import com.zalvera.nativeservices.core.CoreUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach callers through DeliverySystemCallback. Progress carries a state constant and a
 * step index, and failures carry a numeric code plus a semicolon-joined list of resource keys or
 * pack names.
 */
public class DeliverySystemManager {

    /**
     * Values passed as the state argument of onProgress: store download, CDN download and
     * extraction from pack assets.
     */
    public final static int DELIVERY_STATE_DOWNLOADING_STORE = 1;
    public final static int DELIVERY_STATE_DOWNLOADING_CDN = 2;
    public final static int DELIVERY_STATE_EXTRACTING = 3;


    private static final String TAG = "DeliverySystemManager";
    /**
     * Lazily created process-wide instance, built by the first caller of
     * sharedInstance(Application).
     */
    private static DeliverySystemManager sharedInstance;

    /**
     * Resolves the Application from the activity returned by DeliverySystemHelper.getActivity()
     * and delegates to the overload below.
     */
    public static DeliverySystemManager sharedInstance() {
        Activity activity = DeliverySystemHelper.getActivity();
        return sharedInstance(activity.getApplication());
    }

    /**
     * Uses double-checked locking on the class object. Only the first call's application is used;
     * every later call returns the existing instance whatever argument it passes.
     */
    public static DeliverySystemManager sharedInstance(Application application) {
        if (sharedInstance == null) {
            synchronized (DeliverySystemManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new DeliverySystemManager(application);
                }
            }
        }

        return sharedInstance;
    }

    /**
     * Null when the store library is absent. Every store path checks storePacksAvailable first, so
     * this field is only dereferenced when it was constructed.
     */
    private final IAssetPackManager assetPackManager;
    /**
     * One worker thread runs payload parsing, batch steps and extraction strictly one at a time.
     * isShutdown on this executor is checked at several points as the abort signal.
     */
    private final ExecutorService assetPackExecutor;
    /**
     * Pool for parallel CDN downloads. Its size comes from settings once, at construction, so
     * later settings changes do not resize it.
     */
    private final ExecutorService cdnExecutor;
    /**
     * Receives pack state updates from the manager and routes them to per-pack callbacks set in
     * loadAssetPacksImpl.
     */
    private final DeliverySystemStateUpdateListener stateUpdateListener;
    /**
     * Set once in the constructor and gates every store operation.
     */
    private boolean storePacksAvailable;

    private DeliverySystemManager(Application application) {
        Context appContext = application.getApplicationContext();

        try {
            // Probes for the Play Core asset pack class by reflection. A build without that
            // library then falls back to CDN-only delivery instead of failing when the classes are
            // first used.
            Class.forName("com.google.android.play.core.assetpacks.AssetPackManager");
            storePacksAvailable = true;
        } catch (ClassNotFoundException cnfe) {
            Log.d(TAG, "Store packs not available");
            storePacksAvailable = false;
        }

        assetPackExecutor = Executors.newSingleThreadExecutor();
        // The pool size is read from settings here.
        cdnExecutor = Executors.newFixedThreadPool(DeliverySystemSettings.getInstance(appContext).getCdnDownloadPoolSize());

        if (storePacksAvailable) {
            assetPackManager = new PlayCoreManager(appContext);
            // The listener is registered before any fetch is issued, so no state update from a
            // fetch can arrive before it exists.
            stateUpdateListener = new DeliverySystemStateUpdateListener(assetPackManager, DeliverySystemSettings.getInstance(appContext).getStoreRespondTimeoutMs());
            assetPackManager.registerListener(stateUpdateListener);
        } else {
            assetPackManager = null;
            stateUpdateListener = null;
        }
    }

    /**
     * Takes a JSON array of pack names and returns a JSON object string mapping each name to its
     * assets path. Packs stored as files map to that path, packs with any other storage method map
     * to an empty string, and packs with no location map to JSON null. For example, ["a","b"],
     * where a is on disk at /x and b is not installed, gives {"a":"/x","b":null}. Returns null
     * when store packs are unavailable or the input does not parse.
     */
    public String getPacksLocations(String packs) {
        if (!storePacksAvailable) {
            return null;
        }

        try {
            JSONArray array = new JSONArray(packs);
            JSONObject result = new JSONObject();
            for (int i = 0; i < array.length(); ++i) {
                // getJsonString yields null for non-string entries, so numbers or objects in the
                // array are skipped rather than converted to names.
                String pack = getJsonString(array, i);

                if (TextUtils.isEmpty(pack)) {
                    continue;
                }

                AssetPackLocation packLocation = assetPackManager.getPackLocation(pack);
                String value;
                if (packLocation == null) {
                    value = null;
                } else {
                    // Only file-stored packs have a filesystem path to return. Other storage
                    // methods are reported as an empty string, which is distinct from the null
                    // used for a missing pack.
                    value = packLocation.packStorageMethod() == AssetPackStorageMethod.STORAGE_FILES
                            ? packLocation.assetsPath()
                            : "";
                }

                // put(key, null) would remove the key, so a missing location is JSON null
                result.put(pack, value == null ? JSONObject.NULL : value);
            }
            return result.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With useService the work is handed to a DeliverySystemService job and this method returns at
     * once. Otherwise the load runs in-process, with the caller's callback wrapped in
     * DeliverySystemSafeCallback. The activity itself is passed as the Context in both paths.
     */
    public void loadResources(String payload, boolean extract, boolean useService, final DeliverySystemCallback callback) {
        final Activity activity = DeliverySystemHelper.getActivity();
        if (useService) {
            DeliverySystemService.startJob(activity, payload, extract, callback);
            return;
        }

        // The wrapper is applied only on this path; the service path receives the raw callback.
        loadContentAsync(activity, payload, extract, new DeliverySystemSafeCallback(callback));
    }


    /**
     * Parses the payload on the single-thread executor. It expects storeResources (pack name to
     * array of resource descriptors), cdnResources (array of descriptors), hostUrl and
     * startStepIndex. It runs the store phase and then chains into the CDN phase, renumbering
     * progress steps so both phases form one sequence. Invalid JSON fails with 10006 and nothing
     * else runs.
     */
    void loadContentAsync(Context appContext, String payload, boolean extract, final DeliverySystemCallback callback) {
        assetPackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject payloadObject;
                try {
                    payloadObject = new JSONObject(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail("Deserialization error", 10006, null);
                    }

                    return;
                }

                JSONObject storeResources = payloadObject.optJSONObject("storeResources");
                JSONArray cdnResources = payloadObject.optJSONArray("cdnResources");
                // Missing sections become empty containers so later code never null-checks them.
                // An empty store object leads straight to success of the store phase and on to
                // CDN.
                if (cdnResources == null) {
                    cdnResources = new JSONArray();
                }

                if (storeResources == null) {
                    storeResources = new JSONObject();
                }

                final JSONArray finalCdnResources = cdnResources;
                final JSONObject finalStoreResources = storeResources;

                String baseUrl = getJsonString(payloadObject, "hostUrl");
                // optInt yields 0 when the field is missing or not numeric, so steps then start at
                // 0.
                int startStepIndex = payloadObject.optInt("startStepIndex");


                // Highest store step that reported a non-zero byte count, held in an array so the
                // anonymous callback can update it. It starts at -1, which places the CDN step at
                // startStepIndex when the store phase showed no progress.
                final int[] lastStepNumber = new int[] {-1};

                loadResourcesAsync(appContext, storeResources, extract, new DeliverySystemCallback() {
                    @Override
                    public void onProgress(long current, long total, int state, int step, int stepsCount) {
                        if (current > 0) {
                            // Steps that only ever report zero bytes are not counted, so the CDN
                            // step follows the last store step that actually moved data.
                            lastStepNumber[0] = Math.max(lastStepNumber[0], step);
                        }

                        if (callback != null) {
                            int stepsCountLocal = stepsCount;
                            // The CDN phase counts as one extra step whenever the CDN list is
                            // non-empty at the time of the report, which includes resources
                            // appended after a store failure.
                            if (finalCdnResources.length() > 0) {
                                stepsCountLocal++;
                            }


                            // Both step and count are shifted by startStepIndex. For example,
                            // store step 1 of 3 with startStepIndex 2 and a non-empty CDN list
                            // reports step 3 of 6, because (3 + 1) + 2 = 6.
                            callback.onProgress(current, total, state, step + startStepIndex, stepsCountLocal + startStepIndex);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (isResolved()) {
                            return;
                        }

                        // Example: with startStepIndex 2 and last store step 1, the CDN phase
                        // reports itself as step 1 + 1 + 2 = 4.
                        loadCdnImpl(appContext, baseUrl, finalCdnResources, lastStepNumber[0] + 1 + startStepIndex, callback);
                    }

                    @Override
                    public void onFail(String message, int errorCode, String resourceName) {
                        if (isResolved()) {
                            return;
                        }

                        // A CDN attempt count of zero or less means no fallback exists, so the
                        // store failure goes to the caller unchanged.
                        DeliverySystemSettings settings = DeliverySystemSettings.getInstance(appContext);
                        final int cdnAttempts = settings.getCdnAttemptsCount();
                        if (cdnAttempts <= 0) {
                            callback.onFail(message, errorCode, resourceName);
                            return;
                        }

                        // resourceName holds semicolon-joined keys of the failed resources. Each
                        // key found in the store descriptors has its descriptor appended to the
                        // CDN list, and keys with no matching descriptor are dropped.
                        if (!TextUtils.isEmpty(resourceName)) {
                            String[] names = resourceName.split(";");
                            for (String name : names) {
                                JSONObject desc = findResource(finalStoreResources, name);
                                if (desc != null) {
                                    finalCdnResources.put(desc);
                                }
                            }
                        } else {
                            // Add all files to CDN list
                            Iterator<String> it = finalStoreResources.keys();
                            StringBuilder resourceBuilder = new StringBuilder();
                            while (it.hasNext()) {
                                String pack = it.next();
                                JSONArray packContent = finalStoreResources.optJSONArray(pack);
                                if (packContent != null) {
                                    for (int i = 0; i < packContent.length(); ++i) {
                                        JSONObject resObj = packContent.optJSONObject(i);
                                        if (resObj != null) {
                                            finalCdnResources.put(resObj);
                                            resourceBuilder.append(';').append(resObj.optString("key"));
                                        }
                                    }
                                }
                            }

                            resourceName = resourceBuilder.toString();
                            // Strips the leading separator added by the loop above; for example,
                            // ";a;b" becomes "a;b". An empty builder is left as an empty string.
                            if (resourceName.length() > 1) {
                                resourceName = resourceName.substring(1);
                            }
                        }

                        // Codes listed as fatal in settings end the load with the store error. Any
                        // other code falls through to the CDN phase.
                        if (DeliverySystemErrorCode.isFatal(errorCode, DeliverySystemSettings.getInstance(appContext).getFatalErrors())) {
                            if (callback != null) {
                                callback.onFail(message, errorCode, resourceName);
                            }
                        } else {
                            // Code 0 comes from loadResourcesAsync when store packs are
                            // unavailable or store attempts are disabled. Such fallbacks go to CDN
                            // without sending the Unity error message.
                            if (errorCode != 0) {
                                try {
                                    CoreUtils.sendUnityMessage("PS.DeliverySystem.FallbackError", new JSONObject().put("code", errorCode).put("message", message).toString());
                                } catch (JSONException e) {
                                    Log.e(TAG, "JSON serialization error on sending fallback error", e);
                                }
                            }

                            loadCdnImpl(appContext, baseUrl, finalCdnResources, lastStepNumber[0] + 1 + startStepIndex, callback);
                        }
                    }

                    @Override
                    public boolean isResolved() {
                        // A null outer callback counts as unresolved, so the load runs to
                        // completion even with no one listening.
                        return callback != null && callback.isResolved();
                    }
                });
            }
        });
    }

    /**
     * Runs the store phase for a pack-to-resources object. Without batching, the whole object
     * becomes one task on the executor. With batching, packs are taken getAssetPackBatchSize at a
     * time by a runnable that re-queues itself after each batch, so batches run strictly in
     * sequence. Only the first error's code and message are kept, and the failed names from every
     * batch are joined into the final report.
     */
    private void loadResourcesAsync(final Context appContext, JSONObject resources, final boolean extract, final DeliverySystemCallback callback) {
        if (!storePacksAvailable) {
            // Code 0 here is what loadContentAsync reads as a quiet fallback to CDN.
            callback.onFail("AssetPackManager from store not available", 0, null);
            return;
        }

        DeliverySystemSettings settings = DeliverySystemSettings.getInstance(appContext);
        final int storeAttemptsCount = settings.getStoreAttemptsCount();
        if (storeAttemptsCount <= 0) {
            callback.onFail("Downloading from store is disabled", 0, null);
            return;
        }

        // Notifies Unity before the store request, paired with the "After request" and "After
        // extract" messages sent later.
        CoreUtils.sendUnityMessage("PS.DeliverySystem.CheckSpace", "Before request");

        if (!settings.isUseBatches()) {
            assetPackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loadAndExtractAssetPacks(appContext, resources, extract, callback);
                }
            });

            return;
        }

        // One iterator is shared by every run of the batch loader, so each run continues with the
        // keys the previous run left.
        final Iterator<String> resourcesIterator = resources.keys();
        // No packs in batch mode means immediate success, without queuing any task.
        if (!resourcesIterator.hasNext()) {
            callback.onSuccess();
            return;
        }


        final String[] errorMessage = new String[]{null};
        final Integer[] errorCode = new Integer[]{0};
        final ArrayList<String> failedPacks = new ArrayList<>();
        // One-element holder so the runnable can re-submit itself from inside the nested callback.
        final Runnable[] assetPackLoader = new Runnable[1];
        final Integer[] currentStep = new Integer[]{0};
        // Number of batches, used as the step count. For example, 5 packs with a batch size of 2
        // gives ceil(2.5) = 3 steps.
        final int stepCount = (int) Math.ceil(resources.length() / (double) DeliverySystemSettings.getInstance(appContext).getAssetPackBatchSize());

        assetPackLoader[0] = new Runnable() {
            @Override
            public void run() {
                if (callback.isResolved()) {
                    return;
                }

                // The iterator running dry marks the end of the whole run. Success is reported
                // only if no batch recorded a non-zero error code.
                if (!resourcesIterator.hasNext()) {
                    if (errorCode[0] == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(errorMessage[0], errorCode[0], joinArray(failedPacks));
                    }
                    return;
                }

                try {
                    JSONObject batch = new JSONObject();
                    // The batch size is re-read from settings on each iteration rather than taken
                    // from the value used for stepCount.
                    for (int i = 0; i < DeliverySystemSettings.getInstance(appContext).getAssetPackBatchSize() && resourcesIterator.hasNext(); ++i) {
                        String key = resourcesIterator.next();
                        batch.put(key, resources.getJSONArray(key));
                    }


                    loadAndExtractAssetPacks(appContext, batch, extract, new DeliverySystemCallback() {
                        private boolean hasProgress;

                        @Override
                        public void onProgress(long current, long total, int state, int step, int stepsCount) {
                            // Set only for a partial, non-zero report. It decides below whether a
                            // failed batch still uses up a step number.
                            hasProgress |= current > 0 && current < total;

                            // Replaces the inner step numbers, always 0 of 1 from
                            // loadAndExtractAssetPacks, with the batch index and the batch count.
                            callback.onProgress(current, total, state, currentStep[0], stepCount);
                        }

                        @Override
                        public void onSuccess() {
                            // A shutdown executor is taken as an abort request, reported as 10010
                            // with the packs that failed so far.
                            if (!assetPackExecutor.isShutdown()) {
                                currentStep[0]++;
                                assetPackExecutor.execute(assetPackLoader[0]);
                            } else {
                                callback.onFail("Installing was terminated by abort call", 10010, joinArray(failedPacks));
                            }
                        }

                        @Override
                        public void onFail(String message, int errorCodeLocal, String packs) {
                            // Stores the batch's joined failure string as a single entry, so
                            // joinArray later yields one flat semicolon-separated list.
                            failedPacks.add(packs);

                            // The first error wins; later batches only add their failed names.
                            if (errorCode[0] == 0) {
                                errorCode[0] = errorCodeLocal;
                                errorMessage[0] = message;
                            }

                            // A batch that failed without partial progress keeps the same step
                            // number, so the next batch reports under that number again.
                            if (hasProgress) {
                                currentStep[0]++;
                            }

                            // A failed batch does not stop the run. The loader moves on to the
                            // next batch, and the accumulated error is reported at the end.
                            if (!assetPackExecutor.isShutdown()) {
                                assetPackExecutor.execute(assetPackLoader[0]);
                            } else {
                                callback.onFail("Installing was terminated by abort call", 10010, joinArray(failedPacks));
                            }
                        }

                        @Override
                        public boolean isResolved() {
                            return callback.isResolved();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A pack value that is not a JSON array fails the run with 10015, and the
                    // loader is not re-queued.
                    callback.onFail("Extracting resources for step failed", 10015, null);
                }
            }
        };

        assetPackExecutor.execute(assetPackLoader[0]);
    }

    /**
     * Fetches the listed packs and sorts each returned state into failed, pending or done. Pending
     * packs are then awaited through per-pack callbacks on stateUpdateListener. Once no pack is
     * pending, failed packs are retried with one fewer attempt while more than one attempt
     * remains. Otherwise callback.onComplete receives the last error code, with 0 meaning success,
     * and a message built by DeliverySystemErrorCode. Byte progress across all packs of the
     * attempt is sent to progressListener.
     */
    private void loadAssetPacksImpl(final List<String> assetPacks, final OnCompleteCallback callback, final ProgressListener progressListener, final int attempts) {
        if (!storePacksAvailable) {
            if (!callback.isResolved()) {
                // Code 10019 is reported only if the caller is not already resolved.
                callback.onComplete(10019, "AssetPackManager from store not available");
            }

            return;
        }

        try {
            assetPackManager.fetch(assetPacks)
                    .addOnSuccessListener(new OnSuccessListener<AssetPackStates>() {
                        @Override
                        public void onSuccess(AssetPackStates assetPackStates) {
                            if (callback.isResolved()) {
                                return;
                            }

                            // Per-attempt state shared by the callbacks of every pending pack.
                            // currentProgress holds the packs still pending, totalBytesDownloaded
                            // holds the bytes credited to finished packs, and failedPacks feeds
                            // the retry.
                            final HashMap<String, Pair<Long, Long>> currentProgress = new HashMap<>();
                            final Long[] totalBytesDownloaded = new Long[1];
                            final Boolean[] batchResolved = new Boolean[1];
                            final Integer[] errorCode = new Integer[1];
                            final String[] errorMessage = new String[]{null};
                            final ArrayList<String> failedPacks = new ArrayList<>();
                            totalBytesDownloaded[0] = 0L;
                            batchResolved[0] = false;
                            errorCode[0] = 0;
                            // A pack missing from the returned states sets 10003 and is skipped. A
                            // terminal status (not installed, unknown, canceled or failed) sets its
                            // code and marks the pack failed, so it is retried or reported below.
                            for (String pack : assetPacks) {
                                AssetPackState assetPackState = assetPackStates.packStates().get(pack);

                                if (assetPackState == null) {
                                    errorCode[0] = 10003;
                                    continue;
                                }

                                // Each failing case overwrites errorCode, so with several failed
                                // packs the last one in list order sets the code. Statuses not
                                // listed here, such as completed, fall to default and count as
                                // done.
                                switch (assetPackState.status()) {
                                    case AssetPackStatus.NOT_INSTALLED:
                                        errorCode[0] = 10002;
                                        failedPacks.add(pack);
                                        break;
                                    case AssetPackStatus.UNKNOWN:
                                        errorCode[0] = 10000;
                                        failedPacks.add(pack);
                                        break;
                                    case AssetPackStatus.CANCELED:
                                        errorCode[0] = 10001;
                                        failedPacks.add(pack);
                                        break;
                                    case AssetPackStatus.FAILED:
                                        errorCode[0] = DeliverySystemErrorCode.convertAssetPackErrorCode(assetPackState.errorCode());
                                        failedPacks.add(pack);
                                        break;
                                    case AssetPackStatus.DOWNLOADING:
                                    case AssetPackStatus.PENDING:
                                    case AssetPackStatus.TRANSFERRING:
                                    case AssetPackStatus.WAITING_FOR_WIFI:
                                        // Pending packs are entered before their callback is set,
                                        // so the map is already non-empty when the loop ends. The
                                        // check after the loop then leaves resolution to these
                                        // callbacks.
                                        currentProgress.put(pack, new Pair<Long, Long>(0L, 0L));
                                        stateUpdateListener.setCallbackForPack(pack, new DeliverySystemCallback() {
                                            @Override
                                            public void onProgress(long bytesDownloaded, long totalBytesToDownload, int state, int step, int stepCount) {
                                                if (isResolved()) {
                                                    return;
                                                }

                                                currentProgress.put(pack, new Pair<>(bytesDownloaded, totalBytesToDownload));
                                                checkProgress();
                                            }

                                            @Override
                                            public void onSuccess() {
                                                if (isResolved()) {
                                                    return;
                                                }

                                                // A finished pack credits its full size, held in
                                                // second, to the finished total before leaving the
                                                // map.
                                                if (currentProgress.containsKey(pack)) {
                                                    Pair<Long, Long> progress = currentProgress.get(pack);
                                                    // This keeps the reported total stable as packs
                                                    // finish. For example, pack A done at 100 bytes and
                                                    // pack B at 30 of 50 report 130 of 150.
                                                    totalBytesDownloaded[0] += progress == null ? 0 : progress.second;
                                                }

                                                currentProgress.remove(pack);
                                                checkProgress();
                                            }

                                            @Override
                                            public void onFail(String message, int errorCodeLocal, String resourceName) {
                                                if (isResolved()) {
                                                    return;
                                                }

                                                errorCode[0] = errorCodeLocal;
                                                errorMessage[0] = message;
                                                if (currentProgress.containsKey(pack)) {
                                                    Pair<Long, Long> progress = currentProgress.get(pack);
                                                    // A failed pack credits only the bytes it had
                                                    // downloaded, held in first, so it adds the same
                                                    // amount to both the current count and the total.
                                                    totalBytesDownloaded[0] += progress == null ? 0 : progress.first;
                                                }

                                                currentProgress.remove(pack);
                                                failedPacks.add(pack);
                                                checkProgress();
                                            }

                                            @Override
                                            public boolean isResolved() {
                                                // batchResolved makes every pack callback inert
                                                // once the batch has been resolved.
                                                return callback.isResolved() || batchResolved[0];
                                            }

                                            private void checkProgress() {
                                                // An empty map means the last pending pack has just
                                                // succeeded or failed, so this attempt can now
                                                // resolve.
                                                if (currentProgress.isEmpty()) {
                                                    // Set before anything else so that late updates for
                                                    // this attempt's packs are ignored after a retry
                                                    // starts.
                                                    batchResolved[0] = true;
                                                    if (callback.isResolved()) {
                                                        return;
                                                    }

                                                    if (failedPacks.size() > 0 && attempts > 1) {
                                                        // Failures with codes 10001 (set above for a
                                                        // canceled pack), 10004, 10007, 10012 or 10021 are
                                                        // completed at once even when attempts remain. Any
                                                        // other code is reported to Unity and only the
                                                        // failed packs are fetched again.
                                                        switch (errorCode[0]) {
                                                            case 10001:
                                                            case 10004:
                                                            case 10007:
                                                            case 10012:
                                                            case 10021:
                                                                break;
                                                            default:
                                                                sendRegularError(errorCode[0], DeliverySystemErrorCode.makeErrorMessage(errorCode[0], errorMessage[0]));

                                                                loadAssetPacksImpl(failedPacks, callback,
                                                                        progressListener, attempts - 1);
                                                                return;
                                                        }
                                                    }

                                                    callback.onComplete(
                                                            errorCode[0],
                                                            DeliverySystemErrorCode.makeErrorMessage(errorCode[0], errorMessage[0])
                                                    );
                                                } else {
                                                    // Both sums start from the bytes already credited to
                                                    // finished packs, and each pending pack then adds
                                                    // its own progress pair.
                                                    long current = totalBytesDownloaded[0];
                                                    long total = totalBytesDownloaded[0];
                                                    for (String assetPack : currentProgress.keySet()) {
                                                        Pair<Long, Long> progress = currentProgress.get(assetPack);
                                                        if (progress == null) {
                                                            continue;
                                                        }

                                                        current += progress.first;
                                                        total += progress.second;
                                                    }

                                                    progressListener.onProgress(current, total);
                                                }
                                            }
                                        });
                                        break;

                                    default:
                                        break;
                                }
                            }

                            // Covers an attempt in which no pack was pending after sorting. Unlike
                            // checkProgress, this path retries the failed packs whatever the error
                            // code. When only missing states were seen, failedPacks is empty, so
                            // the attempt completes with 10003.
                            if (!callback.isResolved() && currentProgress.isEmpty()) {
                                if (failedPacks.size() > 0 && attempts > 1) {
                                    sendRegularError(errorCode[0], DeliverySystemErrorCode.makeErrorMessage(errorCode[0], errorMessage[0]));

                                    loadAssetPacksImpl(failedPacks, callback,
                                            progressListener, attempts - 1);
                                } else {
                                    callback.onComplete(
                                            errorCode[0],
                                            DeliverySystemErrorCode.makeErrorMessage(errorCode[0], errorMessage[0])
                                    );
                                }
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (callback.isResolved()) {
                                return;
                            }

                            // A failed fetch task retries the whole list, not just some packs. On
                            // the last attempt the exception is mapped to a code, with 10005 as
                            // the default.
                            if (attempts > 1) {
                                loadAssetPacksImpl(assetPacks, callback,
                                        progressListener, attempts - 1);
                            } else {
                                callback.onComplete(
                                        DeliverySystemErrorCode.errorCodeFromException(e, 10005),
                                        e.getMessage()
                                );
                            }
                        }
                    });
        } catch (Exception e) {
            // A fetch call that throws before returning a task completes with 10017, and no retry
            // is made.
            if (callback.isResolved()) {
                return;
            }

            callback.onComplete(
                    10017,
                    "Failed to execute fetch request: " + e.getMessage()
            );
        }
    }

    /**
     * Fetches only the packs that have no location yet, then copies each listed resource out of
     * the pack assets on the executor. When extract is true it also removes each pack afterwards.
     * Extraction runs even when the fetch reported an error. That error is only reported if some
     * pack or resource then fails, and because the first recorded code takes precedence it
     * outranks extraction errors.
     */
    private void loadAndExtractAssetPacks(final Context appContext, final JSONObject assetPacksAndResources, final boolean extract, final DeliverySystemCallback deliverySystemCallback) {
        final ArrayList<String> assetPacksFetch = new ArrayList<>();

        Iterator<String> keysIterator = assetPacksAndResources.keys();
        while (keysIterator.hasNext()) {
            String assetPack = keysIterator.next();
            // Packs already installed are not fetched again, but their resources are still
            // extracted below.
            if (assetPackManager.getPackLocation(assetPack) == null) {
                assetPacksFetch.add(assetPack);
            }
        }

        // Every distinct resource key across all packs. Keys are removed as they are extracted, so
        // an abort or parse failure reports only what is left. The list is null when any pack
        // value is not a JSON array.
        final ArrayList<String> allResources = getAllKeys(assetPacksAndResources);
        OnCompleteCallback callback = new OnCompleteCallback() {
            @Override
            public void onComplete(final int errorCodeFinal, final String errorMessageFinal) {
                if (deliverySystemCallback.isResolved()) {
                    return;
                }

                // Notifies Unity after the store request completes, mirroring the "Before request"
                // message in loadResourcesAsync.
                CoreUtils.sendUnityMessage("PS.DeliverySystem.CheckSpace", "After request");
                final ArrayList<String> failedResources = new ArrayList<>();

                // Checked before queuing extraction, since a shutdown executor would not run the
                // task.
                if (assetPackExecutor.isShutdown()) {
                    deliverySystemCallback.onFail("Extracting was terminated by API call", 10010, joinArray(allResources));
                    return;
                }

                assetPackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null key list means the payload had a malformed pack entry, which
                        // fails with 10015 before any copying.
                        if (allResources == null) {
                            deliverySystemCallback.onFail("Extracting all resources failed", 10015, null);
                            return;
                        }

                        int total = allResources.size();
                        int errCode = errorCodeFinal;
                        String errMessage = errorMessageFinal;
                        // Extraction reports as step 0 of 1 with the extracting state. Each report
                        // counts resources, not bytes, and goes through LazyProgressReport using
                        // the time delta from settings.
                        ProgressListener progress = new LazyProgressReport(DeliverySystemSettings
                                .getInstance(appContext).getProgressReportTimeDeltaMs(),
                                deliverySystemCallback, DELIVERY_STATE_EXTRACTING, 0, 1);

                        boolean hasErrors = false;
                        // The same params object is reused: setSource switches the pack and
                        // setEntry switches the resource within it.
                        DeliverySystemHelper.ExtractDataParams extractDataParams =
                                new DeliverySystemHelper.ExtractDataParams(
                                        getAssetManager(appContext), extract);

                        Iterator<String> keys = assetPacksAndResources.keys();
                        int extractedResources = 0;
                        while (keys.hasNext()) {
                            // Abort is checked once per pack, so a pack already being copied
                            // finishes its resources first.
                            if (assetPackExecutor.isShutdown() || Thread.currentThread().isInterrupted()) {
                                Log.w(TAG, "Extract was aborted");
                                deliverySystemCallback.onFail("Extracting was terminated by API call", 10010, joinArray(allResources));
                                return;
                            }

                            String assetPack = keys.next();

                            try {
                                JSONArray resources = assetPacksAndResources.getJSONArray(assetPack);

                                // Packs with no resources are skipped, and such a pack is not
                                // removed even when extract is true.
                                if (isArrayNullOrEmpty(resources)) {
                                    continue;
                                }

                                // A pack whose source cannot be opened, for example after a failed
                                // fetch, marks all of its resource keys as failed without
                                // recording a code.
                                if (!extractDataParams.setSource(assetPackManager, assetPack)) {
                                    failedResources.addAll(getAllKeys(resources));
                                    hasErrors = true;
                                    continue;
                                }

                                for (int i = 0; i < resources.length(); ++i) {
                                    JSONObject res = resources.getJSONObject(i);
                                    extractDataParams.setEntry(res);

                                    try {
                                        DeliverySystemHelper.extractAsset(extractDataParams);

                                        allResources.remove(res.optString("key"));

                                        // Counts resources done out of all distinct keys; for
                                        // example, 3 of 10 after the third successful copy.
                                        progress.onProgress(++extractedResources, total);
                                    } catch (WrongChecksumException e) {
                                        // Only the first error records the key, message and code.
                                        // Later checksum or I/O failures set hasErrors alone, so
                                        // the failure list may hold fewer keys than actually
                                        // failed.
                                        if (errCode == 0) {
                                            failedResources.add(res.optString("key"));
                                            errMessage = "Resource " + res.optString("key") + " has wrong checksum: " + e.getMessage();
                                            errCode = 10020;
                                        }

                                        hasErrors = true;
                                    } catch (IOException e) {
                                        if (errCode == 0) {
                                            failedResources.add(res.optString("key"));
                                            errMessage = "Failed to extract resource " + res.optString("key") + ": " + e.getMessage();
                                            errCode = 10009;
                                        }

                                        hasErrors = true;
                                    }
                                }

                                // The pack is removed after its loop even if some of its resources
                                // failed.
                                if (extract) {
                                    assetPackManager.removePack(assetPack);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                deliverySystemCallback.onFail(
                                        "Failed to parse json " + e.getMessage(),
                                        10006,
                                        joinArray(allResources)
                                );
                                return;
                            }
                        }

                        // Notifies Unity once the extraction loop has finished, after the "After
                        // request" message sent before it started.
                        CoreUtils.sendUnityMessage("PS.DeliverySystem.CheckSpace", "After extract");

                        if (hasErrors) {
                            deliverySystemCallback.onFail(
                                    errMessage == null ? "Unknown error" : errMessage,
                                    errCode == 0 ? 10007 : errCode,
                                    joinArray(failedResources));
                        } else {
                            deliverySystemCallback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public boolean isResolved() {
                return deliverySystemCallback.isResolved();
            }
        };

        // With nothing to fetch, the method skips the store request and goes straight to
        // extraction with a success code, synchronously on the calling thread.
        if (assetPacksFetch.size() == 0) {
            callback.onComplete(0, null);
            return;
        }

        // The attempt count comes from settings, and each retry in loadAssetPacksImpl lowers it by
        // one.
        loadAssetPacksImpl(assetPacksFetch, callback,
                new ProgressListener() {
                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        // Store byte progress is always reported as step 0 of 1;
                        // loadResourcesAsync and loadContentAsync then renumber the step for the
                        // caller.
                        deliverySystemCallback.onProgress(currentBytes, totalBytes,
                                DELIVERY_STATE_DOWNLOADING_STORE, 0, 1);
                    }
                },
                DeliverySystemSettings.getInstance(appContext).getStoreAttemptsCount()
        );
    }

    /**
     * Asset manager of a package context for this app's own package, used as the extraction
     * source. Failure to create it is rethrown unchecked, since extraction cannot proceed without
     * it.
     */
    private AssetManager getAssetManager(Context context) {
        try {
            return context.createPackageContext(context.getPackageName(), 0).getAssets();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error creating package context", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Flattens a pack-to-resources object into resource keys. Keys are de-duplicated only within
     * each pack, so a key listed in two packs appears twice. The result is null if any pack value
     * is not a JSON array.
     */
    private ArrayList<String> getAllKeys(JSONObject obj) {
        try {
            ArrayList<String> keys = new ArrayList<>();
            Iterator<String> keysIterator = obj.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                keys.addAll(getAllKeys(obj.getJSONArray(key)));
            }

            return keys;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects distinct "key" values in array order. If any entry is not an object or has no key,
     * the whole array yields an empty list rather than a partial one.
     */
    private ArrayList<String> getAllKeys(JSONArray obj) {
        try {
            ArrayList<String> keys = new ArrayList<>();

            for (int i = 0; i < obj.length(); ++i) {
                String key = obj.getJSONObject(i).getString("key");
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }

            return keys;
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Joins with ';' and returns null for a null or empty list; for example, ["a","b"] gives
     * "a;b". The leading separator from the loop is dropped by substring(1).
     */
    private String joinArray(ArrayList<String> keys) {
        if (keys == null || keys.size() == 0) {
            return null;
        }

        StringBuilder joined = new StringBuilder();
        for (String key : keys) {
            joined.append(';').append(key);
        }

        return joined.substring(1);
    }

    private boolean isArrayNullOrEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    /**
     * Returns the first descriptor whose key matches, searching packs in key order. Non-array pack
     * values and non-object entries are skipped, and null means no match.
     */
    private JSONObject findResource(JSONObject storeResources, String key) {
        Iterator<String> keys = storeResources.keys();
        while (keys.hasNext()) {
            String pack = keys.next();
            JSONArray resources = storeResources.optJSONArray(pack);
            if (resources == null) {
                continue;
            }

            for (int i = 0, len = resources.length(); i < len; ++i) {
                JSONObject res = resources.optJSONObject(i);
                if (res == null) {
                    continue;
                }

                if (key.equals(res.optString("key"))) {
                    return res;
                }
            }
        }

        return null;
    }

    /**
     * Downloads every CDN descriptor that is not already in place. Each download goes into a temp
     * file reserved at its full size and is then renamed to its destination, and all downloads run
     * in parallel on cdnExecutor. asyncActionsCount tracks pending downloads, and checkActions
     * resolves the callback exactly once. That happens when the count reaches zero, or earlier
     * when the number of errors reaches the configured maximum. An empty list succeeds at once.
     */
    private void loadCdnImpl(final Context appContext, String baseUrl,
                             final JSONArray resources,
                             int startStep, final DeliverySystemCallback callback) {
        if (resources.length() == 0) {
            callback.onSuccess();
            return;
        }

        DeliverySystemSettings settings = DeliverySystemSettings.getInstance(appContext);
        final int cdnAttemptsCount = settings.getCdnAttemptsCount();
        // The CDN attempt count acts only as an on/off switch here, and disabled CDN fails with
        // 10022.
        if (cdnAttemptsCount <= 0) {
            callback.onFail("Downloading from CDN is disabled by attempts", 10022, null);
            return;
        }

        final long[] totalByteCount = new long[]{0};
        final long[] downloadedBytesCount = new long[]{0};
        final int[] asyncActionsCount = new int[]{0};
        final int[] errorCode = new int[]{0};
        // Atomic because download threads increment it concurrently. The other one-element arrays
        // are shared through lambdas and guarded by their own synchronized blocks where needed.
        final AtomicInteger errorsCount = new AtomicInteger(0);
        final StringBuffer errorMessage = new StringBuffer();
        final StringBuffer failedFiles = new StringBuffer();
        final List<String> temporaryFiles = Collections.synchronizedList(new ArrayList<String>());
        final int cdnAttemptMaxErrorsCount = settings.getCdnAttemptMaxErrorsCount();

        String tempPath;
        try {
            tempPath = DeliverySystemHelper.getTempDownloadDir(appContext).getAbsolutePath();
        } catch (IOException e) {
            callback.onFail("Failed to open temp storage: " + e.getMessage(), 10012, null);
            return;
        }

        // Watches connections against the connect timeout. It is started after all actions are
        // counted and stopped in checkActions when the load resolves.
        final HttpConnectionWatcher connectionWatcher = new HttpConnectionWatcher(settings.getCdnConnectTimeoutMs(), assetPackExecutor);

        // Flag guarded by its own monitor so that temporary files are deleted at most once,
        // however many times the post action runs.
        final boolean[] deleteTemporaryFilesFlag = new boolean[]{true};
        final DeliverySystemCallback localCallback = new DeliverySystemPostActionCallback(callback, new Runnable() {
            @Override
            public void run() {
                // Synchronization lock
                synchronized (deleteTemporaryFilesFlag) {
                    if (!deleteTemporaryFilesFlag[0]) {
                        return;
                    }
                    deleteTemporaryFilesFlag[0] = false;
                }

                deleteTemporaryFiles(temporaryFiles);
            }
        });

        // Check that we completed all network actions, commit result
        final Runnable checkActions = () -> {
            if (errorsCount.intValue() < cdnAttemptMaxErrorsCount) {
                synchronized (asyncActionsCount) {
                    if (asyncActionsCount[0] > 0) {
                        return;
                    }
                }
            }

            connectionWatcher.stop();
            if (errorCode[0] == 0) {
                if (!localCallback.isResolved()) {
                    localCallback.onSuccess();
                }
            } else {
                if (!localCallback.isResolved()) {
                    // Each recorded failure appends ";" plus a key, and substring(1) drops the
                    // first separator to give a plain list.
                    localCallback.onFail(errorMessage.toString(), errorCode[0], failedFiles.substring(1));
                }
            }
        };

        // The whole CDN phase is one step, startStep of startStep + 1, and its progress is
        // measured in bytes.
        final ProgressListener progressReport = new LazyProgressReport(settings.getProgressReportTimeDeltaMs(),
                localCallback, DELIVERY_STATE_DOWNLOADING_CDN, startStep, startStep + 1);

        // Find files we are need to download
        final ArrayList<Runnable> downloadActions = new ArrayList<>();
        for (int i = 0; i < resources.length(); ++i) {
            JSONObject assetDesc = resources.optJSONObject(i);

            // The total includes files that turn out to be present already. Those are counted as
            // downloaded at once, so progress starts above zero; for example, three 100-byte files
            // with one present start at 100 of 300.
            long fileSize = assetDesc.optLong("size");
            totalByteCount[0] += fileSize;

            String destination = getJsonString(assetDesc, "destination");
            String checksum = getJsonString(assetDesc, "hash");
            String key = assetDesc.optString("key");
            String path = DeliverySystemHelper.concatenateUrl(baseUrl, getJsonString(assetDesc, "url"));

            // An empty destination records 10015 for that key and moves on. The other resources
            // still download, and the load fails at the end.
            if (TextUtils.isEmpty(destination)) {
                Log.e(TAG, "The downloaded destination is empty for key " + key);
                errorCode[0] = 10015;
                failedFiles.append(";").append(key);
                errorMessage.append("\nThe downloaded destination is empty for key ").append(key);
                continue;
            } else if (DeliverySystemHelper.checkAndroidAssetResource(appContext, destination)) {
                downloadedBytesCount[0] += fileSize;
                continue;
            }

            File destFile = new File(destination);
            // An existing file counts as done when its size matches and the descriptor either has
            // no hash or its hash equals the file's.
            if (destFile.exists() && destFile.length() == fileSize) {
                if (TextUtils.isEmpty(checksum) || checksum.equals(DeliverySystemHelper.calcFileHash(destination))) {
                    downloadedBytesCount[0] += fileSize;
                    continue;
                }
            }

            // Temp files are named by resource key under the temp directory. Doubled slashes are
            // collapsed, for example when the key starts with "/".
            final String tempName = (tempPath + "/" + key).replace("//", "/");
            temporaryFiles.add(tempName);
            final File tempFile = new File(tempName);
            try {
                File tempFileParent = tempFile.getParentFile();
                // A plain file sitting where the temp parent directory should be is deleted so
                // that the directories can be created.
                if (tempFileParent != null && tempFileParent.exists() && !tempFileParent.isDirectory()) {
                    if (!tempFileParent.delete()) {
                        throw new IOException("Can't create temporary folder, because it's a write protected file: " + tempName);
                    }
                }

                if (tempFileParent == null || !tempFileParent.exists() && !tempFileParent.mkdirs()) {
                    throw new IOException("Can't create parent folder for file: " + tempName);
                }

                if (tempFileParent.exists() && tempFileParent.isDirectory()) {
                    if (tempFile.exists() || tempFile.createNewFile()) {
                        // Reserve space
                        try (RandomAccessFile reserved = new RandomAccessFile(tempFile, "rw")) {
                            reserved.setLength(fileSize);
                        }
                    }
                } else {
                    throw new IOException("Parent folder was deleted after create: " + tempName);
                }

            } catch (IOException e) {
                Log.e(TAG, "Got I/O error on reserving file space " + tempName, e);
                // An error whose message starts with "No such file or directory" is only logged,
                // and the resource still gets a download action. Any other error fails the whole
                // CDN phase with 10012 before any download has been queued.
                if (e.getMessage() == null || !e.getMessage().startsWith("No such file or directory")) {
                    if (tempFile.exists()) {
                        if (!tempFile.delete()) {
                            Log.e(TAG, "Failed to remove temporary file after error " + tempName);
                        }
                    }

                    localCallback.onFail("Failed to reserve disk space: " + e.getMessage(), 10012, null);
                    return;
                }
            }

            URL url;
            try {
                url = new URL(path);
            } catch (MalformedURLException e) {
                Log.e(TAG, "Failed to parse url " + path, e);
                localCallback.onFail("Failed to parse url " + path + ": " + e.getMessage(), 10015, null);
                return;
            }

            // One action per file to download. It first checks whether the load is already
            // resolved, and if so deletes temp files and exits without downloading.
            downloadActions.add(() -> {
                if (localCallback.isResolved()) {
                    deleteTemporaryFiles(temporaryFiles);
                    return;
                }

                // Fast exit
                if (errorsCount.intValue() >= cdnAttemptMaxErrorsCount) {
                    return;
                }

                try {
                    final long[] currentBytes = new long[]{0};
                    DeliverySystemHelper.downloadAsset(new DeliverySystemHelper.DownloadDataParams(
                                    key, url, tempName, checksum),
                            (long downloaded, long total) -> {
                                synchronized (downloadedBytesCount) {
                                    downloadedBytesCount[0] += downloaded - currentBytes[0];
                                    currentBytes[0] = downloaded;

                                    progressReport.onProgress(downloadedBytesCount[0], totalByteCount[0]);
                                }
                            },
                            settings, connectionWatcher);

                    File destFileParent = destFile.getParentFile();
                    // Destination directories are created on demand. Failure is raised as
                    // FileWriteException so it is reported as a save error (10012) rather than a
                    // network error.
                    if (destFileParent == null || !destFileParent.exists() && !destFileParent.mkdirs()) {
                        throw new FileWriteException("Can't create parent folder for file " + destination);
                    }

                    if (!new File(tempName).renameTo(destFile)) {
                        throw new FileWriteException("Can't move '" + tempName + "' to destination '" + destination + "'");
                    }

                } catch (WrongChecksumException wrongChecksumException) {
                    Log.e(TAG, "The downloaded file from url " + url + " has wrong checksum: " + wrongChecksumException.getMessage());
                    // A checksum mismatch records 10020. errorCode is shared by all download
                    // threads, so the code reported at the end is the last one written.
                    errorCode[0] = 10020;
                    failedFiles.append(";").append(key);
                    errorMessage.append("\nThe downloaded file from url ").append(url).append(" has wrong checksum:").append(wrongChecksumException.getMessage());

                    errorsCount.incrementAndGet();
                } catch (FileWriteException e) {
                    Log.e(TAG, "Got I/O error on saving file " + destination + ": " + e.getMessage());
                    errorCode[0] = 10012;
                    failedFiles.append(";").append(key);
                    errorMessage.append("\nGot I/O error on saving file ").append(destination).append(": ").append(e.getMessage());

                    errorsCount.incrementAndGet();
                } catch (IOException e) {
                    Log.e(TAG, "Got network error on saving file " + destination + ": " + e.getMessage());
                    errorCode[0] = 10011;
                    failedFiles.append(";").append(key);
                    errorMessage.append("\nGot network error on saving file ").append(destination).append(": ").append(e.getMessage());

                    errorsCount.incrementAndGet();
                } finally {
                    if (tempFile.exists()) {
                        if (!tempFile.delete()) {
                            Log.e(TAG, "Failed to remove temporary file after download " + tempName);
                        }
                    }
                }

                // Decremented under the same lock that checkActions reads, and checked after every
                // download so the last one to finish resolves the load.
                synchronized (asyncActionsCount) {
                    --asyncActionsCount[0];
                }

                checkActions.run();
            });
        }

        // The pending count is set before any action is submitted, so an early-finishing action
        // cannot see a count of zero while others are still unqueued.
        asyncActionsCount[0] = downloadActions.size();
        // When nothing needs downloading, this resolves at once: success, or failure if a
        // destination was empty.
        checkActions.run();
        connectionWatcher.start();

        for (Runnable action : downloadActions) {
            this.cdnExecutor.execute(action);
        }
    }

    /**
     * Reports a store error that is about to be retried, as JSON with the code and message, on the
     * Unity channel for regular errors.
     */
    private void sendRegularError(int errorCode, String errorMessage) {
        try {
            CoreUtils.sendUnityMessage("PS.DeliverySystem.RegularError",
                    new JSONObject().put("code", errorCode).put("message", errorMessage).toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSON serialization error on sending regular error", e);
        }
    }

    /**
     * Returns the value only when it is a JSON string. Missing keys and values of any other type,
     * such as the number 5, give null.
     */
    private String getJsonString(JSONObject obj, String key) {
        try {
            Object result = obj.get(key);
            return result instanceof String ? (String) result : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Array form of the string lookup above: null for an index out of range or a non-string
     * element.
     */
    private String getJsonString(JSONArray obj, int index) {
        try {
            Object result = obj.get(index);
            return result instanceof String ? (String) result : null;
        } catch (JSONException e) {
            return null;
        }
    }

    // Synchronization lock
    private synchronized void deleteTemporaryFiles(List<String> temporaryFiles) {
        for (String tempFile : temporaryFiles) {
            try {
                File tempFileRef = new File(tempFile);
                if (tempFileRef.exists()) {
                    if (!tempFileRef.delete()) {
                        Log.e(TAG, "Failed to delete temporary file " + tempFile);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to delete temporary file due to exception", e);
            }
        }

        temporaryFiles.clear();
    }

    /**
     * Completion contract for the store fetch. Error code 0 means success, and isResolved lets
     * callbacks that arrive after the caller has resolved be dropped.
     */
    interface OnCompleteCallback {
        void onComplete(int errorCode, String errorMessage);
        boolean isResolved();
    }

    /**
     * Raised when a file's computed hash differs from the expected one. Its message carries both
     * hashes and is embedded in the error text reported with code 10020.
     */
    static class WrongChecksumException extends Exception {

        private final String expectedHash;
        private final String currentHash;

        public WrongChecksumException(String expectedHash, String currentHash) {
            this.expectedHash = expectedHash;
            this.currentHash = currentHash;
        }

        @Override
        public String getMessage() {
            return "Expected " + expectedHash + ", current " + currentHash;
        }
    }
}
