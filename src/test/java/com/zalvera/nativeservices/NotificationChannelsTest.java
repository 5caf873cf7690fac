/*
 * Checks three things: the channels made at startup, the notification settings screen, and how
 * NotificationChannels.notificationDataForChannel fills a Notification.Builder. The builder gets
 * its values from the channel's data and from the user's choices in default SharedPreferences,
 * stored under PREFERENCES_CHANNEL_PREFIX + channel id + a suffix such as ".importance", ".sound"
 * or ".disabled". App startup comes from NativeServicesTestCase, so each test starts with the
 * provider and the Unity activity running.
 */
package com.zalvera.nativeservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvera.nativeservices.internal.NotificationChannels;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NotificationChannelsTest extends NativeServicesTestCase {

    private static final String PREFIX = NotificationChannels.PREFERENCES_CHANNEL_PREFIX;

    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void appStartCreatesTheChannelsOfNativeData() {
        // No setup call comes before this read, so the "main" channel must already exist after the
        // base class's startApp.
        NotificationChannel channel = manager.getNotificationChannel("main");
        assertEquals("Main", channel.getName());
        assertEquals("Game news and reminders", channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
    }

    @Test
    public void settingsActivityListsTheChannelsAndItsChoiceIsReadBack() {
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // The settings activity puts its PreferenceFragment at android.R.id.content, so the
        // fragment is found by that id rather than by a tag.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        assertEquals("Main", screen.findPreference(PREFIX + "main").getTitle());

        // Choose "High" in the importance dialog, as a user would.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The root adapter's positions match the ListView's item positions, so the index of the
        // importance preference is the position to click; that click opens its choice dialog.
        ListAdapter items = screen.getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) == screen.findPreference(PREFIX + "main.importance")) {
                list.performItemClick(null, i, i);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        Notification.Builder builder = new Notification.Builder(app);
        assertTrue(NotificationChannels.notificationDataForChannel(app, "main", builder));
        // The dialog's second entry gives PRIORITY_HIGH, the same result as a stored importance of
        // "1" in the next test.
        assertEquals(Notification.PRIORITY_HIGH, builder.build().priority);
    }

    @Test
    public void builderTakesTheChannelImportanceAndTheUserSoundAndBlock() throws Exception {
        // An importance of 9 is above IMPORTANCE_MAX and still gives a channel at IMPORTANCE_MAX.
        NotificationChannels.setup(app, new JSONObject(
                "{\"notificationChannels\":[{\"id\":\"alerts\",\"importance\":9,\"vibration\":false}]}"));
        assertEquals(NotificationManager.IMPORTANCE_MAX, manager.getNotificationChannel("alerts").getImportance());

        Notification notification = buildFor("alerts");
        // With no user preferences, the channel's maximum importance becomes PRIORITY_MAX, with
        // the default notification sound. The defaults are lights and sound only, because the
        // channel's vibration is false.
        assertEquals(Notification.PRIORITY_MAX, notification.priority);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND, notification.defaults);

        // User choices override the channel's data. The importance is a string ("1"), as a list
        // preference stores it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PREFIX + "alerts.sound", "content://media/internal/audio/media/7")
                .putString(PREFIX + "alerts.importance", "1")
                .apply();
        notification = buildFor("alerts");
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        assertEquals("content://media/internal/audio/media/7", notification.sound.toString());

        // A stored importance of "-1" drops both the sound and every default flag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREFIX + "alerts.importance", "-1").apply();
        notification = buildFor("alerts");
        assertNull(notification.sound);
        assertEquals(0, notification.defaults);

        // With the disabled flag set, the method returns false and the caller should not post.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(PREFIX + "alerts.disabled", true).apply();
        assertFalse(NotificationChannels.notificationDataForChannel(app, "alerts", new Notification.Builder(app)));
    }

    /**
     * Asserts that the channel is allowed, then builds the notification.
     */
    private Notification buildFor(String channel) {
        Notification.Builder builder = new Notification.Builder(app);
        assertTrue(NotificationChannels.notificationDataForChannel(app, channel, builder));
        return builder.build();
    }
}
