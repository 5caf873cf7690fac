package com.zalvera.nativeservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.zalvera.nativeservices.core.CoreUtils;
import com.zalvera.nativeservices.core.UnityAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the plugin as the app does: the manifest's provider, the Unity activity, and Unity's
 * message listener, which records what reaches Unity in {@link #messages}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NativeServicesTestCase {

    /**
     * Must match the provider authority declared in the manifest.
     */
    static final String AUTHORITY = "com.ledou.jjzd.vivo.nativeservices";

    final Application app = RuntimeEnvironment.getApplication();
    final List<String> messages = new ArrayList<>();
    ActivityController<MSLDUnityActivity> unity;

    /** A UnityAction as Unity passes it: each result is recorded in {@link #messages}. */
    final UnityAction action = new UnityAction() {
        @Override
        public void invoke() {
            messages.add("invoke");
        }

        @Override
        public void invoke(JSONObject data) {
            messages.add("invoke " + data);
        }
    };

    @Before
    public void startApp() {
        // Android creates the manifest's providers when the process starts; Robolectric on first use.
        app.getContentResolver().acquireContentProviderClient(AUTHORITY).close();
        unity = Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        // Each message reaching Unity is recorded as the method name, a space, then the message.
        CoreUtils.registerUnityMessageListener((method, message) -> messages.add(method + " " + message));
    }

    @After
    public void pauseUnity() {
        unity.pause();
    }

    /**
     * Runs everything posted to the main looper so far.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
