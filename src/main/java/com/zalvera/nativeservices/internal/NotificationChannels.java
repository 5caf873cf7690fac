/*
 * Keeps the channel list from the settings JSON array "notificationChannels" in a static field. On
 * API 26 and later it also creates or updates a matching Android notification channel for each
 * entry. Later it applies per-channel user preferences to a Notification.Builder. setup, also
 * reached through initialize, has to run first. Until it does, notificationDataForChannel leaves
 * every notification untouched and isChannelExists reports no channels. Preferences come from the
 * default SharedPreferences under PREFERENCES_CHANNEL_PREFIX + channel id + "." + one of the
 * PREFERENCE_CHANNEL_* keys.
 */
package com.zalvera.nativeservices.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationChannels extends SettingsDataInitializer {
  public static final String PREFERENCE_CHANNEL_DISABLED = "disabled";
  public static final String PREFERENCE_CHANNEL_SOUND = "sound";
  public static final String PREFERENCE_CHANNEL_VIBRATE = "vibrate";
  public static final String PREFERENCE_CHANNEL_IMPORTANCE = "importance";
  public static final String PREFERENCES_CHANNEL_PREFIX =
    "com.zalvera.nativeservices.notifications.channels.";

  private static final String TAG = NotificationChannels.class.getSimpleName();

  /**
   * Null until setup runs. Afterwards it always holds at least one entry.
   */
  private static JSONArray channelsData = null;

  public static JSONArray getChannelsData() {
    return channelsData;
  }

  @Override
  protected void initialize(Context context, JSONObject settings) {
    setup(context, settings);
  }

  public static void setup(final Context context, final JSONObject settingsObj) {
    // A missing or non-array "notificationChannels" counts as an empty list.
    if (settingsObj.optJSONArray("notificationChannels") != null) {
      channelsData = settingsObj.optJSONArray("notificationChannels");
    } else {
      channelsData = new JSONArray();
    }
    // An empty list gets one channel with id "main", default importance and name "Main", so there
    // is always a channel to post to.
    if (channelsData.length() == 0) {
      try {
        channelsData.put(
          new JSONObject()
            .put("id", "main")
            .put("importance", NotificationManager.IMPORTANCE_DEFAULT)
            .put("name", "Main"));
      } catch (JSONException e) {
        Log.e(TAG, "Json serialization error", e);
      }
    }
    // Below API 26 only the data is stored, because system channels do not exist there.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
    final NotificationManager notificationManager =
      (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      return;
    }
    final List<String> existingChannelsIds = new ArrayList<>();
    for (int i = 0; i < channelsData.length(); i++) {
      final JSONObject item = channelsData.optJSONObject(i);
      if (item == null) continue;
      final String id = item.optString("id");
      // Entries with no id, or with the id "null", are kept in channelsData but get no system
      // channel.
      if (TextUtils.isEmpty(id) || "null".equals(id)) continue;
      existingChannelsIds.add(id);
      // Clamps importance into IMPORTANCE_NONE..IMPORTANCE_MAX. For example, 7 becomes 5 and -2
      // becomes 0.
      final int importance =
        Math.max(
          NotificationManager.IMPORTANCE_NONE,
          Math.min(
            item.optInt("importance", NotificationManager.IMPORTANCE_DEFAULT),
            NotificationManager.IMPORTANCE_MAX));

      String name =
        NotificationChannels.getStringByResourceId(
          context, item.optString("name"));
      // An empty resolved name falls back to the system "untitled" string.
      if (TextUtils.isEmpty(name)) name = context.getString(android.R.string.untitled);
      NotificationChannel channel = notificationManager.getNotificationChannel(id);
      // Vibration and lights are set only when the channel is created. For an existing channel
      // only the name and importance are updated here.
      if (channel == null) {
        channel = new NotificationChannel(id, name, importance);
        channel.enableVibration(item.optBoolean("vibration", true));
        channel.enableLights(true);
      } else {
        channel.setName(name);
        channel.setImportance(importance);
      }
      channel.setDescription(
        NotificationChannels.getStringByResourceId(
          context, item.optString("description")));
      // The pattern is applied only when it is a non-empty array. Entries that are not numbers
      // become 0 through optLong.
      if (item.has("vibrationPattern")) {
        JSONArray arr = item.optJSONArray("vibrationPattern");
        if (arr != null && arr.length() > 0) {
          long[] vibrationPattern = new long[arr.length()];
          for (int v = 0; v < arr.length(); v++) {
            vibrationPattern[v] = arr.optLong(v);
          }
          channel.setVibrationPattern(vibrationPattern);
        }
      }
      notificationManager.createNotificationChannel(channel);
    }
  }

  /**
   * Returns false only when the user preference marks this channel disabled. An unknown channel,
   * or data that setup has not yet loaded, returns true and leaves the builder unchanged.
   */
  public static boolean notificationDataForChannel(
    final Context context, final String channel, final Notification.Builder builder) {
    if (channelsData == null) return true;
    for (int i = 0; i < channelsData.length(); i++) {
      final JSONObject item = channelsData.optJSONObject(i);
      if (item == null) continue;
      if (channel.equals(item.optString("id"))) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String prefix = PREFERENCES_CHANNEL_PREFIX + channel + ".";
        boolean disabled = preferences.getBoolean(prefix + PREFERENCE_CHANNEL_DISABLED, false);
        if (disabled) return false;

        // Update sound
        String sound =
          preferences.getString(
            prefix + PREFERENCE_CHANNEL_SOUND,
            Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        try {
          builder.setSound(Uri.parse(sound));
        } catch (Exception e) {
          Log.w(TAG, "Failed to parse sound uri property", e);
        }
        // Update vibration
        int permissionCheck =
          context.getPackageManager().checkPermission(
            android.Manifest.permission.VIBRATE,
            context.getPackageName());
        // Vibration is added only if the app holds VIBRATE and the user preference allows it. That
        // preference defaults to the channel's "vibration" flag, which is true when absent.
        boolean useVibration = permissionCheck == PackageManager.PERMISSION_GRANTED;
        int defaults;
        if (useVibration
            && preferences.getBoolean(
            prefix + PREFERENCE_CHANNEL_VIBRATE, item.optBoolean("vibration", true))) {
          defaults =
            Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else {
          defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
        }

        // Update priority
        int priority =
          Math.max(
            Notification.PRIORITY_LOW,
            Math.min(
              item.optInt("importance", NotificationManager.IMPORTANCE_DEFAULT) - 3,
              Notification.PRIORITY_MAX));
        // A stored importance string replaces the computed priority without clamping. A value that
        // is missing or cannot be parsed keeps the computed one.
        try {
          priority =
            Integer
              .parseInt(preferences.getString(prefix + PREFERENCE_CHANNEL_IMPORTANCE,
                String.valueOf(priority)));
        } catch (Exception e) {
          Log.w(TAG, "Failed to parse importance property", e);
        }
        builder.setPriority(priority);
        // Low priority, or default priority at night, stays silent
        if (priority <= Notification.PRIORITY_LOW || priority <= Notification.PRIORITY_DEFAULT && isNightTime()) {
          builder.setSound(null);
          defaults = 0;
        }
        builder.setDefaults(defaults);
        return true;
      }
    }
    return true;
  }

  /**
   * Linear scan by id. Returns false until setup has loaded data.
   */
  public static boolean isChannelExists(String channel) {
    if (channelsData == null) return false;
    for (int i = 0; i < channelsData.length(); i++) {
      final JSONObject item = channelsData.optJSONObject(i);
      if (item == null) continue;
      if (channel.equals(item.optString("id"))) {
        return true;
      }
    }
    return false;
  }

  private static boolean isNightTime() {
    Calendar calendar = Calendar.getInstance();
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    // Night runs from 23:00 to 09:59 local time. For example, hour 9 counts as night and hour 10
    // does not.
    return hour >= 23 || hour < 10;
  }
}
