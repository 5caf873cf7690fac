/*
 * Exercises the policy plugin as the game calls it, after init and a channel login, against
 * BackendStub and PolicyApi's stored certifications. Because MsPolicyApiLogic and TimeCountManager
 * outlive each test, startAndLogin resets their fields by reflection before building the activity.
 * Answers records router and Unity answers as strings, and await insists on exactly one answer.
 * Notices to the game go to the separate notices list, and ID numbers for adults and minors come
 * from card. Time-based cases move pauseTime back and drive the activity controller through pause,
 * stop, restart and resume.
 */
package com.ms.sdk.plugin.policy;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.policy.bean.RemainderTime;
import com.ms.sdk.plugin.policy.manager.TimeCountManager;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.impl.MSUnityChannel;
import com.ms.sdk.plugin.unity.impl.MSUnityLogin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendStub;
import backend.PolicyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The policy plugin as Unity uses it, after the vivo channel login: remaining time, real-name
 * status and authentication, the privacy lists, guardian and phone verification, and the
 * anti-addiction notices.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    /**
     * Records router answers as "ok msg data" or "fail code msg", next to the "code|msg|data"
     * strings of the Unity answers it inherits.
     */
    static class Answers extends TestHost.Answers implements SDKRouterCallBack {
        @Override
        public void onSuccess(String msg, Object data) {
            calls.add("ok " + msg + " " + data);
        }

        @Override
        public void onFail(int code, String msg, Object data) {
            calls.add("fail " + code + " " + msg);
        }

        /** The answer, which must come exactly once (each woven body runs once). */
        @Override
        public String await() throws Exception {
            // Idling the main looper after the first answer lets any second answer posted there
            // arrive before the count is checked.
            TestHost.await(() -> !calls.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(calls.toString(), 1, calls.size());
            return calls.get(0);
        }
    }

    /**
     * Birth date 1990-01-01, so the holder is an adult; with the check digit worked out in card
     * this gives 110101199001011237.
     */
    private static final String ADULT = card("11010119900101123");
    /**
     * The birth date is 1 January of the year fifteen years back, so the holder is a minor in any
     * year the test runs.
     */
    private static final String MINOR = card("110101" + (Calendar.getInstance().get(Calendar.YEAR) - 15) + "0101123");
    private static final String CERTIFICATION = "/ms-player/sdk_/player/post/certificationByZxb";

    private BackendStub backend;
    private ActivityController<MSLDUnityActivity> controller;
    private MSLDUnityActivity activity;
    /**
     * Kept for the whole test; other answers use fresh instances.
     */
    private final Answers notices = new Answers();

    /** An ID card number: the first 17 digits and their GB 11643 check digit. */
    private static String card(String first17) {
        // Each of the 17 digits is multiplied by its weight and the sum taken modulo 11 picks the
        // check character. For "11010119900101123" the sum is 126, 126 mod 11 is 5, and the
        // character at index 5 is '7'.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the target's own class, so the field must be declared
        // there and not in a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void startAndLogin() throws Exception {
        backend = TestHost.backend();
        // Certifications from earlier tests would otherwise make a player look certified already.
        PolicyApi.certifications.clear();
        // the logic and the time count live as long as the process, here across tests
        MsPolicyApiLogic logic = MsPolicyApiLogic.getInstance();
        set(logic, "mActivityCount", 0);
        set(logic, "cacheRemainderTime", null);
        // not away: a login left from an earlier test checks no time at the start
        set(logic, "pauseTime", System.currentTimeMillis());
        // Clearing the cached certification and stopping the time count keep a minor from an
        // earlier test from limiting this one.
        logic.certificationInfoMap.clear();
        TimeCountManager.getImp().onDestroy();
        controller = Robolectric.buildActivity(MSLDUnityActivity.class).setup();
        activity = controller.get();
        activity.setNotifyCallBack(notices);
        // init and login each get their own Answers, so await checks that each answered exactly
        // once. The login answer must start with code 0.
        Answers init = new Answers();
        activity.init(init);
        init.await();
        Answers login = new Answers();
        MSUnityChannel.getInstance().login("vivo", login);
        assertTrue(login.await(), login.calls.get(0).startsWith("0|"));
        // Clears the notices and requests of start-up, so each test counts only its own.
        notices.calls.clear();
        backend.calls.clear();
    }

    private String authenticate(String name, String card) throws Exception {
        Answers answers = new Answers();
        MSUnityLogin.getInstance().msld_AuthenticationDirect(name, card, answers);
        return answers.await();
    }

    private int requests(String path) {
        int count = 0;
        // Reads an array copy, so requests recorded during the loop are not counted halfway.
        for (BackendStub.Call call : backend.calls.toArray(new BackendStub.Call[0])) {
            count += call.path.equals(path) ? 1 : 0;
        }
        return count;
    }

    private Dialog dialog() {
        // Null until a dialog has been shown.
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceToolsUtils.getid(id))).getText().toString();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceToolsUtils.getid(id)).performClick();
    }

    @Test
    public void remainderTimeOfAnAdultIsUnlimited() throws Exception {
        Answers answers = new Answers();
        MSUnityLogin.getInstance().msld_GetPolicyRemainderTime(answers);
        String answer = answers.await();
        assertTrue(answer, answer.startsWith("0|success|"));
        JSONObject data = new JSONObject(answer.substring("0|success|".length()));
        // -1 remaining play time with limitStatus "0" means no limit for an adult.
        assertEquals(-1, data.getLong("remainderPlayTime"));
        assertEquals("0", data.getString("limitStatus"));
    }

    @Test
    public void certificationInfoFollowsTheChannel() throws Exception {
        Answers answers = new Answers();
        MSUnityLogin.getInstance().msld_GetCertificationInfo(answers);
        JSONObject data = new JSONObject(answers.await().substring("0|success|".length()));
        // After the channel login the realNameStatus is 3.
        assertEquals(3, data.getInt("realNameStatus"));
    }

    @Test
    public void channelGivingNoCertificationMapMeansNoMinor() {
        MsPolicyApiLogic logic = MsPolicyApiLogic.getInstance();
        logic.certificationInfoMap.clear();
        // all that getCertificationInfo keeps when the channel answers no map
        logic.certificationInfoMap.put("phone", "");
        // With only the phone key in the map, isMinors must be false.
        assertFalse(logic.isMinors());
    }

    @Test
    public void popFlagAsksForTheNoticeUntilCertified() throws Exception {
        Answers before = new Answers();
        MSUnityLogin.getInstance().msld_GetPolicyCheckPopFlag(before);
        // Before certification the flag is 1, which asks for the notice; after certifying it is 0.
        assertEquals("0|success|1", before.await());
        assertEquals("0|Authentication successful|", authenticate("张三", ADULT));
        Answers after = new Answers();
        MSUnityLogin.getInstance().msld_GetPolicyCheckPopFlag(after);
        assertEquals("0|success|0", after.await());
    }

    @Test
    public void authenticationDirectChecksTheIdCard() throws Exception {
        // A 14-digit number and a Latin name are both refused with 111002 before any request, so
        // no certification is stored until the valid pair.
        assertEquals("111002|身份证号码格式不正确|身份证号码格式不正确", authenticate("张三", "11010119900101"));
        assertEquals("111002|姓名格式不正确|姓名格式不正确", authenticate("zhang", ADULT));
        assertEquals(0, PolicyApi.certifications.size());
        assertEquals("0|Authentication successful|", authenticate("张三", ADULT));
        assertEquals(1, PolicyApi.certifications.size());
    }

    @Test
    public void authenticationPanelSubmitsTheForm() throws Exception {
        Answers answers = new Answers();
        MSUnityLogin.getInstance().authenticationPanel(answers);
        Dialog dialog = dialog();
        assertEquals("实名认证", text(dialog, "tv_banner_title"));
        ((EditText) dialog.findViewById(ResourceToolsUtils.getid("tv_authentication_real_name"))).setText("张三");
        ((EditText) dialog.findViewById(ResourceToolsUtils.getid("tv_authentication_id_card"))).setText(ADULT);
        // Without the agreement box ticked, start sends no certification request. Ticking it and
        // pressing again submits the form and closes the dialog.
        click(dialog, "btn_authentication_start");
        assertEquals(0, requests(CERTIFICATION));
        click(dialog, "cb_agree");
        click(dialog, "btn_authentication_start");
        assertEquals("0|Authentication successful|", answers.await());
        assertTrue(!dialog.isShowing());
        assertEquals(1, PolicyApi.certifications.size());
    }

    @Test
    public void closingTheAuthenticationPanelFails() throws Exception {
        Answers answers = new Answers();
        MSUnityLogin.getInstance().authenticationPanel(answers);
        Dialog dialog = dialog();
        click(dialog, "ib_banner_close");
        // Closing answers -11001 "cancel" at once, which is why the calls are read without await.
        assertEquals("[-11001|cancel|]", answers.calls.toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void privacyDialogsShowTheServerListsAndAnswerOnClose() throws Exception {
        Answers permission = new Answers();
        MSUnityLogin.getInstance().msld_ShowPrivacySpectficationPermission(permission);
        // The permission dialog appears once its list is loaded. Of the items, four are shown and
        // the first is "查阅与复制".
        TestHost.await(() -> dialog() != null && dialog().isShowing());
        Dialog dialog = dialog();
        List<String> texts = new ArrayList<>();
        android.widget.LinearLayout items = (android.widget.LinearLayout) dialog.findViewById(ResourceToolsUtils.getid("ll_privacy_right_items"));
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        // the entry the server doesn't show is left out
        assertEquals(4, texts.size());
        assertEquals("查阅与复制", texts.get(0));
        click(dialog, "btn_privacy_right_close");
        assertEquals("[0|close|]", permission.calls.toString());

        String[] titles = {"个人信息收集清单", "个人信息访问方式", "第三方信息共享清单"};
        for (int i = 0; i < 3; i++) {
            Answers answers = new Answers();
            // The previous dialog is kept so the await waits for a new dialog to be showing, not
            // the one just closed. Each dialog shows its title and content longer than ten
            // characters, and closing it answers "0|close|".
            Dialog last = dialog();
            if (i == 0) MSUnityLogin.getInstance().msld_ShowPrivacySpectficationCollection(answers);
            if (i == 1) MSUnityLogin.getInstance().msld_ShowPrivacySpectficationPersonalAccess(answers);
            if (i == 2) MSUnityLogin.getInstance().msld_ShowPrivacySpectficationThirdPartyShare(answers);
            TestHost.await(() -> dialog() != last && dialog().isShowing());
            assertEquals(titles[i], text(dialog(), "tv_rich_text_title"));
            assertTrue(text(dialog(), "tv_rich_text_content").length() > 10);
            click(dialog(), "btn_rich_text_close");
            assertEquals("[0|close|]", answers.calls.toString());
        }
    }

    @Test
    public void guardianAuthorizationNeedsAnAdultGuardian() throws Exception {
        Answers minorGuardian = new Answers();
        MSUnityLogin.getInstance().msld_MinorsParentalAuthorizationDirect("李四", MINOR, "13800138000", "123456", minorGuardian);
        // A guardian whose card gives an age under 18 is refused; the adult card is accepted.
        assertEquals("111002|监护人须年满18周岁|监护人须年满18周岁", minorGuardian.await());
        Answers answers = new Answers();
        MSUnityLogin.getInstance().msld_MinorsParentalAuthorizationDirect("李四", ADULT, "13800138000", "123456", answers);
        assertEquals("0|success|", answers.await());
    }

    @Test
    public void realPersonPhoneNeedsACertifiedPlayer() throws Exception {
        Answers uncertified = new Answers();
        MSUnityLogin.getInstance().msld_RealPersonPhoneDirect("13800138000", "123456", uncertified);
        // Without certification the phone is refused. After it, the phone is stored on the only
        // certification.
        assertEquals("111002|请先完成实名认证|请先完成实名认证", uncertified.await());
        authenticate("张三", ADULT);
        Answers answers = new Answers();
        MSUnityLogin.getInstance().msld_RealPersonPhoneDirect("13800138000", "123456", answers);
        assertEquals("0|success|", answers.await());
        assertEquals("13800138000", PolicyApi.certifications.values().iterator().next().phone);
    }

    @Test
    public void minorBackInTheForegroundGetsThePlayLimitNotice() throws Exception {
        assertEquals("0|Authentication successful|", authenticate("王五", MINOR));
        // Stopping and then moving pauseTime 11 s back makes the return to the foreground count as
        // a return after time away.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // away for more than 10 s
        set(MsPolicyApiLogic.getInstance(), "pauseTime", System.currentTimeMillis() - 11000);
        controller.restart().resume();
        TestHost.await(() -> !notices.calls.isEmpty());
        assertTrue(notices.calls.get(0), notices.calls.get(0).startsWith("4:{"));
        // The notice has the form "4:{json}", so the JSON starts at index 2. It reports
        // limitStatus "1", and the local time count is left at zero.
        JSONObject data = new JSONObject(notices.calls.get(0).substring(2));
        assertEquals("1", data.getString("limitStatus"));
        assertEquals(0, TimeCountManager.getImp().checkLocalRemainTime());
    }

    @Test
    public void playTimeRunningOutInTheForegroundChecksAgain() throws Exception {
        final int[] asked = {0};
        backend.endpoint("/ms-compliance/sdk_/complianceV2/getChildManageTime", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                // The first ask answers one second left and no forced limit; every later ask
                // answers zero with forceTimeLimit "1".
                long left = asked[0]++ == 0 ? 1 : 0;
                return BackendStub.ok(new JSONObject().put("remainderPlayTime", left).put("forceTimeLimit", left > 0 ? "0" : "1")
                        .put("describe", "reallimit").put("hours", 0));
            }
        });
        try {
            controller.pause().stop();
            shadowOf(Looper.getMainLooper()).idle();
            set(MsPolicyApiLogic.getInstance(), "pauseTime", System.currentTimeMillis() - 11000);
            controller.restart().resume();
            // Waits until the first answer is in and the local count holds its one second. No
            // notice comes yet.
            TestHost.await(() -> asked[0] == 1 && TimeCountManager.getImp().checkLocalRemainTime() == 1);
            assertTrue(notices.calls.isEmpty());
            long end = System.currentTimeMillis() + 5000;
            // Each step sleeps 50 ms and advances the looper clock by a second, for at most five
            // real seconds, until the countdown runs out and the second ask yields notice 4.
            while (notices.calls.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
            assertTrue(notices.calls.toString(), notices.calls.get(0).startsWith("4:"));
        } finally {
            // Stops BackendStub's running state so the replaced endpoint's effects end with this
            // test.
            BackendStub.stopRunning();
        }
    }

    @Test
    public void minorWithoutGuardianIsAskedForOneAtLogin() throws Exception {
        authenticate("王五", MINOR);
        Answers login = new Answers();
        MSUnityChannel.getInstance().login("vivo", login);
        login.await();
        TestHost.await(() -> !notices.calls.isEmpty());
        // A second login of a certified minor with no guardian brings notice 15.
        assertTrue(notices.calls.get(0), notices.calls.get(0).startsWith("15:"));
    }

    @Test
    public void waitingCallersShareOneRemainingTimeRequest() throws Exception {
        Answers first = new Answers();
        Answers second = new Answers();
        // Both calls are made before any answer. Only one remaining-time request may go out, and
        // both callers get the same "ok success" answer.
        MsPolicyApiLogic.getInstance().checkRemainTime(activity, 1, first);
        MsPolicyApiLogic.getInstance().checkRemainTime(activity, 1, second);
        TestHost.await(() -> !first.calls.isEmpty() && !second.calls.isEmpty());
        assertEquals(1, requests("/ms-compliance/sdk_/complianceV2/getChildManageTime"));
        assertEquals(first.calls.get(0), second.calls.get(0));
        assertTrue(first.calls.get(0).startsWith("ok success"));
    }

    @Test
    public void limitNoticeWaitsForItsInterval() throws Exception {
        RemainderTime limited = new Gson().fromJson("{\"describe\":\"curfew\",\"forceTimeLimit\":\"1\",\"hours\":1}", RemainderTime.class);
        // The second call comes inside the notice's interval, so only one notice 11 reaches the
        // game.
        MsPolicyApiLogic.getInstance().playLimit(activity, limited);
        MsPolicyApiLogic.getInstance().playLimit(activity, limited);
        assertEquals(1, notices.calls.size());
        assertTrue(notices.calls.get(0).startsWith("11:"));
    }

    private String paymentLimit(String price) throws Exception {
        Answers answers = new Answers();
        Map<String, Object> params = new HashMap<>();
        params.put("pay_price", price);
        // Goes through the router like a payment would, with the price as pay_price, and returns
        // the single router answer.
        SDKRouter.getInstance().action(activity, "policy/paymentLimit", params, answers);
        return answers.await();
    }

    @Test
    public void paymentLimitByCertificationAndAge() throws Exception {
        // Before this test certifies anyone, 648 is not limited. After certifying a minor, 30
        // passes and 648 is forced with notice 6.
        assertEquals("ok no pay limit 2", paymentLimit("648"));
        authenticate("王五", MINOR);
        assertEquals("ok no pay limit 2", paymentLimit("30"));
        assertEquals("ok force pay limit 0", paymentLimit("648"));
        assertTrue(notices.calls.toString(), notices.calls.get(0).startsWith("6:"));
    }

    @Test
    public void uncertifiedPlayerMayNeitherPlayNorPay() throws Exception {
        // Turning off the channel flag and refreshing the certification leaves the player
        // uncertified.
        MsPolicyProvider.isChannel = false;
        MsPolicyApiLogic.getInstance().updateCertificationInfo();
        Answers answers = new Answers();
        MSUnityLogin.getInstance().msld_GetPolicyRemainderTime(answers);
        JSONObject data = new JSONObject(answers.await().substring("0|success|".length()));
        assertEquals("visitorlimit", data.getString("describe"));
        assertEquals("ok force pay limit 0", paymentLimit("6"));
        // The uncertified player gets the "visitorlimit" describe, a forced payment limit and
        // notice 7.
        assertTrue(notices.calls.get(0).startsWith("7:"));
    }

    @Test
    public void certificationInProgressRefreshesThenFails() throws Exception {
        backend.endpoint(CERTIFICATION, new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                return BackendStub.fail(111129, "认证中");
            }
        });
        try {
            assertEquals("111129|认证中|认证中", authenticate("张三", ADULT));
            // The in-progress code 111129 is passed through to the caller after exactly one
            // session info refresh.
            assertEquals(1, requests("/ms-account/sdk_/session/info"));
        } finally {
            BackendStub.stopRunning();
        }
    }
}
