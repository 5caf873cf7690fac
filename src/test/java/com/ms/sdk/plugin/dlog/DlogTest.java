/*
 * Launches MSLDUnityActivity under Robolectric and checks the DlogApi records the BackendStub
 * received: game events with their own and the common fields, heartbeats tied to the activity
 * being in the foreground, and events kept in DbManager's store while the backend is down.
 * Heartbeats and events sit in DbManager's store until a post succeeds, so tests also wait for the
 * store to empty. tick advances the main looper's clock and then drains the "HeartBeatQueue"
 * thread's looper.
 */
package com.ms.sdk.plugin.dlog;

import android.os.Looper;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.dlog.mannager.DbManager;
import com.ms.sdk.plugin.dlog.utils.ContextUtil;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.impl.MSUnityDlog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;
import backend.DlogApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game events from Unity's dlog bridge, and the heartbeat, as the backend stand-in receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class DlogTest {

    @Before
    public void up() throws Exception {
        TestHost.backend();
        // The records list is static and would otherwise carry events from earlier tests.
        DlogApi.records.clear();
    }


    @Test
    public void unityEventReachesBackendWithItsParamsAndTheCommonOnes() throws Exception {
        Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        // The last six arguments appear in log_map as RoundTime, Result, Rank, Gold, RoundScore
        // and extStr1; the first two are not checked here.
        MSUnityDlog.getInstance().msldReportRoundFlowEvent(7, 2, 95, 1, 3, 40, 1200, "x");
        TestHost.await(() -> !DlogApi.received("roundFlow").isEmpty());

        JSONObject record = DlogApi.received("roundFlow").get(0);
        JSONObject params = record.getJSONObject("log_map");
        assertEquals("95 1 3 40 1200 x", params.getString("RoundTime") + " " + params.getString("Result") + " "
                + params.getString("Rank") + " " + params.getString("Gold") + " " + params.getString("RoundScore")
                + " " + params.getString("extStr1"));
        JSONObject common = record.getJSONObject("business_base_fields");
        // Besides its own params every record carries business_base_fields, here checked for game
        // id, channel id and a non-empty device id.
        assertEquals("20231 10018", common.getString("game_id") + " " + common.getString("channel_id"));
        assertFalse(common.getString("device_id").isEmpty());
    }

    @Test
    public void imsiWithoutThePhoneStatePermissionIsUnknown() {
        // Robolectric grants no phone-state permission here, so the IMSI lookup answers "unknown".
        assertEquals("unknown", ContextUtil.getIMSI(ApplicationCache.get()));
    }

    /** Lets the given seconds pass on the clock and the heartbeat queue's thread. */
    private static void tick(int seconds) {
        // idleFor advances the clock and runs the main looper's due tasks; the heartbeat thread's
        // looper is then idled too, skipping it once that thread has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("HeartBeatQueue") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void heartbeatRunsWhileUnityIsInTheForegroundOnly() throws Exception {
        ActivityController<MSLDUnityActivity> unity = Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        // The first heartbeat is sent on launch; its id is kept to compare with later ones.
        TestHost.await(() -> DlogApi.received("heartbeat").size() == 1);
        String id = DlogApi.received("heartbeat").get(0).getString("heart_beat_id");

        // Thirty seconds in the foreground bring the second heartbeat.
        tick(30);
        TestHost.await(() -> DlogApi.received("heartbeat").size() == 2);
        // Going to the background sends a third heartbeat with the same id and status 2.
        unity.pause().stop();
        TestHost.await(() -> DlogApi.received("heartbeat").size() == 3);
        // the answer to that post takes the sent heartbeat out of the store; only then is it not sent again
        TestHost.await(() -> DbManager.getInstance().heartBeatGet("", 100).isEmpty());
        JSONObject last = DlogApi.received("heartbeat").get(2);
        assertEquals(id + " 2", last.getString("heart_beat_id") + " " + last.getString("status"));

        // Ninety seconds in the background send nothing.
        tick(90);
        assertEquals(3, DlogApi.received("heartbeat").size());
        // Returning to the foreground starts a new heartbeat id.
        unity.start();
        TestHost.await(() -> DlogApi.received("heartbeat").size() == 4);
        assertFalse(id.equals(DlogApi.received("heartbeat").get(3).getString("heart_beat_id")));
    }

    @Test
    public void storedHeartbeatsGoOutTwentyAPostOldestFirst() throws Exception {
        // Twenty-five heartbeats are stored before launch; one post sends 20, oldest first.
        for (int i = 0; i < 25; i++) {
            DbManager.getInstance().heartBeatAdd("old" + i, "{\"log_type\":\"heartbeat\",\"heart_beat_id\":\"old" + i + "\"}");
        }
        Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        TestHost.await(() -> DlogApi.received("heartbeat").size() == 20);
        assertEquals("old0", DlogApi.received("heartbeat").get(0).getString("heart_beat_id"));
        // Six stay: the five old ones past the first 20 plus one more, with old24, the newest
        // stored, among them.
        TestHost.await(() -> DbManager.getInstance().heartBeatGet("", 100).size() == 6);
        assertTrue(DbManager.getInstance().heartBeatGet("", 100).containsKey("old24"));
    }

    @Test
    public void eventWaitsInTheStoreWhileBackendIsDownAndGoesOutWithTheNext() throws Exception {
        Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        // Stopped after launch so the event's post fails with -11002 and the event stays in the
        // store.
        BackendStub.stopRunning();
        final List<String> answers = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("EventId", "first");
        SDKRouter.getInstance().action(ApplicationCache.get(), "dlog/customEventFlow", params, new SDKRouterCallBack() {
            @Override
            public void onSuccess(String msg, Object data) {
                answers.add("ok");
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                answers.add("fail " + code);
            }
        });
        TestHost.await(() -> !answers.isEmpty());
        assertEquals("[fail -11002]", answers.toString());
        assertEquals(1, DbManager.getInstance().eventGet(20).size());

        // With the backend back, the next event also sends the stored one, and "first" is received
        // before "second"; the store then empties.
        TestHost.backend();
        MSUnityDlog.getInstance().msld_CustomEventFlow("second", "p", "v", null);
        TestHost.await(() -> DlogApi.received("customEventFlow").size() == 2);
        assertEquals("first", DlogApi.received("customEventFlow").get(0).getJSONObject("log_map").getString("EventId"));
        TestHost.await(() -> DbManager.getInstance().eventGet(20).isEmpty());
    }
}
