/*
 * A job service whose work runs on its own thread and is reported back with jobFinished.
 * onStartJob reads the URL from the job extras and passes it to download. download makes a
 * conditional GET with the stored ETag. A 200 body is parsed as JSON and passed with the Unity
 * preferences to prepareSettings, and then the new ETag is stored. The scheduler is asked to retry
 * only when download returns false.
 */
package com.zalvera.nativeservices;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zalvera.nativeservices.internal.UnitySettingsInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the download that UnitySettingsInitializer.update schedules: fetches the remote Unity
 * settings, sending the stored etag so that unchanged settings are not applied again, and hands
 * them to UnitySettingsInitializer.prepareSettings.
 */
public class NativeJobService extends JobService {

    private static final String TAG = NativeJobService.class.getSimpleName();
    private static final String ETAG_KEY = "com.zalvera.nativeservices.unity_settings_etag";

    @Override
    public boolean onStartJob(final JobParameters params) {
        // With no URL there is nothing to do, and returning false tells the scheduler the job is
        // already over.
        final String url = params.getExtras().getString("downloadUrl");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Network work cannot run on the main thread, where onStartJob is called; returning true
        // keeps the job open until jobFinished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument asks for a reschedule, so it is the opposite of download's
                // success.
                jobFinished(params, !download(url));
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to run the job again if it is stopped before
        // finishing.
        return true;
    }

    /**
     * Returns false only when the download should be tried again later.
     */
    private boolean download(String url) {
        // Reads the app version that the settings conditions compare against, and applies the
        // embedded settings first when the version has changed.
        UnitySettingsInitializer.getUnityCmdArguments(this);
        SharedPreferences preferences = Utils.getUnitySharedPreferences(this);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // This is the ETag of the last applied download; sending it lets the server answer 304
            // when nothing has changed.
            String etag = preferences.getString(ETAG_KEY, null);
            if (etag != null) {
                connection.setRequestProperty("If-None-Match", etag);
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // Not modified means the settings already applied stay as they are, and the job
                // counts as done.
                return true;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Failed to download settings, HTTP " + code);
                // Any other status, such as 404 or 500, makes the scheduler try again later.
                return false;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream is = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks into memory until read returns -1 at the end
                // of the stream.
                for (int read; (read = is.read(buffer)) > 0; ) {
                    body.write(buffer, 0, read);
                }
            }
            UnitySettingsInitializer.prepareSettings(
                    new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8)), preferences);
            // The ETag is stored only after prepareSettings returns. A body that failed to parse
            // therefore keeps the old ETag and is fetched in full next time.
            preferences.edit().putString(ETAG_KEY, connection.getHeaderField("ETag")).apply();
        } catch (IOException e) {
            Log.e(TAG, "Failed to download settings from " + url, e);
            // Network failures return false, so the job is rescheduled.
            return false;
        } catch (JSONException e) {
            // Malformed JSON falls through to return true: the job is not retried and the stored
            // ETag is left unchanged.
            Log.e(TAG, "Failed to parse settings from " + url, e);
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns for 304 and error statuses.
                connection.disconnect();
            }
        }
        return true;
    }
}
