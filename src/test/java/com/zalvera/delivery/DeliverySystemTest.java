/*
 * Serves a fixed byte array from a loopback HttpServer and runs
 * DeliverySystemManager.loadResources jobs against it, recording every callback in a Proxy whose
 * latch the helpers wait on while idling the main looper. The server counts requests and holds
 * each response body behind the gate latch after sending headers, so a test can watch a job
 * mid-download or inside DeliverySystemService. Service tests start the service from the intent
 * the manager posts; the rest check helper classes directly: the safe callback, throttled
 * progress, fatal codes, packs locations and the connection watcher.
 */
package com.zalvera.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ledou.jjzd.vivo.R;
import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The delivery jobs as Unity calls them, against a CDN served on loopback; the store is the
 * stand-in that has no packs.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverySystemTest {
    /**
     * Every payload gives this body's length as size and its MD5 as the expected hash.
     */
    private static final byte[] CONTENT = "resource bytes of the game".getBytes(StandardCharsets.UTF_8);

    private HttpServer cdn;
    /**
     * Counts handler calls; tests compare it to the configured attempt count and to one for a
     * joined job.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * A latch at zero lets bodies go out at once; tests that need a pause swap in a count of one
     * before the request arrives, and volatile lets the server thread see the swap.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    private Activity activity;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port, which cdnPayload reads back for hostUrl.
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Headers with the full length are flushed before waiting, so the client sees the
            // response start while the body is held; after 10 seconds the wait returns and the
            // body is written anyway.
            exchange.sendResponseHeaders(200, CONTENT.length);
            OutputStream body = exchange.getResponseBody();
            body.flush();
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            body.write(CONTENT);
            body.close();
        });
        cdn.start();
        activity = Robolectric.buildActivity(MSLDUnityActivity.class).setup().get();
        // Destinations go in the activity's files folder.
        dir = activity.getFilesDir();
    }

    @After
    public void tearDown() {
        cdn.stop(0);
    }

    @Test
    public void cdnResourceIsDownloadedCheckedAndMovedIntoPlace() throws Exception {
        Proxy proxy = load(cdnPayload("a.bin", md5(CONTENT)));

        assertNull(proxy.failMessage, proxy.failMessage);
        assertTrue(proxy.succeeded);
        // The final progress entry must report the whole length as both current and total, in the
        // CDN download state.
        long[] last = proxy.progress.get(proxy.progress.size() - 1);
        assertEquals(CONTENT.length, last[0]);
        assertEquals(CONTENT.length, last[1]);
        assertEquals(DeliverySystemManager.DELIVERY_STATE_DOWNLOADING_CDN, last[2]);
        assertArrayEquals(CONTENT, new File(dir, "a.bin"));
    }

    @Test
    public void wrongHashFailsWithChecksumAfterEveryAttempt() throws Exception {
        // The hash matches no download, so every attempt fetches the file and fails; requests then
        // equals the configured attempts, the job fails with 10020 naming the key, and no file is
        // left.
        Proxy proxy = load(cdnPayload("a.bin", md5("other".getBytes())));

        assertEquals(10020, proxy.failCode);
        assertEquals("a.bin", proxy.failResources);
        assertEquals(DeliverySystemSettings.getInstance(activity).getCdnAttemptsCount(), requests.get());
        assertFalse(new File(dir, "a.bin").exists());
    }

    @Test
    public void cdnDownFailsWithNetworkError() throws Exception {
        JSONObject payload = cdnPayload("a.bin", md5(CONTENT));
        // Stopping the server before loading refuses the connection, which fails with 10011.
        cdn.stop(0);

        Proxy proxy = load(payload);

        assertEquals(10011, proxy.failCode);
        assertEquals("a.bin", proxy.failResources);
        assertFalse(new File(dir, "a.bin").exists());
    }

    @Test
    public void storeResourcesFallBackToCdn() throws Exception {
        JSONObject payload = cdnPayload("b.bin", md5(CONTENT));
        // Moving the array under storeResources as pack1 makes it a store pack; the job still gets
        // the file from the CDN host.
        JSONArray pack = (JSONArray) payload.remove("cdnResources");
        payload.put("storeResources", new JSONObject().put("pack1", pack));

        Proxy proxy = load(payload);

        assertNull(proxy.failMessage, proxy.failMessage);
        assertTrue(proxy.succeeded);
        assertArrayEquals(CONTENT, new File(dir, "b.bin"));
    }

    @Test
    public void serviceRunsJobWithProgressNotification() throws Exception {
        // Holding the body keeps the job downloading while the notification is checked.
        gate = new CountDownLatch(1);
        Proxy proxy = new Proxy();
        // With the third argument true the manager posts a service intent instead of running the
        // job at once; startService picks it up.
        DeliverySystemManager.sharedInstance().loadResources(cdnPayload("a.bin", md5(CONTENT)).toString(), false, true, proxy);
        startService();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Expected description: the downloading state, resource 1 of 1.
        String downloading = activity.getString(R.string.delivery_system_notification_description,
                activity.getString(R.string.delivery_system_notification_state_downloading), 1, 1);
        waitForNotification(notifications, downloading);
        // Releasing the body lets the job finish and post its done text.
        gate.countDown();
        await(proxy);

        assertTrue(proxy.succeeded);
        assertArrayEquals(CONTENT, new File(dir, "a.bin"));
        assertEquals(activity.getString(R.string.delivery_system_notification_state_done),
                shadowOf(notifications).getNotification(1011).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void secondJobForSameKeysJoinsRunningOne() throws Exception {
        String payload = cdnPayload("a.bin", md5(CONTENT)).toString();
        Proxy first = new Proxy();
        Proxy second = new Proxy();
        // Both jobs are queued before the service starts; the second names the same key.
        DeliverySystemManager.sharedInstance().loadResources(payload, false, true, first);
        DeliverySystemManager.sharedInstance().loadResources(payload, false, true, second);
        startService();

        // startService took the only intent, so the second load started none; with one request
        // both proxies succeeding shows it joined the first.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        await(first);
        await(second);
        assertTrue(first.succeeded && second.succeeded);
        assertEquals(1, requests.get());
    }

    @Test
    public void serviceKeepsRunningForEarlierJobWhenLaterOneFinishesFirst() throws Exception {
        gate = new CountDownLatch(1);
        // b.bin already holds CONTENT, so the second job can finish while the first waits at the
        // gate.
        Files.write(new File(dir, "b.bin").toPath(), CONTENT);
        Proxy first = new Proxy();
        Proxy second = new Proxy();
        DeliverySystemManager.sharedInstance().loadResources(cdnPayload("a.bin", md5(CONTENT)).toString(), false, true, first);
        ServiceController<DeliverySystemService> service = startService();
        DeliverySystemManager.sharedInstance().loadResources(cdnPayload("b.bin", md5(CONTENT)).toString(), false, true, second);
        // Delivers the second intent with start id 2.
        service.withIntent(shadowOf(activity.getApplication()).getNextStartedService()).startCommand(0, 2);
        await(second);
        Proxy afterSecond = load(new JSONObject()); // the same executor ran the second job to its end

        assertTrue(afterSecond.succeeded);
        // The first job is still held, so the service must not have stopped itself.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        gate.countDown();
        await(first);
        TestHost.await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(first.succeeded);
        // The stop uses id 2, the latest start.
        assertEquals(2, shadowOf(service.get()).getStopSelfId());
    }

    @Test
    public void packsLocationsMapPacksWithoutLocationToNull() throws Exception {
        // The empty name is left out, and pack1, which has no location, maps to JSON null.
        JSONObject locations = new JSONObject(DeliverySystemManager.sharedInstance().getPacksLocations("[\"pack1\", \"\"]"));

        assertEquals(1, locations.length());
        assertTrue(locations.isNull("pack1"));
    }

    @Test
    public void safeCallbackResolvesOnceAndToleratesNull() {
        // The first resolution wins: the later success and progress are dropped. Proxy.isResolved
        // always returns false, so the resolved state asserted belongs to the wrapper.
        Proxy proxy = new Proxy();
        DeliverySystemSafeCallback callback = new DeliverySystemSafeCallback(proxy);
        callback.onFail("failed", 10011, "a.bin");
        callback.onSuccess();
        callback.onProgress(1, 2, 2, 0, 1);

        assertTrue(callback.isResolved());
        assertEquals(10011, proxy.failCode);
        assertFalse(proxy.succeeded);
        assertTrue(proxy.progress.isEmpty());

        // A null delegate is accepted and still marks itself resolved.
        DeliverySystemSafeCallback empty = new DeliverySystemSafeCallback(null);
        empty.onSuccess();
        assertTrue(empty.isResolved());
    }

    @Test
    public void lazyProgressSkipsWithinIntervalButAlwaysSendsFinal() {
        Proxy proxy = new Proxy();
        // The first report goes through; 5 of 10 falls inside the 60000 interval and is skipped;
        // 10 of 10 is final and sent anyway, leaving two entries.
        LazyProgressReport report = new LazyProgressReport(60000, proxy, 2, 0, 1);
        report.onProgress(1, 10);
        report.onProgress(5, 10);
        report.onProgress(10, 10);

        assertEquals(2, proxy.progress.size());
        assertEquals(1, proxy.progress.get(0)[0]);
        assertEquals(10, proxy.progress.get(1)[0]);
    }

    @Test
    public void storeFailuresFallBackUnlessFatal() {
        DeliverySystemSettings settings = DeliverySystemSettings.getInstance(activity);

        // With the default settings 0 and 10004 are not fatal, while 10012 is.
        assertFalse(DeliverySystemErrorCode.isFatal(0, settings.getFatalErrors()));
        assertFalse(DeliverySystemErrorCode.isFatal(10004, settings.getFatalErrors()));
        assertTrue(DeliverySystemErrorCode.isFatal(10012, settings.getFatalErrors()));
    }

    @Test
    public void watcherStoppedBeforeStartNeverDisconnects() throws Exception {
        // Never contacted: Connection.connect does nothing.
        URL url = new URL("http://127.0.0.1/");
        CountDownLatch disconnected = new CountDownLatch(1);
        boolean[] stoppedDisconnected = new boolean[1];
        // Each watcher gets its own single-thread executor and a 50 ms period.
        HttpConnectionWatcher running = new HttpConnectionWatcher(50, Executors.newSingleThreadExecutor());
        HttpConnectionWatcher stopped = new HttpConnectionWatcher(50, Executors.newSingleThreadExecutor());
        running.registerConnection(new Connection(url, disconnected::countDown));
        stopped.registerConnection(new Connection(url, () -> stoppedDisconnected[0] = true));
        // Stopping before starting must keep that watcher from ever disconnecting its connection,
        // while the other one disconnects within 5 seconds.
        stopped.stop();
        stopped.start();
        running.start();

        assertTrue(disconnected.await(5, TimeUnit.SECONDS));
        // Gives the stopped watcher time to act if it were going to.
        Thread.sleep(200);
        running.stop();
        assertFalse(stoppedDisconnected[0]);
    }

    /**
     * url is the key, relative to hostUrl; the destination is an absolute path in the files
     * folder.
     */
    private JSONObject cdnPayload(String key, String hash) throws Exception {
        JSONObject resource = new JSONObject().put("key", key).put("url", key).put("hash", hash)
                .put("size", CONTENT.length).put("destination", new File(dir, key).getAbsolutePath());
        return new JSONObject()
                .put("hostUrl", "http://127.0.0.1:" + cdn.getAddress().getPort() + "/")
                .put("cdnResources", new JSONArray().put(resource));
    }

    private Proxy load(JSONObject payload) throws Exception {
        Proxy proxy = new Proxy();
        // With both flags false no service is involved and the job runs directly.
        DeliverySystemManager.sharedInstance().loadResources(payload.toString(), false, false, proxy);
        await(proxy);
        return proxy;
    }

    private ServiceController<DeliverySystemService> startService() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        // startCommand with start id 1; later intents need higher ids.
        return Robolectric.buildService(DeliverySystemService.class, intent).create().startCommand(0, 1);
    }

    private static void await(Proxy proxy) throws InterruptedException {
        // Polls the latch every 10 ms, idling the main looper each time so callbacks posted there
        // run; fails after 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; !proxy.resolved.await(10, TimeUnit.MILLISECONDS); ) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the progress notification's custom view shows the description. */
    private void waitForNotification(NotificationManager manager, String description) throws InterruptedException {
        // Each pass idles the main looper, then inflates notification 1010's RemoteViews into a
        // FrameLayout to read its description.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = shadowOf(manager).getNotification(1010);
            if (notification != null) {
                TextView view = notification.contentView.apply(activity, new FrameLayout(activity))
                        .findViewById(R.id.textViewDescription);
                if (description.equals(view.getText().toString())) {
                    return;
                }
            }
            assertTrue("no progress notification", System.currentTimeMillis() < end);
        }
    }

    private static String md5(byte[] data) throws Exception {
        // signum 1 keeps the digest positive, and %032x pads it to 32 hex digits, e.g. a digest
        // starting with zero bytes keeps its leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static void assertArrayEquals(byte[] expected, File file) throws Exception {
        org.junit.Assert.assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    /** What Unity's AndroidJavaProxy records. */
    static class Proxy implements DeliverySystemCallback {
        final List<long[]> progress = new ArrayList<>();
        final CountDownLatch resolved = new CountDownLatch(1);
        volatile boolean succeeded;
        volatile String failMessage;
        volatile int failCode;
        volatile String failResources;

        @Override
        public synchronized void onProgress(long current, long total, int state, int step, int stepsCount) {
            progress.add(new long[] {current, total, state});
        }

        @Override
        public void onSuccess() {
            succeeded = true;
            resolved.countDown();
        }

        @Override
        public void onFail(String message, int errorCode, String resources) {
            failMessage = message;
            failCode = errorCode;
            failResources = resources;
            resolved.countDown();
        }

        @Override
        public boolean isResolved() {
            return false;
        }
    }

    /**
     * disconnect only runs the callback and connect does nothing, so the watcher can be tested
     * without any network.
     */
    static class Connection extends HttpURLConnection {
        private final Runnable onDisconnect;

        Connection(URL url, Runnable onDisconnect) {
            super(url);
            this.onDisconnect = onDisconnect;
        }

        @Override
        public void disconnect() {
            onDisconnect.run();
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public void connect() {
        }
    }
}
