package com.ledou.jjzd.vivo;

import android.os.Looper;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;
import com.ms.sdk.plugin.unity.callback.INotifyCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in at the configured host, and waiting for answers that
 * come back on the main looper.
 */
public class TestHost {

    public static BackendStub backend() throws Exception {
        // Started at the host the SDK reports for coreData/getMsHost, so SDK requests reach the
        // stub without redirection.
        return BackendStub.start((String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getMsHost", null));
    }

    /** Runs the main looper until done says so (at most 10 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Under Robolectric, posted work runs only when the looper is idled. Without idle() here,
        // answers posted to the main thread would never arrive.
        while (!done.call()) {
            // fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) fail("no answer in 10 s");
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Unity's callbacks, keeping each answer as "code|msg|data" and each notify as "type:msg". */
    public static class Answers implements IMsCallBack, INotifyCallBack {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onCallBack(int code, String msg, Object data) {
            // A null msg or data appears as the text null.
            calls.add(code + "|" + msg + "|" + data);
        }

        @Override
        public void onNotify(int type, String msg) {
            calls.add(type + ":" + msg);
        }

        /** Waits for the next answer and takes it. */
        public String await() throws Exception {
            TestHost.await(() -> !calls.isEmpty());
            // The oldest entry is taken first, so answers come out in arrival order.
            return calls.remove(0);
        }
    }
}
