/*
 * Static helpers that a Unity game calls on Android. Most public methods read
 * UnityPlayer.currentActivity and then either return a value, a JSON string or a flat array at
 * once, or post work to that activity's UI thread. Results that arrive later, as with in-app
 * review and update, go back through a UnityAction callback. Errors with no caller to return to
 * are sent to Unity as an OnError message through logE. setStrictMode stores a bit mask in the
 * activity's private preferences and tryEnableStrictMode reads it back, while getJsonObject loads
 * JSON from assets.
 */
package com.zalvera.nativeservices;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.PointerIcon;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.zalvera.nativeservices.core.CallbackData;
import com.zalvera.nativeservices.core.CoreUtils;
import com.zalvera.nativeservices.core.UnityAction;
import com.zalvera.nativeservices.core.ActivityLifecycleListener;
import com.zalvera.nativeservices.internal.NativeServicesRuntimeReceiver;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Throwing here blocks instantiation even through reflection, so the class is only ever used
     * through its static members.
     */
    private Utils() {
        throw new UnsupportedOperationException("Only static usage");
    }

    /**
     * The format is a MessageFormat pattern, so {0}, {1} are replaced by args in order and
     * apostrophes act as quote characters; the resulting text goes to Unity under the OnError
     * message name.
     */
    public static void logE(String format, Object... args) {
        CoreUtils.sendUnityMessage("OnError", MessageFormat.format(format, args));
    }

    /**
     * The toast is posted to the UI thread because Toast must be created and shown there, while
     * callers from Unity usually run on another thread.
     */
    public static void showToast(final String message) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns keys and values flattened into one array in alternating order. For example, a VIEW
     * intent with a data URI and no extras gives ["action", the action string, "launchUri", the
     * URI text]. Returns null when there is no activity or no intent, and an empty array when the
     * intent carries none of these.
     */
    public static Object[] getLaunchIntent() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return null;
            }

            List<Object> result = new ArrayList<>();

            if (!TextUtils.isEmpty(intent.getAction())) {
                result.add("action");
                result.add(intent.getAction());
            }

            Uri uri = intent.getData();
            if (uri != null) {
                result.add("launchUri");
                result.add(uri.toString());
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Extras are appended after action and launchUri with their raw values, and
                // nothing removes duplicates, so an extra whose key is "action" would appear as a
                // second "action" pair.
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // Extras with an empty key or a null value are dropped so that every key in
                    // the array has a real value beside it.
                    if (TextUtils.isEmpty(key) || value == null) {
                        continue;
                    }
                    result.add(key);
                    result.add(value);
                }
            }

            return result.toArray();
        }

        return null;
    }

    /**
     * Builds one JSON object from Build fields, telephony, lifecycle metrics kept by
     * ActivityLifecycleListener and storage statistics. If a put throws JSONException, the error
     * is logged and the keys added so far are still returned; null is returned only when there is
     * no activity.
     */
    public static String getSessionInfo() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return null;
        }

        JSONObject sessionInfo = new JSONObject();

        try {
            sessionInfo.put("deviceName", Build.MANUFACTURER + " " + Build.MODEL);
            sessionInfo.put("osVersion", Build.VERSION.RELEASE);

            // networkOperator is left out entirely when the telephony service is unavailable,
            // rather than being written as empty.
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                sessionInfo.put("networkOperator", telephonyManager.getNetworkOperatorName());
            }

            RectF safeInset = ActivityLifecycleListener.getSafeInset();

            sessionInfo.put("startTime", ActivityLifecycleListener.getApplicationStartTime());
            sessionInfo.put("lifeTime", ActivityLifecycleListener.getApplicationLifeTime());
            sessionInfo.put("networkType", NativeServicesRuntimeReceiver.getNetworkType());

            sessionInfo.put("libVersion", "4.6.1");
            // safeInset is sent as left and top plus a width and height derived from the RectF.
            // For example, left 0, top 80, right 1080, bottom 2200 gives width 1080 and height
            // 2120.
            sessionInfo.put("displayMetrics", new JSONObject()
                    .put("width", ActivityLifecycleListener.getWindowWidth())
                    .put("height", ActivityLifecycleListener.getWindowHeight())
                    .put("displayWidth", ActivityLifecycleListener.getDisplayWidth())
                    .put("displayHeight", ActivityLifecycleListener.getDisplayHeight())
                    .put("density", ActivityLifecycleListener.getDisplayDensity())
                    .put("physicalDpi", ActivityLifecycleListener.getDisplayPhysicalDpi())
                    .put("safeInset", new JSONObject()
                            .put("left", safeInset.left)
                            .put("top", safeInset.top)
                            .put("width", safeInset.width())
                            .put("height", safeInset.height())));

            // isInMultiWindowMode exists only from API 24, so older devices always report false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sessionInfo.put("inMultiWindowMode", activity.isInMultiWindowMode());
            } else {
                sessionInfo.put("inMultiWindowMode", false);
            }
            Configuration config = activity.getResources().getConfiguration();
            // True only when the device has a QWERTY hardware keyboard and that keyboard is
            // currently exposed, not merely present.
            sessionInfo.put("hasQwertyKeyboard",
                    config.keyboard == Configuration.KEYBOARD_QWERTY && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
            );
            // Pointer capture needs API 26 and the content view, so false is reported when either
            // is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.findViewById(android.R.id.content) != null) {
                sessionInfo.put("pointerCaptured", activity.findViewById(android.R.id.content).hasPointerCapture());
            } else {
                sessionInfo.put("pointerCaptured", false);
            }

            // Storage figures come from the same directory getFreeDiskSpace uses, and both keys
            // are omitted when that directory is null.
            File defaultDir = getDefaultStorage(activity);
            if (defaultDir != null) {
                StatFs defaultDirStat = new StatFs(defaultDir.getAbsolutePath());
                sessionInfo.put("totalSpace", defaultDirStat.getTotalBytes());
                sessionInfo.put("freeSpace", defaultDirStat.getFreeBytes());
            }

            sessionInfo.put("country", Locale.getDefault().getCountry());
        } catch (JSONException e) {
            Log.e(TAG, "Json serialization error on getting session info", e);
        }

        return sessionInfo.toString();
    }

    /**
     * From API 26 this opens the system notification settings screen for this package. Below that
     * it opens the library's own NotificationSettingsActivity.
     */
    public static void showNotificationSettings() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    settingsIntent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    activity.startActivity(settingsIntent);
                } else {
                    activity.startActivity(new Intent(activity, NotificationSettingsActivity.class));
                }
            }
        });
    }

    /**
     * Converts a flat JSON object into a Bundle, keeping only string, boolean and numeric values;
     * nested objects, arrays and JSON null are skipped. Returns null for a null or empty string,
     * but an empty Bundle (plus a log line) when the text does not parse.
     */
    public static Bundle jsonToBundle(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each number is stored with whatever boxed type the JSON parser produced, so
                // {"n":5,"x":1.5} gives an int for n and a double for x.
                Object obj = jsonObject.opt(key);
                if (obj instanceof String) {
                    bundle.putString(key, (String) obj);
                } else if (obj instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) obj);
                } else if (obj instanceof Long) {
                    bundle.putLong(key, (Long) obj);
                } else if (obj instanceof Integer) {
                    bundle.putInt(key, (Integer) obj);
                } else if (obj instanceof Double) {
                    // NaN and infinite values are stored as 0 in place of the original value.
                    bundle.putDouble(key, (Double.isInfinite((Double) obj) || Double.isNaN((Double) obj)) ? 0 : (Double) obj);
                } else if (obj instanceof Float) {
                    bundle.putFloat(key, (Float.isInfinite((Float) obj) || Float.isNaN((Float) obj)) ? 0 : (Float) obj);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json deserialization error on converting to bundle", e);
        }

        return bundle;
    }

    /**
     * Returns true as soon as the request has been posted to the UI thread, not when capture has
     * taken effect. Returns false below API 26 or when there is no activity. The request silently
     * does nothing if the content view is missing.
     */
    public static boolean setPointerCapture(final boolean capture) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Activity activity = UnityPlayer.currentActivity;
            if (activity == null) {
                return false;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = activity.findViewById(android.R.id.content);
                    if (view != null) {
                        if (capture) {
                            view.requestPointerCapture();
                        } else {
                            view.releasePointerCapture();
                        }
                    }
                }
            });
            return true;
        }

        return false;
    }

    /**
     * A negative iconStyle hides the cursor by installing a blank 1x1 bitmap with its hotspot at
     * 0,0. Any other value is passed to PointerIcon.getSystemIcon as a system icon type. Returns
     * true once posted, and false below API 24 or without an activity.
     */
    public static boolean setPointerIcon(final int iconStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Activity activity = UnityPlayer.currentActivity;
            if (activity == null) {
                return false;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = activity.findViewById(android.R.id.content);
                    if (view != null) {
                        if (iconStyle < 0) {
                            view.setPointerIcon(PointerIcon.create(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 0, 0));
                        } else {
                            view.setPointerIcon(PointerIcon.getSystemIcon(activity, iconStyle));
                        }
                    }
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Builds a mailto intent for the given address with subject and body extras, then shows a
     * chooser titled with the platform's untitled string. If no app can handle it, the
     * ActivityNotFoundException is reported to Unity through logE instead of propagating.
     */
    public static void sendEMail(String to, String subject, String body) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        intent.setData(Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // NEW_TASK lets the chooser start as its own task, separate from the game's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(android.R.string.untitled)));
                } catch (ActivityNotFoundException e) {
                    Utils.logE("No email clients installed");
                }
            }
        });
    }

    /**
     * Reads a stored timestamp from the default shared preferences. Returns 0 both when the key
     * was never written and when there is no activity, so callers cannot tell these cases apart.
     */
    public static long getNotificationShowTime() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return 0;
        }

        return PreferenceManager.getDefaultSharedPreferences(activity).getLong("com.zalvera.nativeservices.notification_show_time", 0);
    }

    /**
     * Throws an unchecked exception on the UI thread so that it escapes the Runnable and ends the
     * process like any uncaught exception. Without an activity it does nothing.
     */
    public static void crash() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("Test exception");
            }
        });
    }

    private static final int APP_UPDATE_REQUEST_CODE = 1001;

    /**
     * Runs in two stages: requestReviewFlow obtains a ReviewInfo, then launchReviewFlow shows the
     * dialog with it. The callback fires once, with success after the flow task completes or with
     * the failing task's exception message. Missing activity or manager are reported synchronously
     * through callback.invoke rather than performUnityAction.
     */
    public static void requestReview(final UnityAction callback) {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            callback.invoke(CallbackData.createStatusError("Activity not found"));
            return;
        }

        final ReviewManager manager = ReviewManagerFactory.create(activity);
        if (manager == null) {
            callback.invoke(CallbackData.createStatusError("Review manager can't be created"));
            return;
        }

        Task<ReviewInfo> reviewRequest = manager.requestReviewFlow();
        reviewRequest.addOnCompleteListener(requestTask -> {
            if (requestTask.isSuccessful()) {
                Task<Void> flow = manager.launchReviewFlow(activity, requestTask.getResult());
                flow.addOnCompleteListener(flowTask -> {
                    if (flowTask.isSuccessful()) {
                        CoreUtils.performUnityAction(callback, CallbackData.createStatusSuccess());
                    } else {
                        CoreUtils.performUnityAction(callback, CallbackData.createStatusError(flowTask.getException().getMessage()));
                    }
                });
            } else {
                CoreUtils.performUnityAction(callback, CallbackData.createStatusError(requestTask.getException().getMessage()));
            }
        });
    }

    /**
     * Only immediate updates are attempted. The callback receives success when the update flow
     * returns RESULT_OK, an error with the status code otherwise, "Update flow denied" when
     * immediate updates are not allowed, and the exception message when either task fails.
     */
    public static void requestUpdate(final UnityAction callback) {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            callback.invoke(CallbackData.createStatusError("Activity not found"));
            return;
        }

        final AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        if (manager == null) {
            callback.invoke(CallbackData.createStatusError("App update manager can't be created"));
            return;
        }

        Task<AppUpdateInfo> appUpdateInfoTask = manager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            int availability = appUpdateInfo.updateAvailability();
            if (availability == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Task<Integer> updateFlowTask = manager.startUpdateFlow(appUpdateInfo, activity,
                            AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE));
                    updateFlowTask
                            .addOnSuccessListener(status -> {
                                if (status == Activity.RESULT_OK) {
                                    CoreUtils.performUnityAction(callback, CallbackData.createStatusSuccess());
                                } else {
                                    CoreUtils.performUnityAction(callback,
                                            CallbackData.createStatusError("Update failed with status " + status));
                                }
                            })
                            .addOnFailureListener(e -> CoreUtils.performUnityAction(callback,
                                    CallbackData.createStatusError(e.getMessage())));
                } else {
                    CoreUtils.performUnityAction(callback, CallbackData.createStatusError("Update flow denied"));
                }
            } else {
                // When no update is available, the callback gets a plain {"Success": false} object
                // rather than an error status, so callers can tell "nothing to do" apart from a
                // failure.
                try {
                    CoreUtils.performUnityAction(callback, new JSONObject().put("Success", false));
                } catch (JSONException e) {
                    logE("Request update json error " + e.getMessage());
                    CoreUtils.performUnityAction(callback, CallbackData.createStatusError(e.getMessage()));
                }
            }
        });
        appUpdateInfoTask.addOnFailureListener(e -> CoreUtils.performUnityAction(callback,
                CallbackData.createStatusError(e.getMessage())));
    }

    /**
     * Free bytes on the directory chosen by getDefaultStorage. Returns 0 when there is no activity
     * or that directory is null, which cannot be told apart from a full disk.
     */
    public static long getFreeDiskSpace() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return 0;
        }

        File defaultDir = getDefaultStorage(activity);
        if (defaultDir == null) {
            return 0;
        }

        StatFs fs = new StatFs(defaultDir.getAbsolutePath());
        return fs.getFreeBytes();
    }

    /**
     * Returns total, available and used system memory in bytes as a JSON string, where used is
     * total minus available. For example, total 4000000000 and available 1500000000 give used
     * 2500000000. Returns null, with a log line, when the activity or the activity manager is
     * missing.
     */
    public static String getMemoryInfo() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            Log.e(TAG, "Unity activity not found");
            return null;
        }

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            Log.e(TAG, "Activity manager not found");
            return null;
        }

        JSONObject memInfo = new JSONObject();
        ActivityManager.MemoryInfo systemMemInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(systemMemInfo);
        try {
            memInfo.put("total", systemMemInfo.totalMem);
            memInfo.put("available", systemMemInfo.availMem);
            memInfo.put("used", systemMemInfo.totalMem - systemMemInfo.availMem);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to serialize memory info", e);
            return null;
        }

        return memInfo.toString();
    }

    // Strict mode

    public static void setStrictMode(int mode) {
        // The mode is stored in the activity's own private preferences under a string resource
        // key. It is applied right away by tryEnableStrictMode, which can read it at once because
        // apply() updates the in-memory preferences before the write reaches disk.
        Activity activity = UnityPlayer.currentActivity;
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt(activity.getString(com.ledou.jjzd.vivo.R.string.com_zalvera_strict_mode_value), mode);
        editor.apply();

        tryEnableStrictMode(activity);
    }

    /**
     * Returns 0, meaning no policy bits, when nothing has been stored yet.
     */
    public static int getStrictMode(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE).getInt(activity.getString(com.ledou.jjzd.vivo.R.string.com_zalvera_strict_mode_value), 0);
    }

    public static void tryEnableStrictMode(Activity activity) {
        // Policies are installed only for debuggable builds; in release builds the stored mode is
        // ignored.
        boolean debuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!debuggable) {
            return;
        }

        int mode = getStrictMode(activity);

        // Bit 0x01 turns on the thread policy and bit 0x10 turns on the VM policy, independently.
        // For example, mode 0x11 enables both, 0x10 only the VM policy, and 0 enables neither.
        if ((mode & 0x01) == 0x01) {
            Log.e(TAG, "Run thread policy");
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDialog()
                    .build());
        }

        if ((mode & 0x10) == 0x10) {
            Log.e(TAG, "Run vm policy");
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDropBox()
                    .build());
        }
    }

    /**
     * Load data from the "native_data" asset
     */
    public static JSONObject getSettingsObject(Context context) {
        // Never returns null: a missing, empty or malformed native_data asset yields an empty
        // object.
        JSONObject settingsObject = getJsonObject(context, "native_data");
        if (settingsObject == null) {
            settingsObject = new JSONObject();
        }
        return settingsObject;
    }

    /**
     * Load object from asset file
     *
     * @param context   context
     * @param assetName asset file name, e.g. "native_data"
     * @return JSON object or null if object not found or error is occurred
     */
    public static JSONObject getJsonObject(Context context, String assetName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            // The buffer is sized from available() and filled with a single read. A read of zero
            // or fewer bytes, as for an empty asset, returns null before any parsing is tried.
            byte[] buffer = new byte[is.available()];
            int ret = is.read(buffer);
            if (ret <= 0) {
                return null;
            }
            String json = new String(buffer, StandardCharsets.UTF_8);
            return new JSONObject(json);
        } catch (IOException ex) {
            Log.e(TAG, "Failed to load embedded data due to I/O error", ex);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to load embedded data due to wrong json format", e);
        } finally {
            // Close stream
            try {
                // The stream is closed in every path, including the early null return and both
                // catch branches.
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Utils

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        // The name is the package name plus "_preferences", the same file
        // PreferenceManager.getDefaultSharedPreferences opens, so getNotificationShowTime reads
        // from this store.
        return getSharedPreferences(context, context.getPackageName() + "_preferences");
    }

    /**
     * Opens the private preferences file named by the package plus ".v2.playerprefs".
     */
    public static SharedPreferences getUnitySharedPreferences(Context context) {
        return getSharedPreferences(context, context.getPackageName() + ".v2.playerprefs");
    }

    private static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Uses the app's external files directory when external storage is mounted, and internal files
     * otherwise. getExternalFilesDir can still return null, which is why both callers check for
     * it.
     */
    private static File getDefaultStorage(Context context) {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? context.getExternalFilesDir(null)
                : context.getFilesDir();
    }

    /**
     * Reads a manifest meta-data entry as text. A missing key gives the string "null", because
     * String.valueOf receives a null Object. Any exception, such as no activity or no meta-data
     * bundle, is logged and turns into a real null return.
     */
    public static String getMetaValue(String key) {
        try {
            final Activity activity = UnityPlayer.currentActivity;
            final ApplicationInfo app = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = app.metaData;
            return String.valueOf(metaData.get(key));
        } catch (Exception e) {
            Log.e(TAG, "Failed to get meta value", e);
        }
        return null;
    }
}
