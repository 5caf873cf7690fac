package com.ms.sdk.plugin.dlog;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.impl.MSUnityDlog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.DlogApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Game events from Unity's dlog bridge, and the heartbeat, as the backend stand-in receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class DlogTest {

    @Before
    public void up() throws Exception {
        TestHost.backend();
        DlogApi.records.clear();
    }

    private static List<JSONObject> received(String logType) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (DlogApi.records) {
            for (JSONObject record : DlogApi.records) {
                if (logType.equals(record.optString("log_type"))) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    @Test
    public void unityEventReachesBackendWithItsParamsAndTheCommonOnes() throws Exception {
        Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        MSUnityDlog.getInstance().msldReportRoundFlowEvent(7, 2, 95, 1, 3, 40, 1200, "x");
        TestHost.await(() -> !received("roundFlow").isEmpty());

        JSONObject record = received("roundFlow").get(0);
        JSONObject params = record.getJSONObject("log_map");
        assertEquals("95 1 3 40 1200 x", params.getString("RoundTime") + " " + params.getString("Result") + " "
                + params.getString("Rank") + " " + params.getString("Gold") + " " + params.getString("RoundScore")
                + " " + params.getString("extStr1"));
        JSONObject common = record.getJSONObject("business_base_fields");
        assertEquals("20231 10018", common.getString("game_id") + " " + common.getString("channel_id"));
        assertFalse(common.getString("device_id").isEmpty());
    }
}
