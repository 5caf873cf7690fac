/*
 * Drives the app-update flow through MSUnityUpdate and the SDK router against the shared
 * BackendStub, and records each answer meant for Unity as a string in an Answers list that the
 * tests poll until enough have arrived. Each test first sets the package's newer version, forced
 * flag and tips with UpdateApi.hold, then starts a check or update and clicks dialog buttons found
 * by resource id. Setup points UpdateHelper.UPDATE_DIR at the SDK download folder, empties
 * FileProvider's cached roots and cancels any pending install before building the activity.
 * Teardown clears the hold and stops the backend.
 */
package com.ms.sdk.plugin.update;

import com.ledou.jjzd.vivo.TestHost;
import com.ledou.jjzd.vivo.TestHost.Answers;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.impl.MSUnityUpdate;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.MsFileUtil;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.update.helper.UpdateHelper;
import com.ms.sdk.plugin.update.utils.InstallUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;

import backend.BackendStub;
import backend.UpdateApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App update as Unity asks for it: the check, and the download and install of a newer APK the
 * backend stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Package whose update UpdateApi.hold sets; the same name prefixes the FileProvider authority
     * that assertInstallerStartedFor expects.
     */
    private static final String PACKAGE = "com.ledou.jjzd.vivo";
    /**
     * Holds the APK the backend serves; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Its calls list records every request in order, which downloads() filters and the
     * beforeAppVersion check reads from the end.
     */
    private BackendStub backend;
    private ActivityController<MSLDUnityActivity> controller;
    private File apk;
    /**
     * Tests read answers by position, so each triggered action must add exactly the answers the
     * test counts on.
     */
    private final Answers answers = new Answers();

    @Before
    public void up() throws Exception {
        backend = TestHost.backend();
        // Android grants install-time permissions; each test is a new process with its own data folder
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Set before the activity is built, so the update code and apkPath resolve downloaded
        // files against the same folder.
        UpdateHelper.UPDATE_DIR = MsFileUtil.getMsFilePath(RuntimeEnvironment.getApplication(), "download");
        // FileProvider keeps path strategies per authority in the static sCache map; emptying it
        // makes the next content URI be built from this test's folders rather than from a strategy
        // cached earlier in the same JVM.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        InstallUtil.cancelInstall();
        // setup() runs create, start and resume; the controller is kept for the pause and resume
        // in the forced-update test, and controller.get() is the router's context.
        controller = Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        apk = folder.newFile("new.apk");
        // 300000 bytes leaves room for the resume test to cut the file at 100000 and still have
        // 200000 to fetch; (byte)(i * 31) keeps only the low 8 bits, e.g. i = 9 gives 279, stored
        // as 23.
        byte[] bytes = new byte[300000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(apk.toPath(), bytes);
    }

    @After
    public void down() {
        // Passing nulls holds nothing newer, the same state the checks start from.
        UpdateApi.hold(PACKAGE, null, null, false, false, null);
        BackendStub.stopRunning();
    }

    /**
     * Waits until at least count answers exist; with >= an extra answer is not caught here, which
     * is why droppedDownloadRetriesOrCancels also asserts the exact size.
     */
    private void awaitAnswers(final int count) throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.calls.size() >= count;
            }
        });
    }

    @Test
    public void checkUpdateAnswersNoneThenTheHeldNewerApk() throws Exception {
        // Nothing is held yet, so the backend has no newer version to report.
        MSUnityUpdate.getInstance().msld_CheckUpdate(answers);
        awaitAnswers(1);
        // The answer itself is the assertion message, so a failure shows what came back.
        assertTrue(answers.calls.get(0), answers.calls.get(0).startsWith("0|success|"));
        assertTrue(answers.calls.get(0).contains("\"update\":false"));

        // 1.0.0 is the version the app reports (see the beforeAppVersion check), so holding it
        // still gives update false.
        UpdateApi.hold(PACKAGE, apk.getPath(), "1.0.0", false, false, "same");
        MSUnityUpdate.getInstance().msld_CheckUpdate(answers);
        awaitAnswers(2);
        assertTrue(answers.calls.get(1).contains("\"update\":false"));

        // 1.0.10 is newer than 1.0.0 and the fourth argument sets forceUpdate in the answer.
        UpdateApi.hold(PACKAGE, apk.getPath(), "1.0.10", true, false, "new levels");
        MSUnityUpdate.getInstance().msld_CheckUpdate(answers);
        awaitAnswers(3);
        // The answer is "code|message|json"; dropping the fixed prefix leaves the JSON data.
        JSONObject data = new JSONObject(answers.calls.get(2).substring("0|success|".length()));
        assertTrue(data.getBoolean("update"));
        assertTrue(data.getBoolean("forceUpdate"));
        assertEquals("new levels", data.getString("updateTips"));
        // crcValue must be the CRC32 of the held file in lowercase hex without leading zeros, the
        // form Long.toHexString gives.
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(apk.toPath()));
        assertEquals(Long.toHexString(crc.getValue()), data.getString("crcValue"));
        assertFalse(data.getString("url").isEmpty());
    }

    /** The view of the newest dialog, once that shows it. */
    private View awaitView(final String id) throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(ResourceToolsUtils.getid(id)).getVisibility() == View.VISIBLE;
            }
        });
        return ShadowDialog.getLatestDialog().findViewById(ResourceToolsUtils.getid(id));
    }

    private void click(String id) throws Exception {
        awaitView(id).performClick();
    }

    private String dialogText(String id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceToolsUtils.getid(id))).getText().toString();
    }

    /**
     * Downloaded APKs are named update-<version>.apk in UPDATE_DIR; a partial one carries a
     * further .tmp suffix, as the resume test sets up.
     */
    private String apkPath(String version) {
        return new File(UpdateHelper.UPDATE_DIR, "update-" + version + ".apk").getPath();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one installer
     * start and two calls in a row need two starts.
     */
    private void assertInstallerStartedFor(String version) {
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI's authority is the package plus .update.fileprovider and its first path segment
        // is ms_download, the name the provider gives the download folder.
        assertEquals("content://com.ledou.jjzd.vivo.update.fileprovider/ms_download/update-" + version + ".apk", install.getData().toString());
    }

    /**
     * Only APK fetches count; check and report requests go to other paths.
     */
    private List<BackendStub.Call> downloads() {
        List<BackendStub.Call> downloads = new ArrayList<>();
        for (BackendStub.Call call : backend.calls) {
            if (call.path.endsWith("/hotUpdate/file")) downloads.add(call);
        }
        return downloads;
    }

    /** The APK download answers 500 until restored. */
    private void dropDownloads() {
        // Replaces the file route with a 500 until UpdateApi.register(backend) puts the routes
        // back.
        backend.endpoint("/ms-pcsys/sdk_/hotUpdate/file", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                return BackendStub.raw(500, "text/plain", "dropped".getBytes());
            }
        });
    }

    @Test
    public void checkResourceAnswersTheHeldResourceOfTypeZero() throws Exception {
        // Success answers become "msg|data" and failures "code|msg", so both shapes can be matched
        // as strings.
        SDKRouterCallBack<Object> router = new SDKRouterCallBack<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                answers.calls.add(msg + "|" + data);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                answers.calls.add(code + "|" + msg);
            }
        };
        SDKRouter.getInstance().action(controller.get(), "update/checkResource", null, router);
        awaitAnswers(1);
        // With no resource held the router fails with code 10002.
        assertEquals("10002|获取边玩边下地址失败", answers.calls.get(0));

        UpdateApi.holdResource("0", apk.getPath());
        SDKRouter.getInstance().action(controller.get(), "update/checkResource", null, router);
        awaitAnswers(2);
        // data is printed through its toString as {key=value, ...}; the MD5 must be 32 lowercase
        // hex digits and the type the held "0".
        assertTrue(answers.calls.get(1), answers.calls.get(1).matches("success\\|\\{.*resourceMd5=[0-9a-f]{32}.*resourceType=0.*\\}"));
        // The resource URL must point at this backend's file route with a path query.
        assertTrue(answers.calls.get(1).contains("resourceUrl=" + backend.host + "/ms-pcsys/sdk_/hotUpdate/file?path="));
    }

    @Test
    public void updateAsksDownloadsChecksAndStartsTheInstaller() throws Exception {
        UpdateApi.hold(PACKAGE, apk.getPath(), "1.1.0", false, false, "new levels");
        MSUnityUpdate.getInstance().msld_Update(answers);
        // Cancel in the first dialog ends the update without any download.
        click("ms_sdk_update_btn_cancel");
        awaitAnswers(1);
        assertEquals("-22002|用户取消更新|用户取消更新", answers.calls.get(0));

        MSUnityUpdate.getInstance().msld_Update(answers);
        click("ms_sdk_update_btn_confirm");
        awaitAnswers(2);
        // A finished download answers with the local path of the saved APK.
        assertEquals("0|下载成功|" + apkPath("1.1.0"), answers.calls.get(1));
        // The latest dialog is still the progress dialog, and its bar must have moved.
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(ResourceToolsUtils.getid("ms_sdk_update_pb_progress"));
        assertTrue(progress.getProgress() > 0);
        assertTrue(Arrays.equals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(apkPath("1.1.0")).toPath())));
        assertInstallerStartedFor("1.1.0");
        // The last request carries the installed version as beforeAppVersion.
        assertEquals("1.0.0", backend.calls.get(backend.calls.size() - 1).query.get("beforeAppVersion"));
        // downloaded before and still whole: installed again without a download
        MSUnityUpdate.getInstance().msld_Update(answers);
        click("ms_sdk_update_btn_confirm");
        awaitAnswers(3);
        assertEquals("0|文件已存在|" + apkPath("1.1.0"), answers.calls.get(2));
        // One file request over both updates proves the second install reused the saved file.
        assertEquals(1, downloads().size());
        assertInstallerStartedFor("1.1.0");
        // nothing newer held: no dialog, "latest" answer
        UpdateApi.hold(PACKAGE, null, null, false, false, null);
        MSUnityUpdate.getInstance().msld_Update(answers);
        awaitAnswers(4);
        assertEquals("0|已是最新版本|已是最新版本", answers.calls.get(3));
    }

    @Test
    public void changedApkFailsTheCrcCheck() throws Exception {
        UpdateApi.hold(PACKAGE, apk.getPath(), "1.2.0", false, false, "new levels");
        MSUnityUpdate.getInstance().msld_Update(answers);
        View confirm = awaitView("ms_sdk_update_btn_confirm");
        // the file changes after its CRC went out
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        confirm.performClick();
        awaitAnswers(1);
        assertEquals("-22004|下载出错|下载出错", answers.calls.get(0));
        // Null means no installer intent was started after the failed check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkStateNothingIsDownloaded() throws Exception {
        // Without ACCESS_NETWORK_STATE the update answers -22003 before requesting the file.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        UpdateApi.hold(PACKAGE, apk.getPath(), "1.1.0", false, false, "new levels");
        MSUnityUpdate.getInstance().msld_Update(answers);
        click("ms_sdk_update_btn_confirm");
        awaitAnswers(1);
        assertEquals("-22003|网络异常|网络异常", answers.calls.get(0));
        assertTrue(downloads().isEmpty());
    }

    @Test
    public void onMobileDataTheTrafficPromptComesFirst() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected mobile network before the update starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Unlike the other update tests, the fifth hold argument is true here.
        UpdateApi.hold(PACKAGE, apk.getPath(), "1.1.0", false, true, "new levels");
        MSUnityUpdate.getInstance().msld_Update(answers);
        // Confirming the update brings up a second dialog; its cancel answers "user cancelled
        // download", which differs from the cancel answer of the update dialog.
        click("ms_sdk_update_btn_confirm");
        click("ms_sdk_update_btn_cancel");
        // Read after the click, this is the latest dialog, the traffic prompt.
        assertEquals("您当前处于非wifi网络环境下,继续更新可能产生流量", dialogText("ms_sdk_update_tv_tips"));
        awaitAnswers(1);
        assertEquals("-22002|用户取消下载|用户取消下载", answers.calls.get(0));
        assertTrue(downloads().isEmpty());
    }

    @Test
    public void partialTmpFileIsResumedWithRange() throws Exception {
        UpdateApi.hold(PACKAGE, apk.getPath(), "1.1.0", false, false, "new levels");
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // A .tmp with the first 100000 bytes makes the download ask for the rest, so the request
        // must carry Range bytes=100000- and the joined file must equal all 300000 bytes.
        Files.write(new File(apkPath("1.1.0") + ".tmp").toPath(), Arrays.copyOf(bytes, 100000));
        MSUnityUpdate.getInstance().msld_Update(answers);
        click("ms_sdk_update_btn_confirm");
        awaitAnswers(1);
        assertEquals("0|下载成功|" + apkPath("1.1.0"), answers.calls.get(0));
        // Header names are looked up in lowercase.
        assertEquals("bytes=100000-", downloads().get(0).headers.get("range"));
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(new File(apkPath("1.1.0")).toPath())));
    }

    @Test
    public void droppedDownloadRetriesOrCancels() throws Exception {
        UpdateApi.hold(PACKAGE, apk.getPath(), "1.1.0", false, false, "new levels");
        dropDownloads();
        MSUnityUpdate.getInstance().msld_Update(answers);
        click("ms_sdk_update_btn_confirm");
        // After a dropped download the dialog turns into a retry prompt whose confirm button
        // retries.
        awaitView("ms_sdk_update_btn_cancel");
        assertEquals("当前资源下载中断，请点击重试继续下载！", dialogText("ms_sdk_update_tv_tips"));
        // Routes come back before the retry, so the retry succeeds.
        UpdateApi.register(backend);
        click("ms_sdk_update_btn_confirm");
        awaitAnswers(1);
        assertEquals("0|下载成功|" + apkPath("1.1.0"), answers.calls.get(0));

        // dropped twice: a retry, then cancel stops it for good
        UpdateApi.hold(PACKAGE, apk.getPath(), "1.1.1", false, false, "new levels");
        dropDownloads();
        MSUnityUpdate.getInstance().msld_Update(answers);
        // Confirm starts the download, the next confirm retries after the first drop, and cancel
        // answers the second drop; routes come back only after that, so any later retry would
        // still reach the backend and show up.
        click("ms_sdk_update_btn_confirm");
        click("ms_sdk_update_btn_confirm");
        click("ms_sdk_update_btn_cancel");
        UpdateApi.register(backend);
        awaitAnswers(2);
        assertEquals("-22002|用户取消更新|用户取消更新", answers.calls.get(1));
        // Gives late callbacks time to land; there must still be two answers and four file
        // requests, two from each half of the test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.calls.size());
        assertEquals(4, downloads().size());
    }

    @Test
    public void forcedUpdateHasNoCancelAndAsksAgainOnResume() throws Exception {
        UpdateApi.hold(PACKAGE, apk.getPath(), "2.0.0", true, false, "must update");
        MSUnityUpdate.getInstance().msld_Update(answers);
        View confirm = awaitView("ms_sdk_update_btn_confirm");
        // A forced update hides cancel, so confirm is the only way out.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(ResourceToolsUtils.getid("ms_sdk_update_btn_cancel")).getVisibility());
        confirm.performClick();
        awaitAnswers(1);
        assertInstallerStartedFor("2.0.0");

        // back from the installer without installing
        controller.pause().resume();
        assertEquals("新版本已下载，请安装后继续游戏", dialogText("ms_sdk_update_tv_tips"));
        // Confirm in the reopened dialog starts the installer again for the same version.
        click("ms_sdk_update_btn_confirm");
        assertInstallerStartedFor("2.0.0");
    }

    @Test
    public void appStartCleansVrviuApksAndCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final File games = new File(app.getExternalCacheDir(), "games");
        File yike = new File(app.getApplicationInfo().dataDir, "yike");
        // One APK and one other file in the external cache's games folder, plus one file in each
        // of two folders under the data dir's yike folder.
        for (File file : new File[]{new File(games, "cloud.apk"), new File(games, "notes.txt"),
                new File(yike, "app_assets/a/level.bin"), new File(yike, "app_lib/libx.so")}) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
        }
        MSLDSDK.App.onCreate(app);
        // The APK going away shows cleanup has run; the short sleep lets the remaining deletions
        // finish before the asserts.
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !new File(games, "cloud.apk").exists();
            }
        });
        Thread.sleep(100);
        assertTrue(new File(games, "notes.txt").exists());
        // list() returns an array, so the folders still exist; only their contents are gone.
        assertEquals(0, new File(yike, "app_assets").list().length);
        assertEquals(0, new File(yike, "app_lib").list().length);
    }
}
