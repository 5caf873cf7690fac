/*
 * Builds a preference screen that lets the user tune each notification channel described by
 * NotificationChannels.getChannelsData(). The activity hosts one fragment. The fragment turns each
 * JSON channel entry with a usable id into a category holding an optional description plus block,
 * priority, sound and vibrate preferences, all keyed under a per-channel prefix. The block switch
 * disables the other three through dependencies. The fragment is also the change listener, so the
 * priority and sound summaries follow the stored values, and it calls that listener directly
 * during creation to set the first summaries.
 */
package com.zalvera.nativeservices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.zalvera.nativeservices.internal.NotificationChannels;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationSettingsActivity extends PreferenceActivity
{
    private static final String TAG = NotificationSettingsActivity.class.getSimpleName();

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // From API 26 (O) on, finish() is called before the fragment is committed, so the screen
        // closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            finish();
        }

        getFragmentManager().beginTransaction().replace(android.R.id.content, new NotificationSettingsFragment()).commit();
    }

    @Override
    protected boolean isValidFragment(String fragmentName)
    {
        // Only the nested fragment class may be attached by name, which is how PreferenceActivity
        // checks a fragment name passed in its launch intent.
        return NotificationSettingsFragment.class.getName().equals(fragmentName);
    }

    public static class NotificationSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener
    {
        /**
         * Maps the priority values "2", "1", "0" and "-1" to their localized labels; used both for
         * the priority list entries and for summaries in onPreferenceChange.
         */
        private Map<String, String> priorityEntriesMap;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // LinkedHashMap keeps insertion order, so the dialog lists urgent down to low, and the
            // entry and value arrays built from values() and keySet() line up by position.
            priorityEntriesMap = new LinkedHashMap<String, String>()
            {
                {
                    put(String.valueOf(2), getString(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_priority_urgent));
                    put(String.valueOf(1), getString(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_priority_high));
                    put(String.valueOf(0), getString(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_priority_medium));
                    put(String.valueOf(-1), getString(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_priority_low));
                }
            };

            final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            setPreferenceScreen(screen);

            final JSONArray channels = NotificationChannels.getChannelsData();
            // With no channels there is nothing to show, so the host activity is closed, and the
            // loop below runs zero times.
            if (channels.length() == 0)
            {
                getActivity().finish();
            }

            for (int index = 0; index < channels.length(); ++index)
            {
                final JSONObject channelData = channels.optJSONObject(index);

                if (channelData != null)
                {
                    final String id = channelData.optString("id");
                    // optString gives "" for a missing id and "null" for a JSON null; both are
                    // skipped because the id forms every preference key.
                    if (TextUtils.isEmpty(id) || "null".equals(id)) continue;

                    final PreferenceCategory channelItem = new PreferenceCategory(getActivity());
                    screen.addPreference(channelItem);

                    String channelName = channelData.optString("name");
                    if ("null".equals(channelName)) channelName = "";

                    int channelNameResourceId = 0;
                    // Only names starting with a letter are tried as string resource names.
                    // getIdentifier yields 0 when none matches, and the raw name is then shown as
                    // it is; for example, "alerts" shows the resource text only if a string named
                    // alerts exists.
                    if (!TextUtils.isEmpty(channelName) && Character.isLetter(channelName.charAt(0)))
                    {
                        channelNameResourceId = getResources().getIdentifier(channelName, "string", getActivity().getPackageName());
                    }

                    if (channelNameResourceId != 0)
                    {
                        channelName = getString(channelNameResourceId);
                    }

                    if (TextUtils.isEmpty(channelName))
                    {
                        // An empty or missing name falls back to the platform's "untitled" label.
                        channelName = getString(android.R.string.untitled);
                    }

                    channelItem.setTitle(channelName);
                    // Each child preference key is this prefix plus a suffix; for example, id
                    // "news" gives
                    // "com.zalvera.nativeservices.notifications.channels.news.importance".
                    channelItem.setKey("com.zalvera.nativeservices.notifications.channels." + id);

                    String description = channelData.optString("description");
                    if ("null".equals(description)) description = "";

                    int descriptionResourceId = 0;
                    if (!TextUtils.isEmpty(description))
                    {
                        // Unlike the name, any non-empty description is looked up as a resource
                        // name, falling back to the literal text.
                        descriptionResourceId = getResources().getIdentifier(description, "string", getActivity().getPackageName());
                    }
                    if (descriptionResourceId != 0)
                    {
                        description = getString(descriptionResourceId);
                    }

                    if (!TextUtils.isEmpty(description))
                    {
                        Preference descriptionPreference = new Preference(getActivity());
                        descriptionPreference.setSummary(description);
                        channelItem.addPreference(descriptionPreference);
                    }

                    final SwitchPreference blockNotifications = new SwitchPreference(getActivity());
                    // Dependents are disabled while this switch is on, that is, while
                    // notifications for the channel are blocked.
                    blockNotifications.setDisableDependentsState(true);
                    blockNotifications.setKey(channelItem.getKey() + ".disabled");
                    blockNotifications.setTitle(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_notifications_preference_block);
                    blockNotifications.setDefaultValue(false);
                    channelItem.addPreference(blockNotifications);

                    final ListPreference priority = new ListPreference(getActivity())
                    {
                        @Override
                        protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
                        {
                            final ListPreference preference = this;
                            // The choice list uses a custom row layout and preselects the stored
                            // value's index, where -1 selects nothing. A tap applies right away
                            // instead of waiting for a confirm button.
                            builder.setSingleChoiceItems(
                                    new ArrayAdapter<CharSequence>(getContext(), com.ledou.jjzd.vivo.R.layout.list_item_single_choice, getEntries()),
                                    findIndexOfValue(getValue()), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            final String value = getEntryValues()[which].toString();

                                            // The change listener may veto the value;
                                            // onPreferenceChange always returns true, so the value
                                            // is stored and its summary updated.
                                            if (callChangeListener(value))
                                            {
                                                setValue(value);
                                            }

                                            // Records a non-positive button as the one clicked, so
                                            // when the dialog closes, ListPreference's own close
                                            // handling does not apply a selection again.
                                            preference.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                                            dialog.dismiss();
                                        }
                                    });
                            // No confirm button is needed, since a tap already commits the choice.
                            builder.setPositiveButton(null, null);
                        }
                    };
                    priority.setKey(channelItem.getKey() + ".importance");
                    priority.setTitle(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_notifications_preference_importance);
                    priority.setEntries(priorityEntriesMap.values().toArray(new String[0]));
                    priority.setEntryValues(priorityEntriesMap.keySet().toArray(new String[0]));
                    // Channel importance (default 3) is shifted and clamped into the -1..2 priority range
                    final int importance = Math.max(-1, Math.min(channelData.optInt("importance", 3) - 3, 2));
                    // Worked values: importance 4 gives 1 (high), a missing value or 3 gives 0
                    // (medium), 6 gives 2, and 1 gives -1.
                    priority.setDefaultValue(String.valueOf(importance));
                    // Calls the listener directly to set the summary from the stored value, or
                    // from the channel default if nothing is stored yet.
                    onPreferenceChange(priority, getPreferenceManager().getSharedPreferences().getString(priority.getKey(), String.valueOf(importance)));
                    priority.setOnPreferenceChangeListener(this);
                    channelItem.addPreference(priority);
                    // The dependency is resolved by finding the switch's key in the hierarchy, so
                    // this call must come after addPreference or the lookup fails.
                    priority.setDependency(blockNotifications.getKey());

                    final RingtonePreference sound = new RingtonePreference(getActivity());
                    sound.setKey(channelItem.getKey() + ".sound");
                    sound.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
                    sound.setTitle(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_notifications_preference_sound);
                    sound.setDefaultValue(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
                    // Same first-summary step as for priority, defaulting to the system default
                    // notification sound URI.
                    onPreferenceChange(sound, getPreferenceManager().getSharedPreferences().getString(sound.getKey(), Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
                    sound.setOnPreferenceChangeListener(this);
                    channelItem.addPreference(sound);
                    sound.setDependency(blockNotifications.getKey());

                    final SwitchPreference vibrate = new SwitchPreference(getActivity());
                    vibrate.setKey(channelItem.getKey() + ".vibrate");
                    vibrate.setTitle(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_notifications_preference_vibrate);
                    // Vibration defaults to the channel's "vibration" flag, or true when it is
                    // absent; the listener only accepts changes here, since onPreferenceChange
                    // sets no summary for switches.
                    vibrate.setDefaultValue(channelData.optBoolean("vibration", true));
                    vibrate.setOnPreferenceChangeListener(this);
                    channelItem.addPreference(vibrate);
                    vibrate.setDependency(blockNotifications.getKey());
                }
            }
        }

        /**
         * Sets the summary for sound and priority preferences and accepts every change by
         * returning true; other preference types are accepted without any change.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object value)
        {
            if (preference instanceof RingtonePreference)
            {
                try
                {
                    final Uri ringtoneUri = Uri.parse(value.toString());
                    final Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), ringtoneUri);
                    // A parse failure, or a null Ringtone for a URI that cannot be resolved, lands
                    // in the catch and shows the platform's unknown-name label.
                    preference.setSummary(ringtone.getTitle(getActivity()));
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Failed to parse notification sound uri " + value, e);
                    preference.setSummary(android.R.string.unknownName);
                }
            }
            else if (preference instanceof ListPreference)
            {
                // Values outside the four known priority keys show the unknown-name label rather
                // than a raw number.
                preference.setSummary(priorityEntriesMap.containsKey(value.toString())?priorityEntriesMap.get(value.toString()):getString(android.R.string.unknownName));
            }

            return true;
        }
    }
}
