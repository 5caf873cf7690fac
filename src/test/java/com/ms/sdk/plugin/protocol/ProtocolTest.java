/*
 * These tests drive the agreement features of the Unity login bridge under Robolectric and check
 * both the answers sent back through the callback and the dialogs the calls open. Each test starts
 * a fresh MSLDUnityActivity with the in-memory page cache emptied, then calls a bridge method on
 * MSUnityLogin. Answers are collected as "code|msg|data" strings and read in arrival order by
 * answer(), which waits through TestHost.await. Dialog tests find the newest showing dialog with
 * shown(), read the HTML loaded into its web view with page(), and press its buttons with click().
 * Each test either gets the backend stub from TestHost.backend() or stops it with
 * BackendStub.stopRunning().
 */
package com.ms.sdk.plugin.protocol;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.protocol.data.tools.CacheDataHandler;
import com.ms.sdk.plugin.protocol.dialog.all.ProtocolAggregationDialog;
import com.ms.sdk.plugin.protocol.dialog.single.AgeTipsDialog;
import com.ms.sdk.plugin.protocol.dialog.single.AgreementDialog;
import com.ms.sdk.plugin.protocol.dialog.update.ProtocolUpdateDialog;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;
import com.ms.sdk.plugin.unity.impl.MSUnityLogin;
import com.ms.sdk.utils.FileIOUtils;
import com.ms.sdk.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agreements as Unity asks for them, through the bridges, the router and the data chain
 * (memory cache, link, CDN page, file, bundled asset).
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * Filled by cb and drained from the front by answer(), so each assertion consumes exactly one
     * answer; an answer left unread would shift every later check in the same test.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Each answer is joined with "|", so "0||" means an empty msg and empty data, while a null
     * value would show as the text null.
     */
    private final IMsCallBack cb = new IMsCallBack() {
        @Override
        public void onCallBack(int code, String msg, Object data) {
            answers.add(code + "|" + msg + "|" + data);
        }
    };
    private MSLDUnityActivity activity;
    private final MSUnityLogin login = MSUnityLogin.getInstance();

    @Before
    public void startUnity() {
        // The cache is a static field that outlives a test, so clearing it first stops a page
        // fetched earlier from answering this test out of memory.
        CacheDataHandler.cache.clear();
        activity = Robolectric.buildActivity(MSLDUnityActivity.class).setup().get();
    }

    /**
     * Blocks until at least one answer has arrived, then removes and returns the oldest, so two
     * calls in a row give two answers in the order they were sent.
     */
    private String answer() throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        return answers.remove(0);
    }

    /**
     * Waits until the newest dialog that is still showing is of the given type, then returns it.
     */
    private static Dialog shown(final Class<? extends Dialog> type) throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // When no dialog has been shown yet, top() is not called; isInstance(null) is
                // false, so the wait simply continues.
                return type.isInstance(ShadowDialog.getShownDialogs().isEmpty() ? null : top());
            }
        });
        return top();
    }

    /**
     * Dismissed dialogs stay in ShadowDialog's list, so the list is scanned from its end and the
     * first one still showing is taken; the method returns null when none is showing.
     */
    private static Dialog top() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** The HTML the dialog's web view shows, once it has been loaded. */
    private static String page(Dialog dialog, String id) throws Exception {
        final WebView web = (WebView) dialog.findViewById(ResourceToolsUtils.getid(id));
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page can load after the dialog appears, so this waits until
                // loadDataWithBaseURL has been called on the web view.
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceToolsUtils.getid(id)).performClick();
        // Draining the main looper lets work posted by the click, such as a dismissal or an
        // answer, run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File html(String name) {
        // This is the directory holding saved agreement pages, named by file name; the data chain
        // can answer from a file here.
        return new File(ApplicationCache.get().getExternalFilesDir("html"), name);
    }

    @Test
    public void directGetsAnswerTheServedAgreements() throws Exception {
        // The direct variants answer with a JSON object of version and content and open no dialog.
        BackendStub stub = TestHost.backend();
        login.agreementDirect(cb);
        String user = answer();
        assertTrue(user, user.startsWith("0|success|{\"version\":\"1.0\",\"content\":\"<!DOCTYPE html>"));
        assertTrue(user.contains("<h1>用户协议</h1><p>版本 1.0</p>"));
        login.privacyDirect(cb);
        assertTrue(answer().contains("<h1>隐私政策</h1><p>版本 1.0</p>"));
        // The privacy request is second to last because the CDN page fetched through the returned
        // link is recorded after it.
        BackendStub.Call privacy = stub.calls.get(stub.calls.size() - 2);
        assertEquals("/ms-pcsys/sdk_/agreement/v2/privacyPolicy", privacy.path);
        assertEquals("android", privacy.query.get("platform"));
    }

    @Test
    public void agreementAndPrivacyShowTheirPageAndAnswerWhenClosed() throws Exception {
        TestHost.backend();
        login.agreement(cb);
        Dialog dialog = shown(AgreementDialog.class);
        assertEquals("用户协议", ((TextView) dialog.findViewById(ResourceToolsUtils.getid("ms_tv_agreetment_title"))).getText().toString());
        assertTrue(page(dialog, "ms_wb_agreement").contains("<h1>用户协议</h1>"));
        // While the dialog is open nothing has been answered; the answer arrives only when it
        // closes.
        assertTrue(answers.isEmpty());
        click(dialog, "ms_ibtn_agreement_back");
        assertFalse(dialog.isShowing());
        // Closing through the back button answers -13005 with empty data.
        assertEquals("-13005|agreement closed|", answer());

        login.privacy(cb);
        dialog = shown(AgreementDialog.class);
        assertEquals("隐私政策", ((TextView) dialog.findViewById(ResourceToolsUtils.getid("ms_tv_agreetment_title"))).getText().toString());
        assertTrue(page(dialog, "ms_wb_agreement").contains("<h1>隐私政策</h1>"));
        click(dialog, "ms_ibtn_agreement_back");
        assertEquals("-13005|agreement closed|", answer());
    }

    @Test
    public void upgradeIsShownUntilItsVersionIsHeld() throws Exception {
        BackendStub stub = TestHost.backend();
        // Declining answers -13005 with the offered version 2.0 and stores that version under the
        // "agreement_file_name" preferences.
        login.agreementUpdate(cb);
        Dialog dialog = shown(ProtocolUpdateDialog.class);
        assertTrue(page(dialog, "ms_wb_protocol_update").contains("<h1>协议更新</h1><p>版本 2.0</p>"));
        click(dialog, "ms_btn_protocol_update_decline");
        assertEquals("-13005|disagree|2.0", answer());
        assertEquals("2.0", SPUtils.getInstance("agreement_file_name").getString("upgrade_agreement_latest_version_value"));

        login.agreementUpdateDirect(cb);
        assertEquals("0|This is the latest version|This is the latest version", answer());
        // The held version is sent as the version query, and the stub replies that it is the
        // latest.
        assertEquals("2.0", stub.calls.get(stub.calls.size() - 1).query.get("version"));

        // Removing the held version makes the next agreementUpdate show the dialog again.
        SPUtils.getInstance("agreement_file_name").remove("upgrade_agreement_latest_version_value");
        login.agreementUpdate(cb);
        click(shown(ProtocolUpdateDialog.class), "ms_btn_protocol_update_agree");
        assertEquals("0|agree|2.0", answer());
    }

    @Test
    public void upgradeWithoutServerFailsWithNoLocalFallback() throws Exception {
        BackendStub.stopRunning();
        // A saved upgrade page exists, yet with the server stopped both calls answer -11002, so
        // that file is not used for the upgrade.
        FileIOUtils.writeFileFromString(html("upgradeAgreement.html").getPath(), "<h1>old</h1>");
        login.agreementUpdateDirect(cb);
        assertEquals("-11002|网络异常，请稍后重试|网络异常，请稍后重试", answer());
        login.agreementUpdate(cb);
        assertEquals("-11002|网络异常，请稍后重试|网络异常，请稍后重试", answer());
        // Either no dialog is showing or the newest one is not the update dialog.
        assertTrue(top() == null || !(top() instanceof ProtocolUpdateDialog));
    }

    @Test
    public void ageTipsShowTheAgeTipsPage() throws Exception {
        TestHost.backend();
        login.msld_ShowAgeTips();
        Dialog dialog = shown(AgeTipsDialog.class);
        assertTrue(page(dialog, "ms_wb_agetips").contains("<h1>适龄提示</h1>"));
        click(dialog, "ms_ibtn_agetips_back");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void protocolDialogOpensOnTheAskedTabAndClampsOthersToTheFirst() throws Exception {
        TestHost.backend();
        // Each case gives the tab argument, the tab button expected to be selected, and the
        // heading expected in the page; "9" and "0" both fall back to the user agreement tab.
        String[][] cases = {{"2", "ms_btn_protocol_tab_private", "隐私政策"}, {"3", "ms_btn_protocol_tab_child", "儿童隐私政策"},
                {"9", "ms_btn_protocol_tab_user", "用户协议"}, {"0", "ms_btn_protocol_tab_user", "用户协议"}};
        for (String[] c : cases) {
            login.msld_ShowProtocolDialog(c[0], cb);
            // The answer is sent when the dialog opens, not when it closes, so it is read before
            // the dialog is checked.
            assertEquals("0||", answer());
            Dialog dialog = shown(ProtocolAggregationDialog.class);
            assertTrue(c[0], dialog.findViewById(ResourceToolsUtils.getid(c[1])).isSelected());
            assertTrue(page(dialog, "ms_wb_protocol").contains("<h1>" + c[2] + "</h1>"));
            click(dialog, "ms_ibtn_protocol_close");
            assertFalse(dialog.isShowing());
        }
        // A non-numeric argument is rejected with -11001, and no dialog is waited for.
        login.msld_ShowProtocolDialog("x", cb);
        assertEquals("-11001||", answer());
    }

    @Test
    public void confirmViewHasNoRoute() throws Exception {
        login.msld_ShowProtocolConfirmView(cb);
        // The bridge answers -14006 when the router has no route for the call.
        assertEquals("-14006|no route matched|no route matched", answer());
    }
}
