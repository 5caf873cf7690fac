/*
 * Picks the Unity graphics command-line arguments for this device, such as "-force-vulkan", and
 * caches them in the Unity shared preferences. getUnityCmdArguments rebuilds the cache from the
 * embedded "initialization_data" JSON only when the stored app version code differs from the
 * installed one, and then returns the cached string. prepareSettings takes the first graphics key
 * whose condition list matches the device's app version, model, SDK or Vulkan GPU data. It uses
 * "fallback" after an error and "default" otherwise. update separately schedules a
 * NativeJobService job to download settings from "unityInitParamsUrl". Android 8.1 and lower get
 * no job and a fixed "-force-gles30".
 */
package com.zalvera.nativeservices.internal;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalvera.nativeservices.NativeJobService;
import com.zalvera.nativeservices.Utils;
import com.zalvera.nativeservices.glcheck.VulkanCheck;
import com.zalvera.nativeservices.glcheck.VulkanInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySettingsInitializer {
  private static final String TAG = UnitySettingsInitializer.class.getSimpleName();

  /**
   * Filled by setupApplicationVersion and left at 0 if the package lookup fails.
   * applicationVersionName holds the packed value from convertVersionToInt and is compared by
   * versionMin and versionMax.
   */
  private static int applicationVersionCode;
  private static int applicationVersionName;
  /**
   * volatile so that the double-checked lazy load in getVulkanInfo publishes a fully built object
   * to other threads.
   */
  private static volatile VulkanInfo vulkanInfo;

  public static void update(final Context context) {
    if (isUnsupportedAndroid()) {
      return;
    }

    JSONObject config = Utils.getSettingsObject(context);
    if (!config.has("unityInitParamsUrl")) return;

    String url = config.optString("unityInitParamsUrl");
    // With no usable URL nothing is scheduled.
    if (TextUtils.isEmpty(url) || "null".equals(url)) return;

    final PersistableBundle params = new PersistableBundle();
    params.putString("downloadUrl", url);
    // The job id is fixed, so scheduling again replaces any job already pending under 1011.
    JobInfo.Builder jobBuilder = new JobInfo.Builder(
      1011,
      new ComponentName(context, NativeJobService.class)
    );

    JobInfo jobInfo = jobBuilder
      .setExtras(params)
      .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
      .build();
    JobScheduler jobScheduler =
      (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    if (jobScheduler != null && jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS) {
      Log.d(TAG, "Download init setting was scheduled");
    } else {
      Log.e(TAG, "Failed to start NativeJobService");
    }
  }

  public static String getUnityCmdArguments(final Context ctx) {
    if (isUnsupportedAndroid()) return "-force-gles30";
    setupApplicationVersion(ctx);
    SharedPreferences pref = Utils.getUnitySharedPreferences(ctx);
    int userVersionCode = pref.getInt("com.zalvera.nativeservices.unity_settings_appver", 0);
    // On first run the stored code is 0, so the cache is built. After an app update the codes
    // differ and the cache is built again.
    if (userVersionCode != applicationVersionCode) {
      JSONObject config = Utils.getJsonObject(ctx, "initialization_data");
      // When the config is missing or fails to parse, the version is not stored, so the next call
      // tries again. Meanwhile the old cached string, or "", is returned.
      if (config != null) {
        try {
          prepareSettings(config, pref);
          pref.edit()
            .remove("com.zalvera.nativeservices.unity_settings_etag")
            .putInt("com.zalvera.nativeservices.unity_settings_appver", applicationVersionCode)
            .apply();
        } catch (JSONException e) {
          Log.e(TAG, "Failed to parse embedded settings", e);
        }
      }
    }
    return Utils.getUnitySharedPreferences(ctx)
      .getString("com.zalvera.nativeservices.unity_cmd_arguments", "");
  }

  public static void prepareSettings(JSONObject config, SharedPreferences preferences)
    throws JSONException {
    String usedConfig = null;
    // Keys that are not graphics names, such as "default" and "fallback", are skipped. The first
    // key in iteration order whose conditions match wins.
    for (Iterator<String> i = config.keys(); i.hasNext(); ) {
      String key = i.next();
      if (TextUtils.isEmpty(prepareUnityParam(key))) continue;
      try {
        JSONArray conditions = config.optJSONArray(key);
        if (conditions != null && checkCondition(conditions)) {
          usedConfig = key;
          Log.d(TAG, "Settings applied for " + key);
          break;
        }
      } catch (Throwable e) {
        Log.e(TAG, "Failed to get vulkan info", e);
        if (config.has("fallback")) {
          usedConfig = config.optString("fallback", "");
        }
        Log.d(TAG, "Fallback settings " + usedConfig + " applied due to error");
        break;
      }
    }
    if (usedConfig == null) {
      usedConfig = config.optString("default", "");
      Log.d(TAG, "Use default settings " + usedConfig);
    }
    // Converts the chosen name to an argument. An unknown or empty name becomes "", which means no
    // extra arguments.
    usedConfig = prepareUnityParam(usedConfig);
    Log.d(TAG, "Apply unity arguments: " + usedConfig);
    preferences.edit()
      .putString("com.zalvera.nativeservices.unity_cmd_arguments", usedConfig)
      .apply();
    Log.d(TAG, "Unity command line arguments saved: " + usedConfig);
  }

  private static String prepareUnityParam(String param) {
    switch (param) {
      case "gles":
        return "-force-gles";
      case "gles20":
        return "-force-gles20";
      case "gles30":
        return "-force-gles30";
      case "gles31":
        return "-force-gles31";
      case "gles31aep":
        return "-force-gles31aep";
      case "gles32":
        return "-force-gles32";
      case "vulkan":
        return "-force-vulkan";
      default:
        return "";
    }
  }

  /**
   * The conditions are ORed across objects and ANDed across the keys inside one object. For
   * example, [{"androidSdk":"31","model":"A,B"}] matches only if SDK_INT >= 31 and
   * MANUFACTURER,MODEL equals "A,B". An empty object never matches. An unknown key keeps the
   * previous result, so as the first key it fails the object.
   */
  private static boolean checkCondition(JSONArray array) {
    if (array == null || array.length() == 0) return false;
    for (int j = 0; j < array.length(); j++) {
      JSONObject condition = array.optJSONObject(j);
      if (condition == null) continue;
      boolean conditionMatched = false;
      for (Iterator<String> k = condition.keys(); k.hasNext(); ) {
        String type = k.next();
        String value = condition.optString(type);
        switch (type) {
          case "versionMin":
            try {
              // Compares packed versions. For example, versionMin "1.2" gives 1020000, and an app
              // at "1.10" gives 1100000, so the condition matches.
              conditionMatched = applicationVersionName >= convertVersionToInt(value);
            } catch (NumberFormatException e) {
              Log.e(TAG, "Wrong number in condition " + value, e);
              conditionMatched = false;
            }
            break;
          case "versionMax":
            try {
              conditionMatched = applicationVersionName <= convertVersionToInt(value);
            } catch (NumberFormatException e) {
              Log.e(TAG, "Wrong number in condition " + value, e);
              conditionMatched = false;
            }
            break;
          case "model":
            conditionMatched = (Build.MANUFACTURER + "," + Build.MODEL).equals(value);
            break;
          case "gpuName":
            // The Vulkan data is loaded only when a condition needs it.
            conditionMatched = !TextUtils.isEmpty(value)
              && value.equals(getVulkanInfo().deviceName);
            break;
          case "androidSdk":
            try {
              conditionMatched = Build.VERSION.SDK_INT >= Integer.parseInt(value);
            } catch (NumberFormatException e) {
              Log.e(TAG, "Wrong number in condition " + value, e);
              conditionMatched = false;
            }
            break;
          case "vendorId":
            conditionMatched = Long.toString(getVulkanInfo().vendorId).equals(value);
            break;
          case "deviceId":
            conditionMatched = Long.toString(getVulkanInfo().deviceId).equals(value);
            break;
          default:
            break;
        }
        if (!conditionMatched) break;
      }
      if (conditionMatched) {
        Log.d(TAG, "Condition is matched: " + condition);
        return true;
      }
    }
    return false;
  }

  /**
   * Double-checked locking. The first non-null result from VulkanCheck.getInfo() is cached for the
   * life of the process.
   */
  private static VulkanInfo getVulkanInfo() {
    if (vulkanInfo == null) {
      synchronized (VulkanInfo.class) {
        if (vulkanInfo == null) {
          vulkanInfo = VulkanCheck.getInfo();
        }
      }
    }
    return vulkanInfo;
  }

  private static void setupApplicationVersion(Context ctx) {
    try {
      PackageInfo info =
        ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
      applicationVersionCode = info.versionCode;
      applicationVersionName = convertVersionToInt(info.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "Failed to get application version", e);
    }
  }

  /**
   * Packs four dotted parts in base 100, missing parts counting as 0, so "1.2.3" becomes 1020300
   * and "1.2" equals "1.2.0". Parts at or above 100 overlap the next part, and a non-numeric part
   * keeps only the parts already parsed, so "1.x" equals "1".
   */
  private static int convertVersionToInt(final String version) {
    int result = 0;
    int parts = 0;
    if (!TextUtils.isEmpty(version)) {
      String[] values = version.split("\\.");
      try {
        for (String valueText : values) {
          result = result * 100 + Integer.parseInt(valueText);
          parts++;
        }
      } catch (NumberFormatException ex) {
        Log.e(TAG, "Failed to parse version name " + version);
      }
    }
    for (; parts < 4; parts++) {
      result *= 100;
    }
    return result;
  }

  private static boolean isUnsupportedAndroid() {
    // True on API 27 (Android 8.1) and below.
    return Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1;
  }
}
