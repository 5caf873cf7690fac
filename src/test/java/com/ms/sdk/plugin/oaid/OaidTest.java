/*
 * Checks under Robolectric that a device without an OAID gets an empty value from the
 * "oaid/getOaid" route once the game activity has started. An MsRequest sent to BackendStub must
 * then carry empty oaid and idfa fields in its User-Agent header.
 */
package com.ms.sdk.plugin.oaid;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The OAID fetched at the activity's start and sent in the requests' User-Agent; this device
 * (the stand-in supplier) gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidTest {

    @After
    public void down() {
        // Stops BackendStub's running state at the end of the test.
        BackendStub.stopRunning();
    }

    @Test
    public void noOaidIsEmptyInRouteAndUserAgent() throws Exception {
        final BackendStub backend = TestHost.backend();
        backend.calls.clear();
        Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        assertEquals("", SDKRouter.getInstance().syncAction(ApplicationCache.get(), "oaid/getOaid", null));
        MsRequest.get(ApplicationCache.get(), backend.host + "/ms-pcsys/sdk_/hotUpdate/upload", null, new MsRequestCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
            }
        });
        // The request goes out on another thread; the test waits until BackendStub has recorded at
        // least one call before reading its headers.
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.calls.isEmpty();
            }
        });
        // Header names are looked up in lower case.
        assertTrue(backend.calls.get(0).headers.get("user-agent").contains(";oaid:;idfa:;"));
    }
}
