/*
 * Drives the launcher's first activity under Robolectric through its consent flow. launch resolves
 * the launcher intent, checks that it names ExplainActivity and builds that activity, view finds
 * widgets by resource name, and nextStarted checks the activity handed off to. The stored
 * agreement_version_value picks the path: with none the consent layout shows, and with "0.0"
 * stored it is skipped. Agreeing stores the version and starts the game activity. Refusing goes
 * through a confirm dialog whose back button returns to the screen, and the link spans open the
 * agreements dialog on a matching tab.
 */
package com.ms.sdk.plugin.explain;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.protocol.dialog.all.ProtocolAggregationDialog;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consent screen as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplainActivityTest {

    /**
     * The assertion guards the manifest: if the launcher entry ever named another activity, every
     * test here would still build ExplainActivity directly and miss the change, so the launcher
     * intent is checked before it is reused as the activity's start intent.
     */
    private Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ExplainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(ExplainActivity.class, launcher).setup().get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceToolsUtils.getid(id));
    }

    /**
     * Takes the next intent the application started and checks its action. It also resolves that
     * intent through the package manager, so the hand-off must reach MSLDUnityActivity through an
     * intent filter and not an explicit class.
     */
    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ledou.jjzd.vivo.ms.explain.next", next.getAction());
        assertEquals(MSLDUnityActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return next;
    }

    @Test
    public void firstLaunchShowsConsentAndYesStoresItAndStartsUnity() {
        Activity activity = launch();
        // Link texts are collected in span order with a trailing space each. The expected string
        // therefore lists four clickable spans, the privacy policy appearing twice.
        Spanned text = (Spanned) ((TextView) view(activity, "ms_sdk_explain_tv_describe")).getText();
        StringBuilder links = new StringBuilder();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append(' ');
        }
        assertEquals("隐私政策 用户协议 儿童隐私政策 隐私政策 ", links.toString());
        // one column for each group whose permissions the manifest asks
        assertEquals(4, ((GridView) view(activity, "ms_sdk_explain_gv_permission")).getNumColumns());

        // A click on yes must do three things at once: store the version, start the next activity
        // and finish this one.
        view(activity, "ms_sdk_explain_btn_yes").performClick();
        assertEquals("0.0", SPUtils.getInstance().getString("agreement_version_value"));
        nextStarted();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkOpensTheAgreementsOnItsTab() throws Exception {
        TestHost.backend();
        Activity activity = launch();
        TextView describe = (TextView) view(activity, "ms_sdk_explain_tv_describe");
        Spanned text = (Spanned) describe.getText();
        // Takes the first clickable span over characters 118 to 124 of the description. The
        // assertions below expect that link to open the agreements dialog with the child tab
        // selected and the user tab not, and TestHost.backend() supplies the answers the dialog
        // asks for.
        text.getSpans(118, 124, ClickableSpan.class)[0].onClick(describe);
        // The dialog is shown from a posted task, so the main looper must run before ShadowDialog
        // has it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolAggregationDialog);
        assertTrue(dialog.findViewById(ResourceToolsUtils.getid("ms_btn_protocol_tab_child")).isSelected());
        assertFalse(dialog.findViewById(ResourceToolsUtils.getid("ms_btn_protocol_tab_user")).isSelected());
    }

    @Test
    public void noAsksAgainThenBackReturnsAndExitLeaves() {
        Activity activity = launch();
        view(activity, "ms_sdk_explain_btn_no").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ExplainConfirmDialog);
        // Back only dismisses the confirm dialog; the consent screen stays open for a second
        // answer.
        confirm.findViewById(ResourceToolsUtils.getid("ms_sdk_explain_confirm_btn_back")).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());

        view(activity, "ms_sdk_explain_btn_no").performClick();
        // A second no brings up a new confirm dialog, taken again as the latest one. Exit finishes
        // the screen with no activity started and leaves the stored version empty.
        ShadowDialog.getLatestDialog().findViewById(ResourceToolsUtils.getid("ms_sdk_explain_confirm_btn_exit")).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", SPUtils.getInstance().getString("agreement_version_value"));
    }

    @Test
    public void laterLaunchSkipsTheScreen() {
        // Storing the version before the launch makes the activity skip the consent layout, so the
        // description view is never inflated and findViewById returns null.
        SPUtils.getInstance().put("agreement_version_value", "0.0");
        Activity activity = launch();
        assertNull(view(activity, "ms_sdk_explain_tv_describe"));
        // The hand-off is delayed on the main looper; 300 ms of its clock is enough for the next
        // activity to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        nextStarted();
        assertTrue(activity.isFinishing());
    }
}
