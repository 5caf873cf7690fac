/*
 * Runs content-delivery jobs inside an Android foreground service and keeps a progress
 * notification up to date. The static startJob either attaches a caller's callback to a running
 * job whose resource keys already cover the request, or writes the request JSON to a private file
 * named by a fresh guid, registers it in the shared static callback map and starts the service
 * with that guid. onStartCommand reads the file back and hands the content to
 * DeliverySystemManager, whose single callback passes progress, success and failure on to every
 * unresolved callback for that guid. Each finished job removes its map entry and file, and the
 * service stops once the map is empty; onDestroy fails any jobs still left in the map.
 */
package com.zalvera.delivery;

import android.app.Activity;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.RemoteViews;

import com.ledou.jjzd.vivo.R;
import com.zalvera.nativeservices.core.CoreUtils;
import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverySystemService extends Service {
    private static final String TAG = "DeliverySystemService";
    /**
     * Prefix of the private app files that hold each job's request JSON, so guid g is stored in
     * the file ds_g.
     */
    private static final String DS_FILE_PREFIX = "ds_";

    /**
     * Intent extra carrying the job guid, not the JSON itself; the JSON travels through the file
     * and is read back by readResources.
     */
    private static final String EXTRA_PARAMS_RESOURCES = "resources";
    /**
     * Intent extra holding 1 when extraction is wanted and 0 otherwise, turned back into a boolean
     * in onStartCommand.
     */
    private static final String EXTRA_PARAMS_USE_EXTRACT = "useExtract";

    /**
     * Id of the ongoing progress notification tied to the foreground service; the finish
     * notification uses its own id, so stopForeground(true) and cancelling this id leave the
     * result visible.
     */
    private static final int NOTIFICATION_ID = 1010;
    private static final int NOTIFICATION_FINISH_ID = 1011;
    public static final String NOTIFICATION_CHANNEL_ID = "delivery-system-notification-channel";
    /**
     * Shared by the static startJob and the service instance: each guid maps to its request JSON
     * and the callbacks waiting on it. A non-empty map means jobs are still pending, which
     * onDestroy and the stop checks rely on.
     */
    private static final HashMap<String, Pair<String, ArrayList<DeliverySystemCallback>>> deliveryCallbacks =
            new HashMap<>();
    /**
     * Serializes every notify and cancel call, since progress and result callbacks from the loader
     * can run alongside the service's own posting and cancelling.
     */
    private static final Object notificationMutex = new Object();

    /**
     * Built once in makeNotification and reused, so each progress update only swaps its custom
     * view.
     */
    private Notification.Builder notificationBuilder;
    /**
     * Time in milliseconds of the last posted progress notification, used to throttle updates.
     */
    private long lastNotificationTime;
    /**
     * Latest start id, volatile because the result callbacks read it outside onStartCommand to
     * stop the service.
     */
    private volatile int lastStartId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Going foreground comes before any validation, so even a rejected start meets the rule
        // that a service started with startForegroundService must call startForeground.
        lastStartId = startId;
        startForeground();
        if (intent == null) {
            return stopWithError(startId, "Failed to start service because intent is null");
        }
        Bundle extras = intent.getExtras();
        if (!extras.containsKey(EXTRA_PARAMS_RESOURCES) || !extras.containsKey(EXTRA_PARAMS_USE_EXTRACT)) {
            return stopWithError(startId, "Failed to start service because extras is wrong");
        }
        String guid = extras.getString(EXTRA_PARAMS_RESOURCES);
        if (TextUtils.isEmpty(guid)) {
            return stopWithError(startId, "Failed to start service because resources guid is empty");
        }
        String resources;
        try {
            resources = readResources(guid);
        } catch (IOException e) {
            // The unreadable file is deleted before stopping, so the failed job leaves nothing
            // behind in app storage.
            deleteFile(DS_FILE_PREFIX + guid);
            return stopWithError(startId, "Failed to read resources from file " + guid + ": " + e.getMessage());
        }
        if (TextUtils.isEmpty(resources)) {
            deleteFile(DS_FILE_PREFIX + guid);
            return stopWithError(startId, "Failed to start service because resources data is empty");
        }
        boolean useExtract = extras.getInt(EXTRA_PARAMS_USE_EXTRACT) == 1;
        // When the guid has no map entry, as when the intent is redelivered to a new process whose
        // static map is empty, the job still runs with a placeholder callback so success or
        // failure can clear the entry and file.
        if (!deliveryCallbacks.containsKey(guid) || deliveryCallbacks.get(guid) == null) {
            ArrayList<DeliverySystemCallback> callbacks = new ArrayList<>();
            callbacks.add(new DeliverySystemEmptyCallback());
            deliveryCallbacks.put(guid, new Pair<>(resources, callbacks));
        }
        // Reset so the first progress report of this job is posted at once instead of waiting out
        // the throttle window.
        lastNotificationTime = 0;
        DeliverySystemManager.sharedInstance(getApplication())
                .loadContentAsync(this, resources, useExtract, new DeliverySystemCallback() {
                    @Override
                    public void onProgress(long current, long total, int state, int currentResource, int resourcesCount) {
                        // Callers hear about progress only while Unity is active; the notification
                        // below is updated either way.
                        if (isUnityActive()) {
                            for (DeliverySystemCallback cb : getCallbacksForGuid(guid)) {
                                if (cb.isResolved()) {
                                    continue;
                                }
                                cb.onProgress(current, total, state, currentResource, resourcesCount);
                            }
                        }
                        long now = System.currentTimeMillis();
                        // Throttle: a notification is posted only when more than the configured
                        // delta has passed; with a 500 ms delta, reports at t, t+200 and t+600
                        // post at t and t+600.
                        if (now - lastNotificationTime > DeliverySystemSettings.getInstance(getApplicationContext())
                                .getProgressReportInBackgroundTimeDeltaMs()) {
                            // The description gets the state label and a 1-based resource index,
                            // so currentResource 0 is passed as 1.
                            String stateAsString = getString(R.string.delivery_system_notification_description,
                                    progressStateToString(state), currentResource + 1, resourcesCount);
                            // sizes are shown in bytes while getting info or downloading
                            boolean indeterminate = state == 2 || state == 1;
                            synchronized (notificationMutex) {
                                getNotificationManager().notify(NOTIFICATION_ID,
                                        makeNotification(current, total, indeterminate, stateAsString));
                            }
                            lastNotificationTime = now;
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The result notification appears only while Unity is not active.
                        if (!isUnityActive()) {
                            String message = getString(R.string.delivery_system_notification_state_done);
                            synchronized (notificationMutex) {
                                getNotificationManager().notify(NOTIFICATION_FINISH_ID, makeFinishNotification(message));
                            }
                        }
                        // Resolved callbacks are skipped so none receives a second result.
                        for (DeliverySystemCallback cb : getCallbacksForGuid(guid)) {
                            if (cb.isResolved()) {
                                continue;
                            }
                            cb.onSuccess();
                        }
                        // Entry and file are removed before the emptiness check, so the map holds
                        // only jobs still running.
                        deliveryCallbacks.remove(guid);
                        deleteFile(DS_FILE_PREFIX + guid);
                        // A null message stops the service without logging, because this is the
                        // normal end of the job. It stops only once no other job is left, with the
                        // latest start id, as stopSelf ignores an older one.
                        if (deliveryCallbacks.isEmpty()) {
                            stopWithError(lastStartId, null);
                        }
                    }

                    @Override
                    public void onFail(String reason, int code, String allResources) {
                        // Mirrors onSuccess: a failure notification when Unity is inactive, then
                        // each unresolved callback gets the reason, code and resource list before
                        // the entry and file are removed.
                        if (!isUnityActive()) {
                            String message = getString(R.string.delivery_system_notification_state_failed);
                            synchronized (notificationMutex) {
                                getNotificationManager().notify(NOTIFICATION_FINISH_ID, makeFinishNotification(message));
                            }
                        }
                        for (DeliverySystemCallback cb : getCallbacksForGuid(guid)) {
                            if (cb.isResolved()) {
                                continue;
                            }
                            cb.onFail(reason, code, allResources);
                        }
                        deliveryCallbacks.remove(guid);
                        deleteFile(DS_FILE_PREFIX + guid);
                        if (deliveryCallbacks.isEmpty()) {
                            stopWithError(lastStartId, null);
                        }
                    }

                    @Override
                    public boolean isResolved() {
                        // True only when every callback for the guid is resolved; a missing or
                        // empty list also yields true.
                        boolean resolved = true;
                        for (DeliverySystemCallback cb : getCallbacksForGuid(guid)) {
                            if (!cb.isResolved()) {
                                resolved = false;
                                break;
                            }
                        }
                        return resolved;
                    }
                });
        // Asks the system to restart the service with the same intent if its process is killed, so
        // the guid, and its file if still present, can be read again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // An empty map means every job ended through its callback; any entry left means the
        // service is going away with work pending.
        if (deliveryCallbacks.isEmpty()) {
            return;
        }
        boolean networkReachability = DeliverySystemHelper.getNetworkReachability(this);
        Log.e(TAG, "Service was aborted by system, when network reachability is " + networkReachability);
        if (!isUnityActive()) {
            String message = getString(R.string.delivery_system_notification_state_failed);
            synchronized (notificationMutex) {
                getNotificationManager().notify(NOTIFICATION_FINISH_ID, makeFinishNotification(message));
            }
        }
        stopForeground(true);
        synchronized (notificationMutex) {
            getNotificationManager().cancel(NOTIFICATION_ID);
        }
        // 10024 when the network is reachable, 10011 when it is not; needReschedule accepts only
        // 10011, and only while Unity is inactive.
        int code = networkReachability ? 10024 : 10011;
        String reason = DeliverySystemErrorCode.errorMessageFromCode(code);
        boolean reschedule = needReschedule(code);
        // For each pending guid the resource keys are rebuilt from its file and joined with
        // semicolons, so keys a and b give "a;b"; a missing or malformed file passes null instead.
        for (String guid : deliveryCallbacks.keySet()) {
            String allResources = null;
            try {
                String content = readResources(guid);
                JSONObject contentObject = new JSONObject(content);
                allResources = TextUtils.join(";", getAllResourcesFromContent(contentObject));
            } catch (JSONException e) {
                Log.w(TAG, "Failed to deserialize json on job stopped", e);
                allResources = null;
            } catch (IOException e) {
                Log.e(TAG, "Failed to read resources file " + guid, e);
                allResources = null;
            }
            for (DeliverySystemCallback cb : getCallbacksForGuid(guid)) {
                if (cb.isResolved()) {
                    continue;
                }
                cb.onFail(reason, code, allResources);
            }
            // The file is kept when the failure is reschedulable, so a later start with the same
            // guid can read it again.
            if (!reschedule) {
                deleteFile(DS_FILE_PREFIX + guid);
            }
        }
        // Emptied so any later check sees no pending job.
        deliveryCallbacks.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Going foreground in onCreate as well promotes the service as early as possible after a
        // foreground-service start.
        startForeground();
    }

    /**
     * Deduplicates requests: if a pending job's resource keys already include every requested key,
     * the callback joins that job and nothing new starts. The callback is wrapped in
     * DeliverySystemSafeCallback first, so each stored non-placeholder callback is the wrapper.
     */
    public static void startJob(Context context, String resources, boolean useExtract, DeliverySystemCallback callback) {
        if (callback != null) {
            callback = new DeliverySystemSafeCallback(callback);
        }
        if (deliveryCallbacks.size() > 0) {
            for (Pair<String, ArrayList<DeliverySystemCallback>> data : deliveryCallbacks.values()) {
                if (isContainsAllResources(resources, data.first)) {
                    if (callback != null) {
                        data.second.add(callback);
                    }
                    return;
                }
            }
        }
        // A new job gets a random guid, used both as map key and as file suffix.
        String guid = UUID.randomUUID().toString();
        try (FileOutputStream fileOutputStream = context.openFileOutput(DS_FILE_PREFIX + guid,
                Context.MODE_PRIVATE)) {
            // getBytes uses the default charset, which on Android is UTF-8, matching the UTF-8
            // reader in readResources.
            fileOutputStream.write(resources.getBytes());
        } catch (IOException e) {
            Log.e(TAG, "Failed to save resource data in temporary file " + guid, e);
            // On a write failure the job is never registered or started, and the caller gets code
            // 10023 directly.
            if (callback != null && !callback.isResolved()) {
                callback.onFail("Failed to save resource data in temporary file",
                        10023, null);
            }
            return;
        }

        Intent serviceIntent = new Intent(context, DeliverySystemService.class);
        serviceIntent.putExtra(DeliverySystemService.EXTRA_PARAMS_RESOURCES, guid);
        serviceIntent.putExtra(DeliverySystemService.EXTRA_PARAMS_USE_EXTRACT, useExtract ? 1 : 0);
        ArrayList<DeliverySystemCallback> callbacks = new ArrayList<>();
        if (callback != null) {
            callbacks.add(callback);
        } else {
            callbacks.add(new DeliverySystemEmptyCallback());
        }
        // Registered before the service starts, so onStartCommand finds the entry and adds no
        // placeholder.
        deliveryCallbacks.put(guid, new Pair<>(resources, callbacks));
        // From Android 8.0 a foreground-service start is used, which obliges the service to call
        // startForeground soon, done in onCreate and onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * Builds the progress notification. A negative current means no figures yet: blank summary and
     * indeterminate bar. With indeterminate set the figures are formatted as sizes by
     * DeliverySystemHelper, otherwise printed as plain counts.
     */
    private Notification makeNotification(long current, long total, boolean indeterminate, String message) {
        // Title, text, tap intent and ongoing flag are set only on first use.
        if (notificationBuilder == null) {
            notificationBuilder = makeNotificationBuilder();
            notificationBuilder.setContentTitle(getString(R.string.delivery_system_notification_title));
            notificationBuilder.setContentText(getString(R.string.delivery_system_notification_description));
            notificationBuilder.setContentIntent(getPendingIntent());
            notificationBuilder.setOngoing(true);
        }
        notificationBuilder.setSmallIcon(getNotificationIconId());
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.delivery_system_download_notification);
        remoteViews.setTextViewText(R.id.textViewDescription,
                message == null ? getString(R.string.delivery_system_notification_title) : message);
        if (current >= 0) {
            String currentStr = indeterminate ? DeliverySystemHelper.formatSizeInBytes(current, 2) : Long.toString(current);
            String totalStr = indeterminate ? DeliverySystemHelper.formatSizeInBytes(total, 2) : Long.toString(total);
            remoteViews.setTextViewText(R.id.textViewSummary,
                    getString(R.string.delivery_system_notification_summary, currentStr, totalStr));
        } else {
            remoteViews.setTextViewText(R.id.textViewSummary, "");
        }
        // Percentage floored at 0: current 512 of total 2048 gives 25, while the startup call with
        // current -1 and total 100 gives -1, raised to 0.
        int progress = Math.max(0, (int) (((float) current / (float) total) * 100));
        // The bar is indeterminate exactly when current is negative.
        remoteViews.setProgressBar(R.id.progressBar, 100, progress, !(current >= 0));
        // Android 7.0 and later wrap the custom view in the system decoration; older versions
        // replace the whole content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setStyle(new Notification.DecoratedCustomViewStyle());
            notificationBuilder.setCustomContentView(remoteViews);
        } else {
            notificationBuilder.setContent(remoteViews);
        }
        return notificationBuilder.build();
    }

    /**
     * Uses a fresh builder, so the result carries neither the ongoing flag nor the custom view of
     * the progress builder.
     */
    private Notification makeFinishNotification(String message) {
        Notification.Builder notification = makeNotificationBuilder();
        notification.setSmallIcon(getNotificationIconId());
        notification.setContentText(message);
        notification.setContentIntent(getPendingIntent());
        return notification.build();
    }

    /**
     * Maps loader states to labels: 1 and 2 both read as downloading, 3 as extracting, any other
     * value as the platform's untitled string.
     */
    private String progressStateToString(int stateId) {
        String state;
        switch (stateId) {
            case 1:
            case 2: {
                state = getString(R.string.delivery_system_notification_state_downloading);
                break;
            }
            case 3: {
                state = getString(R.string.delivery_system_notification_state_extracting);
                break;
            }
            default: {
                state = getString(android.R.string.untitled);
                break;
            }
        }
        return state;
    }

    /**
     * Takes the icon named in the manifest metadata for Firebase Messaging's default notification
     * icon, falling back to the app icon; lookup errors are ignored and 0 means neither was found,
     * which is logged.
     */
    private int getNotificationIconId() {
        int id = 0;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                id = appInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
            }
        } catch (Exception ignored) {}

        if (id == 0) {
            id = getApplicationInfo().icon;
        }
        if (id == 0) {
            Log.e(TAG, "Notification small icon not found");
        }
        return id;
    }

    private Intent getLaunchIntent() {
        // Targets the Unity activity when one is current; otherwise the package's launcher intent,
        // which may be null. CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead
        // of stacking a new one.
        Activity currentActivity = UnityPlayer.currentActivity;
        if (currentActivity != null) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), currentActivity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        } else {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            return launchIntent;
        }
    }

    private PendingIntent getPendingIntent() {
        int flags;
        // Android 12 and later demand a mutability flag on each PendingIntent; immutable is set
        // from 6.0, where the flag exists. With request code 0 and UPDATE_CURRENT, every call
        // reuses one PendingIntent and refreshes its intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.getActivity(getBaseContext(), 0, getLaunchIntent(), flags);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification.Builder makeNotificationBuilder() {
        // On 8.0 and later the silent channel is registered on each call; creating a channel whose
        // id already exists keeps the user's settings for it. Older versions use default priority
        // and setDefaults(0), so no default sound, vibration or lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.delivery_system_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setSound(null, null);
            getNotificationManager().createNotificationChannel(channel);
            return new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            Notification.Builder notification = new Notification.Builder(this);
            notification.setPriority(Notification.PRIORITY_DEFAULT);
            notification.setDefaults(0);
            return notification;
        }
    }


    /**
     * Returns the live list stored in the map, so callbacks added by startJob are seen by later
     * loops, or a new empty list for an empty or unknown guid, so callers iterate without null
     * checks.
     */
    private ArrayList<DeliverySystemCallback> getCallbacksForGuid(String guid) {
        if (!TextUtils.isEmpty(guid) && deliveryCallbacks.containsKey(guid)) {
            Pair<String, ArrayList<DeliverySystemCallback>> entry = deliveryCallbacks.get(guid);
            if (entry != null && entry.second != null) {
                return entry.second;
            }
        }
        return new ArrayList<>();
    }

    private boolean needReschedule(int errorCode) {
        // True only for code 10011 while Unity is inactive.
        return !isUnityActive() && errorCode == 10011;
    }

    /**
     * Shared stop path for errors and normal completion: leaves foreground, removes the progress
     * notification and stops for the given start id, which does nothing if a newer start has
     * arrived. START_NOT_STICKY keeps the system from restarting the service for that command.
     */
    private int stopWithError(int startId, String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            Log.e(TAG, errorMessage);
        }
        stopForeground(true);
        synchronized (notificationMutex) {
            getNotificationManager().cancel(NOTIFICATION_ID);
        }
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    /**
     * Compares by resource keys, not raw JSON: true when data's keys include every key in
     * shouldContain. Existing keys a, b, c cover a request for a and c, and a request with no keys
     * is always covered. A parse failure in either string returns false, so startJob starts a new
     * job.
     */
    private static boolean isContainsAllResources(String shouldContain, String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            ArrayList<String> dataList = getAllResourcesFromContent(dataJson);

            JSONObject contentObject = new JSONObject(shouldContain);
            ArrayList<String> shouldContainList = getAllResourcesFromContent(contentObject);
            return dataList.containsAll(shouldContainList);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to deserialize load content", e);
        }
        return false;
    }

    /**
     * Collects keys from every array under storeResources, then from the cdnResources array,
     * keeping duplicates; {storeResources:{s:[{key:a}]}, cdnResources:[{key:b}]} gives a, b.
     */
    private static ArrayList<String> getAllResourcesFromContent(JSONObject json) {
        ArrayList<String> keys = new ArrayList<>();
        if (json == null) {
            return keys;
        }
        JSONObject storeResources = json.optJSONObject("storeResources");
        if (storeResources != null) {
            Iterator<String> keysIt = storeResources.keys();
            while (keysIt.hasNext()) {
                String key = keysIt.next();
                // A non-array value yields null here, which getAllResourceKeys turns into no keys.
                JSONArray array = storeResources.optJSONArray(key);
                keys.addAll(getAllResourceKeys(array));
            }
        }
        JSONArray cdnResources = json.optJSONArray("cdnResources");
        keys.addAll(getAllResourceKeys(cdnResources));
        return keys;
    }

    /**
     * Entries that are not objects, or whose key is missing or empty, are skipped; optString gives
     * an empty string for a missing key.
     */
    private static ArrayList<String> getAllResourceKeys(JSONArray from) {
        ArrayList<String> result = new ArrayList<>();
        if (from == null) {
            return result;
        }
        for (int i = 0; i < from.length(); i++) {
            JSONObject resObj = from.optJSONObject(i);
            if (resObj != null) {
                String key = resObj.optString("key");
                if (!TextUtils.isEmpty(key)) {
                    result.add(key);
                }
            }
        }
        return result;
    }

    /**
     * Reads the whole job file for a guid as UTF-8 in 1024-char chunks. A missing file throws
     * IOException, which both callers handle as a failed job.
     */
    private String readResources(String fileName) throws IOException {
        FileInputStream stream = openFileInput(DS_FILE_PREFIX + fileName);
        char[] buffer = new char[1024];
        StringBuilder string = new StringBuilder();
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            while (true) {
                int result = reader.read(buffer, 0, buffer.length);
                // read returns -1 at end of stream; the reader closes the stream.
                if (result <= 0) {
                    break;
                }
                string.append(buffer, 0, result);
            }
        }
        return string.toString();
    }

    private boolean isUnityActive() {
        return CoreUtils.isUnityActive();
    }

    /**
     * Posts the starting notification with current -1, so a blank summary and an indeterminate
     * bar, and promotes the service; Android 10 and later also pass the data sync type. Failures
     * are only logged and the caller carries on; on Android 12 and later a start from the
     * background raises ForegroundServiceStartNotAllowedException, logged at info level.
     */
    private void startForeground() {
        synchronized (notificationMutex) {
            // make sure there's no previous notification
            getNotificationManager().cancel(NOTIFICATION_FINISH_ID);
            try {
                final Notification notification = makeNotification(-1, 100, false, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    startForeground(NOTIFICATION_ID, notification);
                }
            } catch (Exception ex) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ex instanceof ForegroundServiceStartNotAllowedException) {
                    Log.i(TAG, "App not in a valid state to start foreground service" +
                            " (e.g started from bg)");
                } else {
                    Log.e(TAG, "Failed to go foreground", ex);
                }
            }
        }
    }
}
