/*
 * Tests UnitySettingsInitializer, which turns a JSON configuration into the Unity command-line
 * argument stored under ARGUMENTS_KEY in Unity's preferences. One test covers update, which
 * schedules job 1011 on NativeJobService with the settings URL. Another runs NativeJobService
 * against a local HTTP server to show that an ETag makes the second download a 304 that keeps the
 * stored argument. prepareSettings is traced for version bounds, SDK, model, default and fallback.
 */
package com.zalvera.nativeservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.ledou.jjzd.vivo.TestHost;
import com.sun.net.httpserver.HttpServer;
import com.zalvera.nativeservices.internal.UnitySettingsInitializer;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitySettingsInitializerTest {

    /**
     * The preference key that prepareSettings writes and these tests read back.
     */
    private static final String ARGUMENTS_KEY = "com.zalvera.nativeservices.unity_cmd_arguments";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences unityPreferences = Utils.getUnitySharedPreferences(app);

    @Test
    public void cmdArgumentsFallBackToGlesWithoutVulkan() {
        // With nothing downloaded or prepared, this environment gives "-force-gles30".
        assertEquals("-force-gles30", UnitySettingsInitializer.getUnityCmdArguments(app));
    }

    @Test
    public void updateSchedulesTheDownloadOfTheRemoteSettings() {
        UnitySettingsInitializer.update(app);
        // Job id 1011 is also the id that jobParameters hands to the service.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1011);
        assertEquals(new ComponentName(app, NativeJobService.class), job.getService());
        assertEquals(Utils.getSettingsObject(app).optString("unityInitParamsUrl"), job.getExtras().getString("downloadUrl"));
    }

    @Test
    public void jobServiceAppliesTheDownloadedSettingsOnceForItsEtag() throws Exception {
        List<String> requestEtags = new ArrayList<>();
        // Port 0 lets the system pick a free port. The handler records each request's
        // If-None-Match, or "null" when the header is absent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/params", exchange -> {
            String etag = exchange.getRequestHeaders().getFirst("If-None-Match");
            requestEtags.add(String.valueOf(etag));
            byte[] body = "{\"gles31\":[{\"androidSdk\":\"21\"}],\"default\":\"gles30\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("ETag", "\"v1\"");
            if ("\"v1\"".equals(etag)) {
                // A matching ETag gets 304 with no body (length -1), so the service has nothing
                // new to apply.
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        try {
            PersistableBundle extras = new PersistableBundle();
            extras.putString("downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/params");
            // Run 0 downloads the body and stores "-force-gles31". Run 1 sends the saved ETag and
            // gets 304, and the argument must still be "-force-gles31".
            for (int run = 0; run < 2; run++) {
                NativeJobService service = Robolectric.buildService(NativeJobService.class).create().get();
                // onStartJob returns true because the download finishes later, so the test polls
                // until the shadow reports jobFinished.
                assertTrue(service.onStartJob(jobParameters(extras)));
                TestHost.await(() -> shadowOf(service).getIsJobFinished());
                assertEquals("-force-gles31", unityPreferences.getString(ARGUMENTS_KEY, null));
            }
        } finally {
            server.stop(0);
        }
        // The first request had no ETag to send; the second sent the one from the first answer.
        assertEquals(List.of("null", "\"v1\""), requestEtags);
    }

    @Test
    public void prepareSettingsTakesTheFirstMatchingConfiguration() throws Exception {
        UnitySettingsInitializer.getUnityCmdArguments(app); // reads the app version, 1.0.0
        String model = Build.MANUFACTURER + "," + Build.MODEL;
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        // Both version bounds equal 1.0.0 and androidSdk is the current SDK, so the only entry
        // matches and gles32 is chosen.
        assertEquals("-force-gles32", prepare("{\"gles32\":[{\"versionMin\":\"1.0.0\",\"versionMax\":\"1.0.0\",\"androidSdk\":\"" + sdk + "\"}]}"));
        // Trace: both gles32 entries fail, because 1.0.1 is above 1.0.0 and 0.9 is below it.
        // gles31 fails because it asks for the next SDK. gles20 matches "MANUFACTURER,MODEL", so
        // the default gles30 is not reached.
        assertEquals("-force-gles20", prepare("{\"gles32\":[{\"versionMin\":\"1.0.1\"},{\"versionMax\":\"0.9\"}],"
                + "\"gles31\":[{\"androidSdk\":\"" + (Build.VERSION.SDK_INT + 1) + "\"}],"
                + "\"gles20\":[{\"model\":\"" + model + "\"}],\"default\":\"gles30\"}"));
        // No entry matches, so the default gles30 is used.
        assertEquals("-force-gles30", prepare("{\"gles31\":[{\"model\":\"other,phone\"}],\"default\":\"gles30\"}"));
        // 1.0 and 1.1 bound 1.0.0 from both sides, so this entry matches even though the version
        // strings have different lengths.
        assertEquals("-force-gles31", prepare("{\"gles31\":[{\"versionMin\":\"1.0\",\"versionMax\":\"1.1\"}],\"default\":\"gles30\"}"));
        // The default names vulkan, yet the stored argument is built from "fallback", giving
        // "-force-gles".
        assertEquals("-force-gles", prepare("{\"vulkan\":[{\"gpuName\":\"Mali-G78\"}],\"default\":\"vulkan\",\"fallback\":\"gles\"}"));
    }

    private String prepare(String config) throws Exception {
        UnitySettingsInitializer.prepareSettings(new JSONObject(config), unityPreferences);
        return unityPreferences.getString(ARGUMENTS_KEY, null);
    }

    /** JobParameters as JobScheduler hands them to the service. */
    private static JobParameters jobParameters(PersistableBundle extras) throws Exception {
        // JobParameters has no public constructor. This picks the declared constructor whose first
        // parameter is an IBinder and fills its arguments by type: the extras bundle, 1011 for
        // every int, false for every boolean, and null for the rest. It does not depend on one
        // exact parameter list.
        for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length > 0 && types[0] == IBinder.class) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == PersistableBundle.class ? extras
                            : types[i] == int.class ? 1011 : types[i] == boolean.class ? false : null;
                }
                return (JobParameters) constructor.newInstance(args);
            }
        }
        // Reached only when no constructor takes an IBinder first.
        throw new AssertionError("no JobParameters constructor");
    }
}
