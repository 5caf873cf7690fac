/*
 * Starts MSLDUnityActivity before each test, initializes it with an Answers collector and checks
 * the init answer, then drives MSUnityChannel, MSUnityLogin and SDKRouter routes the way the game
 * calls them. Answers arrive as "code|msg|data" strings read in order through await, while notes
 * collects the activity's notify callbacks. Logins go through VivoUnionSDK and the BackendStub,
 * whose players map ties each access token to a player id. Some tests reach private code by
 * reflection: the login breaker's fuseTime field and the price conversion method.
 */
package com.ms.sdk.plugin.channel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ledou.jjzd.vivo.TestHost;
import com.ledou.jjzd.vivo.TestHost.Answers;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.constant.param.SdkParam;
import com.ms.sdk.core.data.ParamsWrapper;
import com.ms.sdk.plugin.channel.vivo.leisure.MsVivoLeisureProvider;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.impl.MSUnityChannel;
import com.ms.sdk.plugin.unity.impl.MSUnityLogin;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vivo channel as Unity uses it: init, then the channel's calls through the bridges, vivo's
 * stand-in and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private BackendStub backend;
    private MSLDUnityActivity activity;
    /**
     * Receives the activity's notify callbacks, read as "code:data" strings such as "2:null" after
     * logout.
     */
    private final Answers notes = new Answers();
    private final Answers answers = new Answers();
    private final MSUnityChannel channel = MSUnityChannel.getInstance();

    @Before
    public void startUnity() throws Exception {
        backend = TestHost.backend();
        activity = Robolectric.buildActivity(MSLDUnityActivity.class).setup().get();
        activity.setNotifyCallBack(notes);
        activity.init(answers);
        // Every test depends on this init answer; a failed init stops the test before any channel
        // call.
        assertEquals("0|vivo channel sdk init success|vivo channel sdk init success", answers.await());
    }

    /**
     * Fails the test unless the login succeeds, then parses the JSON that starts at the first "{",
     * which carries player and accessToken.
     */
    private JSONObject login() throws Exception {
        channel.login("vivo", answers);
        String answer = answers.await();
        assertTrue(answer, answer.startsWith("0|渠道登录成功|{"));
        return new JSONObject(answer.substring(answer.indexOf('{')));
    }

    /**
     * fuseTime is a private static field of MsChannelProxyProvider, so it is read and written with
     * a null target.
     */
    private static Field fuseTime() throws Exception {
        Field field = MsChannelProxyProvider.class.getDeclaredField("fuseTime");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void channelLoginGivesUnityTheLoginDataAndKeepsTheLogin() throws Exception {
        JSONObject data = login();
        String playerId = data.getJSONObject("player").getString("playerId");
        // The player id given to the game is the one the backend stored for that access token.
        assertEquals(playerId, backend.players.get(data.getString("accessToken")));
        MSUnityLogin login = MSUnityLogin.getInstance();
        assertEquals(playerId, login.msld_GetUserPlayerId());
        assertEquals(data.getString("accessToken"), login.msld_GetUserTokenKey());
        assertEquals("Bearer", login.msld_GetUserTokenType());
        assertEquals(playerId, new JSONObject(login.getUserInfo()).getJSONObject("player").getString("playerId"));
        assertFalse(login.getDeviceId().isEmpty());
        // the same vivo account logs in as the same player
        assertEquals(playerId, login().getJSONObject("player").getString("playerId"));
    }

    @Test
    public void accountLoginRoutesAreServedByTheChannelLogin() throws Exception {
        MSUnityLogin login = MSUnityLogin.getInstance();
        // Three login entry points are issued together and answered in order, each carrying the
        // player id MSUnityLogin then holds.
        login.showLoginPanel(answers);
        login.autoLogin(answers);
        login.guestLogin(answers);
        for (int i = 0; i < 3; i++) {
            String answer = answers.await();
            assertTrue(answer, answer.startsWith("0|login success|{"));
            assertEquals(login.msld_GetUserPlayerId(), new JSONObject(answer.substring(answer.indexOf('{'))).getJSONObject("player").getString("playerId"));
        }
    }

    @Test
    public void logoutEndsTheLoginAndTellsTheGame() throws Exception {
        login();
        channel.logout(answers);
        assertEquals("0|logout success|logout success", answers.await());
        // The game is also notified through notes, separately from the logout answer.
        assertEquals("2:null", notes.await());
        assertEquals("", MSUnityLogin.getInstance().msld_GetUserPlayerId());
        assertEquals("", MSUnityLogin.getInstance().msld_GetUserTokenKey());
        // The login route agrees that nobody is logged in.
        assertEquals(Boolean.FALSE, SDKRouter.getInstance().syncAction(activity, "login/isLogined", null));

        login();
        // Switching accounts also clears the stored login.
        channel.switchAccount(answers);
        assertEquals("0|switch account success|null", answers.await());
        assertEquals("", MSUnityLogin.getInstance().msld_GetUserPlayerId());
    }

    /**
     * Counts backend calls whose path ends in "/login", iterating over an array copy of the call
     * log.
     */
    private int loginCalls() {
        int count = 0;
        for (BackendStub.Call call : backend.calls.toArray(new BackendStub.Call[0])) {
            if (call.path.endsWith("/login")) count++;
        }
        return count;
    }

    @Test
    public void breakerArmedBy429HoldsLoginsFor10Seconds() throws Exception {
        try {
            // With the backend stopped the first login fails with -11002; a fresh backend is then
            // started for the rest.
            BackendStub.stopRunning();
            channel.login("vivo", answers);
            assertTrue(answers.await().startsWith("-11002|"));
            backend = TestHost.backend();
            // Five logins succeed; the sixth is answered 429 and leaves no player logged in.
            for (int i = 0; i < 5; i++) {
                login();
            }
            channel.login("vivo", answers);
            assertTrue(answers.await().startsWith("429|"));
            assertEquals("", MSUnityLogin.getInstance().msld_GetUserPlayerId());

            int calls = loginCalls();
            // With the breaker armed the login is answered without contacting the backend: the
            // count of /login calls stays the same.
            channel.login("vivo", answers);
            assertEquals("10010012|网络拥堵，请稍后再试|网络拥堵，请稍后再试", answers.await());
            assertEquals(calls, loginCalls());

            // Moving fuseTime back 10001 ms puts it just past the 10-second hold, so the next
            // login reaches the backend again (calls + 1) and meets 429 once more.
            fuseTime().set(null, System.currentTimeMillis() - 10001);
            channel.login("vivo", answers);
            assertTrue(answers.await().startsWith("429|"));
            assertEquals(calls + 1, loginCalls());
        } finally {
            // The field is static, so it is restored even when an assertion fails, keeping the
            // breaker from carrying into later tests.
            fuseTime().set(null, -1L);
        }
    }

    @Test
    public void exitAsksThePlayerAndCancelMapsToChannelFailure() throws Exception {
        // Negative is clicked first and positive second, so the answers come back as channel
        // failure and then exit success.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            channel.exit(answers);
            // The dialog appears asynchronously; it is dismissed after the click so the next
            // round's wait does not find the old dialog still showing.
            TestHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((AlertDialog) dialog).getButton(button).performClick();
            dialog.dismiss();
        }
        assertEquals("-11001|渠道退出失败|渠道退出失败", answers.await());
        assertEquals("0|exit success|exit success", answers.await());
    }

    @Test
    public void certificationComesFromVivoWithAgeOnlyWhenSignedIn() throws Exception {
        // Before login the certification is unknown, with realNameStatus 0 and age -1.
        channel.getCertificationInfo(answers);
        assertEquals("0|SCUESS|{\"msg\":\"unknow\",\"realNameStatus\":0,\"age\":-1}", answers.await());
        login();
        channel.showCertificationView(answers);
        // After login the answer carries realNameStatus 3 and age 18.
        assertEquals("0|SCUESS|{\"msg\":\"已实名认证，用户已成年\",\"realNameStatus\":3,\"age\":18}", answers.await());
        Map certification = (Map) SDKRouter.getInstance().syncAction(activity, "channelProxy/getPolicyCertification", null);
        // The policy route gives the same result as flags: realNameFlag 1, minors 0, age 18.
        assertEquals("1/0/18", certification.get("realNameFlag") + "/" + certification.get("minors") + "/" + certification.get("age"));
    }

    @Test
    public void vivoStartTakesAMissingChannelSdkParam() {
        // The test passes if appOnCreate and the work it posts run without throwing when the
        // channel SDK param is null.
        ParamsWrapper.get().put(SdkParam.KEY_CHANNEL_SDK_PARAM, null);
        new MsVivoLeisureProvider().appOnCreate(RuntimeEnvironment.getApplication());
        // Runs the tasks appOnCreate queued on the main looper, so their failures surface inside
        // this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void supportFlagsComeFromSupportJson() {
        assertFalse(channel.isSupportSwitchAccount());
        assertFalse(channel.isSupportLogout());
        assertTrue(channel.isSupportExit());
        assertTrue(channel.isSupportGetCertification());
        assertTrue(channel.isSupportCertification());
        assertFalse(channel.isSupport("floatView"));
        assertEquals(1, SDKRouter.getInstance().syncAction(activity, "channelProxy/getPolicy", null));
    }

    @Test
    public void roleReportAnswersAndMissingFeaturesAnswerNoRoute() throws Exception {
        channel.report("1", "r1", "10", "hero", "0", "s1", "server", "0", "0", "0", "0", "0", "z1", "zone", answers);
        assertEquals("0|report success|report success", answers.await());
        // A feature with no route is answered -14006 through the game callback.
        channel.deleteAccount("{}", answers);
        assertEquals("-14006|no route matched|no route matched", answers.await());
    }

    @Test
    public void vivoPaymentIsUnpaidUnlessTheTestSetsItThenTheOrderIsConsumed() throws Exception {
        login();
        final List<String> results = new ArrayList<>();
        SDKRouterCallBack<Object> callBack = new SDKRouterCallBack<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                results.add(msg + "|" + data);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                results.add(code + "|" + msg);
            }
        };
        Map<String, Object> order = new HashMap<>();
        order.put("orderNo", "o1");
        order.put("pay_price", "6");
        order.put("productName", "gems");
        SDKRouter.getInstance().action(activity, "channelProxy/pay", order, callBack);
        TestHost.await(() -> results.size() == 1);
        // With answerPaid left off, VivoUnionSDK fails the payment.
        assertEquals("-11001|vivo sdk pay error", results.get(0));
        channel.orderConsumed("o1", answers);
        // Consuming an order that was never paid fails, and the message names the order.
        assertEquals("-11001| list  is null  o1|", answers.await());
        try {
            // Makes VivoUnionSDK report payment; reset in finally so other tests start unpaid.
            VivoUnionSDK.answerPaid(true);
            SDKRouter.getInstance().action(activity, "channelProxy/pay", order, callBack);
            TestHost.await(() -> results.size() == 2);
        } finally {
            VivoUnionSDK.answerPaid(false);
        }
        // the pay interceptor has created the order on the backend: vivo pays that order
        String orderNo = results.get(1).substring("vivo|".length());
        assertTrue(orderNo.startsWith("MS"));
        channel.orderConsumed(orderNo, answers);
        assertEquals("0| report order  " + orderNo + "| report order  " + orderNo, answers.await());
    }

    @Test
    public void vivoAmountInFenKeepsTheCents() throws Exception {
        // getVaildPrice is private static, named as in the code; it turns a price into hundredths:
        // "0.59" gives 59, "4.45" gives 445 and the whole "6" gives 600.
        Method price = Class.forName("com.ms.sdk.plugin.channel.vivo.leisure.MsVivoLeisureLogic").getDeclaredMethod("getVaildPrice", String.class);
        price.setAccessible(true);
        assertEquals("59 445 600", price.invoke(null, "0.59") + " " + price.invoke(null, "4.45") + " " + price.invoke(null, "6"));
    }

    @Test
    public void twoConsumeReportsBeforeTheMissOrderAnswerBothReport() throws Exception {
        login();
        try {
            VivoUnionSDK.answerPaid(true);
            for (String orderNo : new String[]{"a1", "a2"}) {
                // Pays a1 and a2 straight through VivoUnionSDK with a no-op callback, so both are
                // paid before any consume report.
                VivoUnionSDK.payV2(activity, new VivoPayInfo.Builder().setCpOrderNo(orderNo).build(), (code, info) -> { });
            }
        } finally {
            VivoUnionSDK.answerPaid(false);
        }
        // Both consumes are sent back to back, before either is answered, and each must still
        // report.
        channel.orderConsumed("a1", answers);
        channel.orderConsumed("a2", answers);
        TestHost.await(() -> answers.calls.size() == 2);
        // The payment ids differ per run, so each "vivo" id is replaced by "[pay]" before
        // comparing.
        assertEquals("[0| report order  [pay]| report order  [pay], 0| report order  [pay]| report order  [pay]]",
                answers.calls.toString().replaceAll("vivo[-0-9a-f]+", "pay"));
    }
}
