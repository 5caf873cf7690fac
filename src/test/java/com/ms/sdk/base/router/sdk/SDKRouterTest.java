/*
 * Adds two routes to the SDKRouter singleton, "echo" for EchoProvider and "interceptor" for
 * GateInterceptor, loads the router, then checks synchronous and callback dispatch. A route such
 * as "echo/query" names the provider and then its method; syncAction returns the method's value
 * while action reports through an SDKRouterCallBack. The static log records provider loads and
 * answers records callback outcomes.
 */
package com.ms.sdk.base.router.sdk;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.router.facade.Postcard;
import com.ms.sdk.base.router.facade.callback.InterceptorCallback;
import com.ms.sdk.base.router.facade.template.IInterceptor;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.core.callback.MSLDCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The router's branches, with a provider and an interceptor of the test's own in the table.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKRouterTest {
    /**
     * Static because the router creates providers from their class names, leaving the test no
     * instance to ask; cleared before each test.
     */
    static final List<String> log = new ArrayList<>();

    public static class EchoProvider implements IProvider {
        @Override
        public void load(Context context) {
            log.add("load");
        }

        /**
         * Reports the whole query as the message and the "n" parameter as data, so n=1 plus the
         * interceptor's seen=true yields "ok n=1&seen=true 1".
         */
        public void echo(Context context, Uri uri, SDKRouterCallBack callBack) {
            callBack.onSuccess(uri.getQuery(), uri.getQueryParameter("n"));
        }

        public String query(Context context, Uri uri) {
            return uri.getQuery();
        }
    }

    /** Stops routes whose params say stop; adds a param to the others. */
    public static class GateInterceptor implements IInterceptor {
        @Override
        public void load(Context context) {
        }

        @Override
        public void process(Postcard postcard, InterceptorCallback callback) {
            // A stopped route is failed through its own callback and the chain continues with
            // null; the test then expects no second answer for that call.
            if (postcard.getParameter().containsKey("stop")) {
                postcard.getSdkRouterCallBack().onFail(-1, "stopped", null);
                callback.onContinue(null);
            } else {
                // The added param ends up after n in the echoed query.
                postcard.addParam("seen", true);
                callback.onContinue(postcard);
            }
        }
    }

    private final List<String> answers = new ArrayList<>();
    private final SDKRouterCallBack<Object> callBack = new SDKRouterCallBack<Object>() {
        @Override
        public void onSuccess(String msg, Object data) {
            answers.add("ok " + msg + " " + data);
        }

        @Override
        public void onFail(int code, String msg, Object data) {
            answers.add(code + " " + msg);
        }
    };

    @Before
    public void table() throws Exception {
        log.clear();
        SDKRouter router = SDKRouter.getInstance();
        // A route entry is "name=" followed by the class name.
        router.addRoute("echo=" + EchoProvider.class.getName());
        router.addRoute("interceptor=" + GateInterceptor.class.getName());
        // load comes after the routes are added; providersLoadOnceAndAnswer then expects exactly
        // one "load" in the log.
        router.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void providersLoadOnceAndAnswer() {
        assertEquals("[load]", log.toString());
        Map<String, Object> params = new HashMap<>();
        params.put("n", 7);
        // The result "n=7" shows the null-valued entry is left out of the query, and the missing
        // seen=true shows syncAction does not pass through GateInterceptor.
        params.put("none", null);
        assertEquals("n=7", SDKRouter.getInstance().syncAction(null, "echo/query", params));
        // An unknown method and an unknown provider both give null rather than throwing.
        assertNull(SDKRouter.getInstance().syncAction(null, "echo/missing", null));
        assertNull(SDKRouter.getInstance().syncAction(null, "nobody/query", null));
    }

    @Test
    public void interceptorContinuesOrStops() {
        Map<String, Object> params = new HashMap<>();
        params.put("n", 1);
        SDKRouter.getInstance().action(null, "echo/echo", params, callBack);
        // The same map is changed after the first call; the answers are counted right after with
        // no wait, so these calls answer before returning and the change affects only the second.
        params.put("stop", "yes");
        SDKRouter.getInstance().action(null, "echo/echo", params, callBack);
        SDKRouter.getInstance().action(null, "nobody/echo", null, callBack);
        assertEquals(3, answers.size());
        assertEquals("ok n=1&seen=true 1", answers.get(0));
        assertEquals("-1 stopped", answers.get(1));
        // A provider name not in the table is failed through the callback with -14006.
        assertEquals("-14006 no route matched", answers.get(2));
    }

    @Test
    public void sdkActionDropsGreenChannelAndToleratesNullCallback() {
        // Must not throw even though there is no callback to answer.
        MSLDSDK.action(null, "echo/echo", null, null);
        // The "initGreenChannel/" prefix is dropped and echo/echo runs; the single answer "ok
        // seen=true" shows the interceptor still ran and the earlier null-callback call added
        // nothing.
        MSLDSDK.action(null, "initGreenChannel/echo/echo", null, new MSLDCallback<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                answers.add("ok " + msg);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                answers.add(code + " " + msg);
            }
        });
        assertEquals("[ok seen=true]", answers.toString());
    }
}
