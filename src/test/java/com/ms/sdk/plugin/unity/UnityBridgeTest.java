/*
 * These tests start the manifest application and MSLDUnityActivity through Robolectric, then call
 * the bridge entry points as Unity would. They check that the route table and lifecycle forwarding
 * are in place at app start, and that init answers once before forwarding some notifications. They
 * also check that calls to modules without a route answer -14006, that the synchronous getters
 * return JSON-encoded values, that cancelling the image picker is answered, and how the pay
 * callback maps its results. Answers are recorded by TestHost.Answers in its calls list.
 */
package com.ms.sdk.plugin.unity;

import android.app.Activity;
import android.os.Bundle;

import com.ledou.jjzd.vivo.TestHost.Answers;
import com.ms.sdk.base.event.lifecycles.MsldLifecycleListener;
import com.ms.sdk.base.event.lifecycles.MsldLifecycles;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyUpdata;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.constant.code.NotifyCode;
import com.ms.sdk.core.callback.MSLDPayCallback;
import com.ms.sdk.plugin.unity.impl.MSUnityADTrack;
import com.ms.sdk.plugin.unity.impl.MSUnityLogin;
import com.ms.sdk.plugin.unity.impl.MSUnitySdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Android starts it: the manifest's application, then the Unity activity, and Unity's
 * calls on the bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    private MSLDUnityActivity startUnity() {
        // setup() takes the activity through create, start and resume, so lifecycle listeners fire
        // before it is returned.
        ActivityController<MSLDUnityActivity> controller = Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        return controller.get();
    }

    @Test
    public void appStartLoadsRouteTableAndFeedsLifecycle() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationCache.get());
        // The router answers this action synchronously with the stub's host, which shows the route
        // table is loaded before any activity exists.
        assertEquals("http://127.0.0.1:28080", SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getMsHost", null));
        final List<String> events = new ArrayList<>();
        // The listener is registered before the activity starts so it sees onCreate; only create
        // and resume are overridden, so only those are recorded.
        MsldLifecycleListener.get().register(new MsldLifecycles() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                events.add("create");
            }

            @Override
            public void onResume(Activity activity) {
                events.add("resume");
            }
        });
        startUnity();
        assertEquals("[create, resume]", events.toString());
    }

    @Test
    public void initAnswersUnityThenForwardsOnlyPublicNotifications() {
        MSLDUnityActivity activity = startUnity();
        Answers answers = new Answers();
        activity.setNotifyCallBack(answers);
        activity.init(answers);
        // Init's answer is posted, so the main looper is drained before the calls are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[0|vivo channel sdk init success|vivo channel sdk init success]", answers.calls.toString());

        MsldNotifyUpdata.get().post(new MsldMessage(NotifyCode.LOGOUT, "logout", "bye"));
        // The public logout reaches Unity but the inner logout does not, so only one entry is
        // added; notifications are recorded as code and data joined by ":".
        MsldNotifyUpdata.get().post(new MsldMessage(NotifyCode.INNER_CODE_LOGOUT, "inner", "x"));
        assertEquals(2, answers.calls.size());
        assertEquals("2:bye", answers.calls.get(1));
    }

    @Test
    public void bridgeCallOfAModuleWithoutCodeAnswersNoRoute() {
        startUnity();
        Answers answers = new Answers();
        // No looper drain is needed here, because the no-route answer is given during the call.
        MSUnityADTrack.getInstance().reportADLevel(3, answers);
        assertEquals("[-14006|no route matched|no route matched]", answers.calls.toString());
    }

    @Test
    public void syncGettersAnswerFromCoreData() {
        startUnity();
        // Getters return JSON text, so the version comes back in quotes.
        assertEquals("\"3.0.0\"", MSUnitySdk.getInstance().getSdkVersion());
        String deviceId = MSUnityLogin.getInstance().getDeviceId();
        assertFalse(deviceId.isEmpty());
        // Calling the getter twice yields the same id.
        assertEquals(deviceId, MSUnityLogin.getInstance().getDeviceId());
        assertTrue(MSUnitySdk.getInstance().getConfig().contains("\"appId\":\"20231\""));
    }

    @Test
    public void pickerCancelAnswersTheGame() {
        MSLDUnityActivity activity = startUnity();
        Answers answers = new Answers();
        activity.startPickLocaleImage(answers);
        // The cancelled result is fed back to the picker intent the activity started, and the game
        // is answered with -1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("[-1|pick cancel|pick cancel]", answers.calls.toString());
    }

    @Test
    public void payCallbackMapsResults() {
        final List<String> outcomes = new ArrayList<>();
        MSLDPayCallback callback = new MSLDPayCallback() {
            @Override
            public void onComplete() {
                outcomes.add("complete");
            }

            @Override
            public void onCancel() {
                outcomes.add("cancel");
            }

            @Override
            public void onFail(int code, String msg) {
                outcomes.add(code + " " + msg);
            }
        };
        // onSuccess becomes onComplete, failure code -15006 becomes onCancel, and any other code
        // such as -15010 reaches onFail with its code and message.
        callback.onSuccess("vivo", null);
        callback.onFail(-15006, "cancel", null);
        callback.onFail(-15010, "paying", null);
        assertEquals("[complete, cancel, -15010 paying]", outcomes.toString());
    }
}
