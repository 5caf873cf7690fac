/*
 * Tests Utils, CoreUtils and related classes against the running Unity activity from
 * NativeServicesTestCase. Results reach the messages list through Unity's message listener, or
 * through the recording UnityAction. Most calls post to the main looper, so tests call idle()
 * before asserting; the Play review and update calls finish elsewhere and are awaited with
 * TestHost.await. Other tests cover the provider's file descriptors, the connectivity broadcast
 * and the rate dialog's three buttons.
 */
package com.zalvera.nativeservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.zalvera.nativeservices.core.CoreUtils;
import com.zalvera.nativeservices.core.NativeServicesProvider;
import com.zalvera.nativeservices.internal.NativeServicesRuntimeReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class UtilsTest extends NativeServicesTestCase {

    @Test
    public void messagesQueuedWhileUnityIsInactiveAreDeliveredInOrderOnResume() {
        // While Unity is paused, messages, actions and Utils.logE output (formatted, then sent as
        // OnError) are held back even after idling. Resuming delivers them in the order they were
        // issued.
        unity.pause();
        CoreUtils.sendUnityMessage("OnFirst", "1");
        CoreUtils.performUnityAction(action);
        Utils.logE("{0} failed", "second");
        idle();
        assertEquals(0, messages.size());

        unity.resume();
        idle();
        assertEquals(Arrays.asList("OnFirst 1", "OnError second failed", "invoke"), messages);
    }

    @Test
    public void showToast() {
        // The toast is shown from the main looper, so it is visible only after idle().
        Utils.showToast("Hello");
        idle();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getLaunchIntentListsActionUriAndExtras() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jjzd://invite/42")).putExtra("from", 7);
        // The old activity is paused here because the field is replaced and @After pauses only the
        // new one.
        unity.pause();
        unity = Robolectric.buildActivity(MSLDUnityActivity.class, intent).setup();
        // A flat array of alternating keys and values: action, launchUri, then each extra. The
        // extra keeps its type (the int 7).
        assertArrayEquals(new Object[] {"action", Intent.ACTION_VIEW, "launchUri", "jjzd://invite/42", "from", 7},
                Utils.getLaunchIntent());
    }

    @Test
    public void getSessionInfoReportsTheWindowOfTheUnityActivity() throws Exception {
        JSONObject info = new JSONObject(Utils.getSessionInfo());
        JSONObject metrics = info.getJSONObject("displayMetrics");
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, metrics.getInt("width"));
        // The safe inset is as wide as the display here, since the window has no cutouts.
        assertEquals(width, metrics.getJSONObject("safeInset").getInt("width"));
        assertTrue(info.getLong("startTime") > 0);
    }

    @Test
    public void getMemoryInfo() throws Exception {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4000;
        memoryInfo.availMem = 1500;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // used is totalMem minus availMem: 4000 - 1500 = 2500.
        assertEquals(2500, new JSONObject(Utils.getMemoryInfo()).getLong("used"));
    }

    @Test
    public void getFreeDiskSpace() {
        // registerStats takes 100 total, 30 free and 20 available blocks. The result is 30 blocks,
        // so the free count is used, not the available one.
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 30, 20);
        assertEquals(30L * ShadowStatFs.BLOCK_SIZE, Utils.getFreeDiskSpace());
    }

    @Test
    public void showNotificationSettingsOpensTheSystemChannelSettings() {
        Utils.showNotificationSettings();
        idle();
        // The intent is started from the Unity activity, so it is read from that activity's
        // shadow.
        Intent started = shadowOf(unity.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(app.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void sendEMailOpensAMailChooserOrReportsTheMissingClient() {
        Utils.sendEMail("support@example.com", "Hi", "Body");
        idle();
        // The first call starts a chooser that wraps the mailto intent in EXTRA_INTENT.
        Intent mail = shadowOf(unity.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@example.com", mail.getDataString());

        // checkActivities(true) makes starting an unresolved intent fail, which drives sendEMail
        // into its missing-client path, reported as OnError.
        shadowOf(app).checkActivities(true);
        Utils.sendEMail("support@example.com", "Hi", "Body");
        idle();
        assertEquals(Arrays.asList("OnError No email clients installed"), messages);
    }

    @Test
    public void strictModeIsStoredForTheActivity() {
        // The mode is stored and read back for this activity; 0x11 round-trips unchanged.
        Utils.setStrictMode(0x11);
        assertEquals(0x11, Utils.getStrictMode(unity.get()));
    }

    @Test
    public void requestReviewPassesThePlayErrorToUnity() throws Exception {
        // Under Robolectric the review request fails, and the action gets JSON {"Error":"code:
        // message"}, here code -1.
        Utils.requestReview(action);
        TestHost.await(() -> !messages.isEmpty());
        assertTrue(messages.toString(), messages.get(0).startsWith("invoke {\"Error\":\"-1: Review Error(-1)"));
    }

    @Test
    public void requestUpdatePassesThePlayErrorToUnity() throws Exception {
        Utils.requestUpdate(action);
        TestHost.await(() -> !messages.isEmpty());
        assertTrue(messages.toString(), messages.get(0).startsWith("invoke {\"Error\":\"-9: Install Error(-9)"));
    }

    @Test
    public void sharedFileOpensThroughTheProviderAndIsNotLeftOpen() throws Exception {
        // The provider looks up a file named CONTENT_FILE_PREFIX plus the hex of the requested
        // name's hashCode, so this creates the file that the content URI for "a.txt" resolves to.
        File shared = new File(app.getFilesDir(), NativeServicesProvider.CONTENT_FILE_PREFIX + Integer.toHexString("a.txt".hashCode()));
        try (FileOutputStream os = new FileOutputStream(shared)) {
            os.write(1);
        }
        Uri uri = Uri.parse("content://" + AUTHORITY + NativeServicesProvider.CONTENT_SUBFOLDER + "a.txt");
        // Opens the file three times and then scans /proc/self/fd. Any descriptor the provider
        // left open would show up as a link to the shared file.
        for (int i = 0; i < 3; i++) {
            try (FileInputStream in = new FileInputStream(app.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor())) {
                assertEquals(1, in.read());
            }
        }
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += fd.getCanonicalFile().equals(shared.getCanonicalFile()) ? 1 : 0;
        }
        assertEquals(0, open);
    }

    @Test
    public void connectivityChangeIsSentToUnity() {
        // subscribe registers the receiver on the application. The broadcast is handled on the
        // main looper, and the result is both sent to Unity and kept for getNetworkType.
        new NativeServicesRuntimeReceiver().subscribe(app);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("OnNetworkChanged wifi", messages.get(messages.size() - 1));
        assertEquals("wifi", NativeServicesRuntimeReceiver.getNetworkType());
    }

    @Test
    public void rateAppDialogButtons() {
        List<RateAppDialogBuilder.DialogResult> results = new ArrayList<>();
        RateAppDialogBuilder builder = new RateAppDialogBuilder(unity.get()).setDialogResultListener(results::add);
        // Each button gets a freshly built dialog: positive gives Rate, negative gives Block,
        // neutral gives Later. The Rate click also opens the market details page for this package.
        for (int button : new int[] {Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL}) {
            AlertDialog dialog = (AlertDialog) builder.build();
            dialog.show();
            dialog.getButton(button).performClick();
            idle();
        }
        assertEquals(Arrays.asList(RateAppDialogBuilder.DialogResult.Rate, RateAppDialogBuilder.DialogResult.Block,
                RateAppDialogBuilder.DialogResult.Later), results);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(unity.get()).getNextStartedActivity().getDataString());
    }
}
