/*
 * Follows the heartbeat session through the notify bus codes under Robolectric and checks where
 * its reports end up. up registers the Login provider on the router through the private addRoute
 * and starts the game activity, and down posts a logout and restores MsRequest's client so no
 * session or redirect carries over. stored reads the local report store, bean reads the running
 * heartbeat, and backendPaths lists the event uploads BackendStub received. Time moves by idling
 * the main looper clock, with await, short sleeps and a final idle letting background report work
 * settle before counting.
 */
package com.ms.sdk.plugin.mdata.report;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyUpdata;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.constant.code.NotifyCode;
import com.ms.sdk.plugin.mdata.bean.report.HeartbeatBean;
import com.ms.sdk.plugin.mdata.heartbeat.HeartbeatUtil;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendStub;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mdata heartbeat session on the login codes of the notify bus, and where its reports go: the
 * fixed report hosts can't be reached, so they land in the local store; tests that need an answer
 * lead those hosts to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MdataTest {
    private BackendStub backend;
    /**
     * Zero makes the single event upload answer success; any other value makes it fail with that
     * code and the message "stop".
     */
    private int answerCode;

    /** Login state as the login module answers it on the router. */
    public static class Login implements IProvider {
        /**
         * Static so that the instance the router creates reads the value the test sets. It is left
         * as the last test set it, and each test assigns it before posting a login. isLogined is
         * true only while it is non-null.
         */
        static String playerId;

        @Override
        public void load(Context context) {
        }

        public String getPlayerId(Context context, Uri uri) {
            return playerId;
        }

        public Boolean isLogined(Context context, Uri uri) {
            return playerId != null;
        }
    }

    @Before
    public void up() throws Exception {
        backend = TestHost.backend();
        backend.calls.clear();
        // Only the single upload honours answerCode; the batch upload always succeeds.
        backend.endpoint("/sdk_/event/eventDataUpload", call -> answerCode == 0 ? BackendStub.ok(null) : BackendStub.fail(answerCode, "stop"));
        backend.endpoint("/sdk_/event/eventDataUploadBatch", call -> BackendStub.ok(null));
        // addRoute is private, so it is called by reflection with a "module=class" entry that maps
        // the login module to the Login class above.
        Method addRoute = SDKRouter.class.getDeclaredMethod("addRoute", String.class);
        addRoute.setAccessible(true);
        addRoute.invoke(SDKRouter.getInstance(), "login=" + Login.class.getName());
        Robolectric.buildActivity(MSLDUnityActivity.class).setup();
    }

    /** The session ends with the test, as the app's singletons outlive it. */
    @After
    public void down() throws Exception {
        // Logging out ends any running session so its timer cannot post beats into the next test.
        post(NotifyCode.LOGOUT);
        client(null);
    }

    /** Sends the requests for the fixed report hosts to the stand-in, or (null) lets them go. */
    private void client(OkHttpClient client) throws Exception {
        // The static client field is set by reflection; null restores what MsRequest does without
        // an override.
        Field field = MsRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        field.set(null, client);
    }

    private void reportsToBackend() throws Exception {
        HttpUrl to = HttpUrl.parse(backend.host);
        // Rewrites only scheme, host and port of each request and keeps its path and query. A
        // report for any host then reaches BackendStub under its own path, which the endpoints in
        // up match.
        client(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()).build());
        }).build());
    }

    private static void post(int code) {
        MsldNotifyUpdata.get().post(new MsldMessage(code, "", null));
    }

    private static void minutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /** The stored reports as "pid param", sorted (failures come back in any order). */
    private static List<String> stored() throws Exception {
        List<String> rows = new ArrayList<>();
        // Each stored value is a JSON report; only its pid and param are kept, for example "p1
        // heartbeat".
        for (String row : ReportHelper.Store.get().all().values()) {
            JSONObject report = new JSONObject(row);
            rows.add(report.getString("pid") + " " + report.getString("param"));
        }
        Collections.sort(rows);
        return rows;
    }

    /** The running session's heartbeat, null when none runs. */
    private static HeartbeatBean bean() throws Exception {
        Field bean = HeartbeatUtil.class.getDeclaredField("heartbeatBean");
        bean.setAccessible(true);
        return (HeartbeatBean) bean.get(HeartbeatUtil.getInstance());
    }

    private List<String> backendPaths() {
        List<String> paths = new ArrayList<>();
        // The list is copied under its own lock, keeping only paths under /sdk_/event/.
        synchronized (backend.calls) {
            for (BackendStub.Call call : backend.calls) {
                if (call.path.startsWith("/sdk_/event/")) paths.add(call.path);
            }
        }
        return paths;
    }

    @Test
    public void sessionRunsFromLoginToLogoutAndItsReportsLandInTheLocalStore() throws Exception {
        Login.playerId = "p1";
        post(NotifyCode.INNER_CODE_LOGIN_SUCCESS);
        // Login stores one heartbeat at once, and five minutes on the looper clock stores the
        // next. A switch of account adds p1's stop_session and p2's first heartbeat, giving four,
        // and the logout adds p2's stop_session. The final fifteen minutes must add nothing, as no
        // timer is left running.
        TestHost.await(() -> stored().size() == 1);
        minutes(5);
        TestHost.await(() -> stored().size() == 2);

        Login.playerId = "p2";
        post(NotifyCode.INNER_CODE_CHANNEL_SWITCH_ACCOUNT);
        TestHost.await(() -> stored().size() == 4);
        post(NotifyCode.LOGOUT);
        TestHost.await(() -> stored().size() == 5);
        minutes(15);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[p1 heartbeat, p1 heartbeat, p1 stop_session, p2 heartbeat, p2 stop_session]", stored().toString());
    }

    @Test
    public void storedReportsGoOutAsOneBatchAfterTheNextSuccess() throws Exception {
        Login.playerId = "p1";
        post(NotifyCode.INNER_CODE_LOGIN_SUCCESS);
        TestHost.await(() -> stored().size() == 1);
        // The redirect is set only after the first beat is stored, so that beat stays local until
        // the next one succeeds. The order of the paths then shows the batch going out after that
        // success, and the store empties.
        reportsToBackend();
        minutes(5);
        TestHost.await(() -> stored().isEmpty());
        assertEquals("[/sdk_/event/eventDataUpload, /sdk_/event/eventDataUploadBatch]", backendPaths().toString());
    }

    @Test
    public void serverStopCodeEndsTheSessionUntilTheNextLogin() throws Exception {
        reportsToBackend();
        // With this non-zero code every single upload fails. The await waits for at least one
        // upload and for the session's bean to be cleared.
        answerCode = 80010022;
        Login.playerId = "p1";
        post(NotifyCode.INNER_CODE_LOGIN_SUCCESS);
        TestHost.await(() -> backendPaths().size() >= 1 && bean() == null);
        // the login's certification refresh may start the session once more; the stop code ends it again
        minutes(15);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // After the settling quarter hour the count is taken, and a second quarter hour must add
        // no upload. Nothing is stored either, so uploads failing with this code don't fall back
        // to the local store.
        final int sent = backendPaths().size();
        minutes(15);
        Thread.sleep(200);
        assertEquals(sent, backendPaths().size());
        assertEquals(0, stored().size());

        answerCode = 0;
        // Once the answer is success again, a certification refresh starts a new session, which
        // sends exactly one upload.
        post(NotifyCode.INNER_CODE_CHANNEL_CERTIFICATION_UPDATA);
        TestHost.await(() -> backendPaths().size() == sent + 1);
    }

    @Test
    public void newDayRestartsTheSessionWithOneTimer() throws Exception {
        Login.playerId = "p1";
        post(NotifyCode.INNER_CODE_LOGIN_SUCCESS);
        TestHost.await(() -> stored().size() == 1);
        // Marks the running heartbeat as crossing into a new day. The next beats still come one
        // every five minutes, so exactly one timer keeps running after the restart.
        bean().isTransitionDay = true;
        minutes(5);
        TestHost.await(() -> stored().size() == 2);
        minutes(5);
        TestHost.await(() -> stored().size() == 3);
        minutes(5);
        TestHost.await(() -> stored().size() == 4);
        post(NotifyCode.LOGOUT);
        // Ten minutes after logout must bring no further heartbeat, leaving four heartbeats and
        // one stop_session.
        minutes(10);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[p1 heartbeat, p1 heartbeat, p1 heartbeat, p1 heartbeat, p1 stop_session]", stored().toString());
    }

    @Test
    public void sessionEndedAfterANewDayBeatStaysEnded() throws Exception {
        Login.playerId = "p1";
        post(NotifyCode.INNER_CODE_LOGIN_SUCCESS);
        TestHost.await(() -> stored().contains("p1 heartbeat"));
        bean().isTransitionDay = true;
        // the app goes to the background: the session's last beat takes the new day's path
        HeartbeatUtil.getInstance().finishSession();
        // finishSession on the new-day path stores one more heartbeat. Fifteen minutes later the
        // count must still be two, so that path started no new session.
        TestHost.await(() -> Collections.frequency(stored(), "p1 heartbeat") == 2);
        minutes(15);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Collections.frequency(stored(), "p1 heartbeat"));
    }
}
