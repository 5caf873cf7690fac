/*
 * Drives MsRequest's get and post against a BackendStub whose endpoints are registered in up(),
 * and records each callback outcome as a string in answers so tests can compare them in arrival
 * order. Requests finish asynchronously, so each test waits in awaitAnswers before asserting, then
 * reads the headers the stub captured in backend.calls. Two tests use no network: one hands a JSON
 * string straight to a callback's onResponse, the other calls a hand-woven method through
 * SdkLogReportAspectJ and counts how often the advised body runs.
 */
package com.ms.sdk.base.net.ms;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.base.custom.report.sdklog.SdkLogReport;
import com.ms.sdk.base.custom.report.sdklog.SdkLogReportAspectJ;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.utils.EncryptUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Signed requests to the backend stand-in and how their answers reach the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class MsRequestTest {
    private BackendStub backend;
    /**
     * Filled from the callbacks and polled by awaitAnswers; tests index it, so the order in which
     * requests are issued and awaited decides what each index holds.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Target type for the typed callback; its public fields match the keys the /t/player endpoint
     * puts in its JSON answer.
     */
    public static class Player {
        public String playerId;
        public int level;
    }

    /**
     * Success is formatted as "ok <playerId> <level>" and failure as "<code> <desc>", the exact
     * strings the tests assert.
     */
    private final MsRequestCallback<Player> callback = new MsRequestCallback<Player>() {
        @Override
        public void onSuccess(int code, String desc, Player data) {
            answers.add("ok " + data.playerId + " " + data.level);
        }

        @Override
        public void onFailure(int code, String desc, Object data) {
            answers.add(code + " " + desc);
        }
    };

    @Before
    public void up() throws Exception {
        backend = TestHost.backend();
        // The backend comes from TestHost and its call log is cleared here, so calls.get(0) in a
        // test is that test's first request.
        backend.calls.clear();
        backend.endpoint("/t/player", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                String id = call.param("playerId");
                // An empty playerId is refused with 10010; otherwise level is the id's length, so
                // "p42" answers level 3 and "p7" level 2, the numbers asserted below.
                return id.isEmpty() ? BackendStub.fail(10010, "no player") : BackendStub.ok(new JSONObject().put("playerId", id).put("level", id.length()));
            }
        });
        backend.endpoint("/t/busy", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                // A 429 status with an empty body, to see how a non-200 answer reaches onFailure.
                return BackendStub.raw(429, "text/plain", new byte[0]);
            }
        });
        backend.endpoint("/t/text", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                // A 200 status whose body is not JSON.
                return BackendStub.raw(200, "text/plain", "plain words".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    @After
    public void down() {
        // stopRunning is static and also runs in the middle of a test; calling it again here ends
        // the backend whatever state the test left it in.
        BackendStub.stopRunning();
    }

    /**
     * Polls through TestHost.await until at least count answers exist; ">=" keeps a late extra
     * answer from stalling the wait.
     */
    private void awaitAnswers(final int count) throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() >= count;
            }
        });
    }

    @Test
    public void signedGetReachesTheStandInAndTypedDataComesBack() throws Exception {
        MsRequest.get(ApplicationCache.get(), backend.host + "/t/player", Collections.singletonMap("playerId", "p42"), callback);
        awaitAnswers(1);
        assertEquals("ok p42 3", answers.get(0));

        Map<String, String> headers = backend.calls.get(0).headers;
        // The map form of get takes no token, so no authorization header is sent.
        assertNull(headers.get("authorization"));
        assertEquals("jjzd-vivo-app-key", headers.get("appkey"));
        assertEquals("ledou", headers.get("companyentity"));
        assertFalse(headers.get("user-agent").isEmpty());
        String secret = "jjzd-vivo-sign-secret";
        // Rebuilds the signed string: the secret, then AppKey, Nonce, Timestamp and the request
        // params as key=value joined by "&", then the secret again; the keys come in ASCII order,
        // capitals before "playerId". Nonce and timestamp are read back from the headers since
        // they change per request, and the expected signature is the lowercase MD5 hex.
        String signed = secret + "&AppKey=jjzd-vivo-app-key&Nonce=" + headers.get("nonce") + "&Timestamp=" + headers.get("timestamp") + "&playerId=p42&" + secret;
        assertEquals(EncryptUtils.encryptMD5ToString(signed).toLowerCase(), headers.get("signature"));
    }

    @Test
    public void explicitTokenIsSentAndPostBodyIsTheString() throws Exception {
        // Token type and token are joined as "Bearer tok-1"; the body string is sent as given and
        // the endpoint still finds playerId in it, answering "ok p7 2".
        MsRequest.post(ApplicationCache.get(), backend.host + "/t/player", "tok-1", "Bearer", "{\"playerId\":\"p7\"}", true, callback);
        awaitAnswers(1);
        assertEquals("ok p7 2", answers.get(0));
        assertEquals("Bearer tok-1", backend.calls.get(0).headers.get("authorization"));
    }

    @Test
    public void refusalsAndTransportErrorsReachOnFailure() throws Exception {
        // The endpoint's own refusal code and text reach onFailure unchanged.
        MsRequest.post(ApplicationCache.get(), backend.host + "/t/player", Collections.singletonMap("playerId", ""), callback);
        awaitAnswers(1);
        // Each request is awaited before the next is sent, so answer indexes follow request order.
        MsRequest.get(ApplicationCache.get(), backend.host + "/t/busy", null, callback);
        awaitAnswers(2);
        // Only the code of the non-JSON answer is checked; its description is not fixed.
        MsRequest.get(ApplicationCache.get(), backend.host + "/t/text", null, callback);
        awaitAnswers(3);
        // With the stub stopped the request cannot connect, and it gets the same code as the
        // unparseable body.
        BackendStub.stopRunning();
        MsRequest.get(ApplicationCache.get(), backend.host + "/t/player", null, callback);
        awaitAnswers(4);
        assertEquals("10010 no player", answers.get(0));
        assertEquals("429 网络拥堵，请稍后重试", answers.get(1));
        assertEquals(-11002, Integer.parseInt(answers.get(2).split(" ")[0]));
        assertEquals("-11002 网络连接失败", answers.get(3));
    }

    @Test
    public void wrapperTypedCallbackGetsTheParsedValue() {
        // The result's data is the string "41", yet onSuccess gets Integer 41, so data + 1 gives
        // the asserted 42.
        new MsRequestCallback<Integer>() {
            @Override
            public void onSuccess(int code, String desc, Integer data) {
                answers.add("ok " + (data + 1));
            }

            @Override
            public void onFailure(int code, String desc, Object data) {
                answers.add(code + " " + desc);
            }
        }.onResponse("{\"code\":0,\"desc\":\"\",\"result\":{\"data\":\"41\"}}", 1);
        assertEquals("[ok 42]", answers.toString());
    }

    /**
     * Static so the closure can count runs; reset at the start of the test that reads it.
     */
    static int bodyRuns;

    /** A method as the AspectJ weaver leaves it: its body runs through the aspect's closure. */
    static class Woven {
        /**
         * Static part of the join point for executing work(), built through AspectJ's Factory the
         * same way woven code builds it.
         */
        private static final JoinPoint.StaticPart SJP = new Factory("MsRequestTest.java", Woven.class)
                .makeSJP("method-execution", new Factory("MsRequestTest.java", Woven.class)
                        .makeMethodSig("1", "work", "com.ms.sdk.base.net.ms.MsRequestTest$Woven", "", "", "", "void"), 1);

        @SdkLogReport(eventId = "test", eventParam = "work")
        public void work() throws Throwable {
            // The advice receives a closure whose run method stands for the method body, with the
            // target and join point in its state array; bodyRuns equal to 1 afterwards shows the
            // advice proceeds exactly once.
            SdkLogReportAspectJ.aspectOf().report(new AroundClosure(new Object[]{this, Factory.makeJP(SJP, this, this)}) {
                @Override
                public Object run(Object[] state) {
                    bodyRuns++;
                    return null;
                }
            }.linkClosureAndJoinPoint(4112));
        }
    }

    @Test
    public void sdkLogReportRunsTheBodyOnce() throws Throwable {
        bodyRuns = 0;
        new Woven().work();
        assertEquals(1, bodyRuns);
    }
}
