/*
 * Exercises the Unity payment calls of the game activity against BackendStub and PayApi's
 * in-memory orders. Before each test up builds and initializes the activity, logs in through the
 * channel and then clears the recorded answers and calls, so each test sees only its own.
 * channelPay places a channel payment, order reads the single stored order, and paths lists the
 * order, payment and child-amount requests with their prefix removed. Answers are compared as
 * "code|msg|data" strings, and notify answers as "code:data".
 */
package com.ms.sdk.plugin.payment;

import android.os.Looper;

import com.ledou.jjzd.vivo.TestHost;
import com.ledou.jjzd.vivo.TestHost.Answers;
import com.ms.sdk.base.router.facade.Postcard;
import com.ms.sdk.base.router.facade.callback.InterceptorCallback;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.core.callback.MSLDPayCallback;
import com.ms.sdk.plugin.payment.logic.pay.MsRealPay;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.impl.MSUnityChannel;
import com.ms.sdk.plugin.unity.impl.MSUnityPay;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendStub;
import backend.PayApi;
import backend.PolicyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's payment calls on the started app, logged in through the vivo channel, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private BackendStub backend;
    private MSLDUnityActivity activity;
    /**
     * Shared by the notify callback, init and every call here, so all answers land in one list in
     * arrival order.
     */
    private final Answers answers = new Answers();

    @Before
    public void up() throws Exception {
        backend = TestHost.backend();
        PayApi.orders.clear();
        // The activity is kept so that later tests can use it as a context. Two answers are
        // expected before login is complete, and the second must be the channel login's success.
        activity = Robolectric.buildActivity(MSLDUnityActivity.class).setup().get();
        activity.setNotifyCallBack(answers);
        activity.init(answers);
        MSUnityChannel.getInstance().login("vivo", answers);
        awaitAnswers(2);
        assertTrue(answers.calls.toString(), answers.calls.get(1).startsWith("0|渠道登录成功|"));
        answers.calls.clear();
        backend.calls.clear();
    }

    @After
    public void down() {
        // Resets the channel SDK's static choice so the next test starts with unpaid payments.
        VivoUnionSDK.answerPaid(false);
    }

    private void awaitAnswers(final int count) throws Exception {
        TestHost.await(() -> answers.calls.size() >= count);
    }

    private void channelPay(String productType, String price) {
        // The first argument is the product type: the paths below show "0" creating a product
        // order and "1" a common order. Player "p1" and "cp1" are fixed, and the other optional
        // fields are empty.
        MSUnityChannel.getInstance().pay(productType, "gem6", "Gems", price, "CNY", "p1", "cp1", "", "6 gems",
                "Gems", "", "", "", "", answers);
    }

    /** The only order on the stand-in. */
    private JSONObject order() {
        // Fails unless exactly one order exists, so the assertions that use it also prove no
        // second order was made.
        assertEquals(1, PayApi.orders.size());
        return PayApi.orders.values().iterator().next();
    }

    /** The payment's requests (login's later ones left out). */
    private String paths() {
        List<String> paths = new ArrayList<>();
        // Iterates a copy, so requests still being recorded during the loop do not change it. Only
        // the part after the last "sdk_/" is kept: "/ms-payment/sdk_/order-api/close" becomes
        // "order-api/close".
        for (BackendStub.Call call : new ArrayList<>(backend.calls)) {
            if (call.path.matches(".*(order-api|payment-api|ChildManageAmount).*")) paths.add(call.path.substring(call.path.lastIndexOf("sdk_/") + 5));
        }
        return paths.toString();
    }

    @Test
    public void channelProductPayUnpaidAnswersFailAndClosesTheOrder() throws Exception {
        channelPay("0", "6");
        awaitAnswers(1);
        assertEquals("-11001|vivo sdk pay error|vivo sdk pay error", answers.calls.get(0));
        // The close request may come after the answer to the game, so the test waits for the order
        // state instead of reading it once.
        TestHost.await(() -> "closed".equals(order().getString("state")));
        assertEquals("[complianceV2/getChildManageAmount, order-api/create/product, order-api/close]", paths());
    }

    @Test
    public void payResultAfterTheActivityIsClearedStillReachesTheGame() throws Exception {
        channelPay("0", "6");
        // Clearing the activity right after the call must not drop the result: the failure still
        // reaches the callback.
        MSUnityChannel.getInstance().delActivity();
        awaitAnswers(1);
        assertEquals("-11001|vivo sdk pay error|vivo sdk pay error", answers.calls.get(0));
    }

    @Test
    public void channelPayPaidCompletesAndSubmitsTheOrderVivoWasGiven() throws Exception {
        VivoUnionSDK.answerPaid(true);
        channelPay("1", "0.01");
        awaitAnswers(1);
        assertEquals("0|pay done|pay done", answers.calls.get(0));
        TestHost.await(() -> "paid".equals(order().getString("state")));
        assertEquals("[complianceV2/getChildManageAmount, order-api/create/common, order-api/submit]", paths());
        String orderNo = order().getString("orderNo");
        // The order number reported consumed is the one the server created; the channel answers
        // with a message that repeats it.
        MSUnityChannel.getInstance().orderConsumed(orderNo, answers);
        awaitAnswers(2);
        assertEquals("0| report order  " + orderNo + "| report order  " + orderNo, answers.calls.get(1));
    }

    @Test
    public void paidOrderIsPolledWhilePollingAndReportedConsumed() throws Exception {
        VivoUnionSDK.answerPaid(true);
        channelPay("0", "6");
        awaitAnswers(1);
        TestHost.await(() -> "paid".equals(order().getString("state")));
        String first = order().getString("orderNo");
        // Polling answers with notify code 3 and the paid order's number.
        MSUnityPay.getInstance().startOrderPollin("p1");
        awaitAnswers(2);
        assertEquals("3:" + first, answers.calls.get(1));

        MSUnityPay.getInstance().stopOrderPollin();
        PayApi.orders.clear();
        channelPay("0", "6");
        awaitAnswers(3);
        TestHost.await(() -> "paid".equals(order().getString("state")));
        // After polling stops, a second paid order plus thirty seconds of looper time must add no
        // poll notice. The answers stay at three: the first pay, the poll and the second pay.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, answers.calls.size());

        MSUnityPay.getInstance().orderConsumed(order().getString("orderNo"), answers);
        awaitAnswers(4);
        assertEquals("0|success|success", answers.calls.get(3));
        assertEquals("consumed", order().getString("state"));
    }

    @Test
    public void secondPayWhilePayingAnswersBusyUntilTheFiveSecondsPass() throws Exception {
        // The create answer is delayed a second and then fails, which keeps the first payment in
        // progress.
        backend.endpoint("/ms-payment/sdk_/order-api/create/common", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                Thread.sleep(1000);
                return BackendStub.fail(20009, "slow server");
            }
        });
        try {
            channelPay("1", "6");
            // The second call comes before the first is answered and is refused at once with
            // -15010. That is the only answer so far, since the first is still waiting on the
            // server.
            channelPay("1", "6");
            assertEquals("[-15010|正在支付中，请稍后再试|正在支付中，请稍后再试]", answers.calls.toString());
            // Five seconds of looper time clear the busy state, so the third call is accepted and
            // later fails like the first.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            channelPay("1", "6");
            awaitAnswers(3);
            assertEquals("20009|slow server|slow server", answers.calls.get(1));
            assertEquals("20009|slow server|slow server", answers.calls.get(2));
        } finally {
            // Registering PayApi again puts back its own endpoints in place of the slow one.
            PayApi.register(backend);
        }
    }

    @Test
    public void preOrderOfAProductIsClosedWhenThePayIsCancelledAndTheGameHearsCancel() throws Exception {
        final List<String> outcomes = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("pay_price", "6");
        params.put("playerId", "p1");
        params.put("productList", "[{\"productId\":\"gem6\",\"quantity\":1}]");
        params.put("isPreOrder", true);
        // The router callback passes success and failure to the payment callback, as the game's
        // own callback would get them. The outcomes list shows which of complete, cancel or fail
        // the payment callback turns them into.
        final MSLDPayCallback payCallback = new MSLDPayCallback() {
            @Override
            public void onComplete() {
                outcomes.add("complete");
            }

            @Override
            public void onCancel() {
                outcomes.add("cancel");
            }

            @Override
            public void onFail(int code, String msg) {
                outcomes.add(code + " " + msg);
            }
        };
        // as MSLDSDK.action hands the game's callback to the router
        final Postcard postcard = new Postcard(activity, "channelProxy/pay", params, new SDKRouterCallBack() {
            @Override
            public void onSuccess(String msg, Object data) {
                payCallback.onSuccess(msg, data);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                payCallback.onFail(code, msg, data);
            }
        });
        // The interceptor records the product list handed to the next step and then answers
        // -15006. The expected outcomes show that code reaching the game as cancel, and the
        // pre-order being closed.
        new MsRealPay().execute(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard target) {
                outcomes.add("target " + target.getParameter().get("productResponseList"));
                target.getSdkRouterCallBack().onFail(-15006, "vivo sdk pay cancel", null);
            }

            @Override
            public void onInterrupt(Throwable exception) {
            }
        });
        TestHost.await(() -> outcomes.size() == 2 && "closed".equals(order().getString("state")));
        assertEquals("[target {\"productId\":\"gem6\",\"productName\":\"\",\"amount\":\"6\"}, cancel]", outcomes.toString());
        assertEquals("[complianceV2/getChildManageAmount, order-api/create/product/pre, order-api/close]", paths());
    }

    @Test
    public void forcedPaymentLimitStopsThePayBeforeAnyOrder() throws Exception {
        // The limit answer carries paymentLimit "1" and the tip "limited".
        backend.endpoint("/ms-compliance/sdk_/complianceV2/getChildManageAmount", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                return BackendStub.ok(new JSONObject().put("enabled", 0).put("describe", "minors").put("hours", 0)
                        .put("paymentLimit", "1").put("tips", "limited"));
            }
        });
        try {
            channelPay("1", "6");
            awaitAnswers(2);
        } finally {
            PolicyApi.register(backend);
        }
        // The game first gets notice 6 with limitStatus and the tip as reason, then the failure.
        // Only the limit request is made, and no order is created.
        assertEquals("[6:{\"limitStatus\":\"1\",\"limitReason\":\"limited\"}, -11001|force pay limit|force pay limit]", answers.calls.toString());
        assertEquals("[complianceV2/getChildManageAmount]", paths());
        assertTrue(PayApi.orders.isEmpty());
    }

    @Test
    public void checkRestrictionAsksTheLimitOfThePlayer() throws Exception {
        MSUnityPay.getInstance().checkRestriction("p1", answers);
        awaitAnswers(1);
        assertEquals("0|success|{\"playerId\":\"p1\",\"paidAmount\":\"0\"}", answers.calls.get(0));

        // An empty player id is answered at once with -11005 and no request, so the server saw
        // only one checkPayLimit call.
        MSUnityPay.getInstance().checkRestriction("", answers);
        assertEquals("-11005|PAY_PLAYER_ID cannot be empty|PAY_PLAYER_ID cannot be empty", answers.calls.get(1));
        int limitCalls = 0;
        for (BackendStub.Call call : backend.calls) {
            if (call.path.endsWith("/checkPayLimit")) limitCalls++;
        }
        assertEquals(1, limitCalls);
    }

    @Test
    public void platformPayRoutesAnswerNoRoute() {
        // Each call is answered with -14006 at once, without waiting.
        MSUnityPay.getInstance().pay("p1", "cp1", "gems", "Gems", "", "6", "", "", answers);
        MSUnityPay.getInstance().productPay("p1", "cp2", "gems", "Gems", "", "6", "gem6", "", "", answers);
        MSUnityPay.getInstance().payMethodID("p1", "cp3", "gems", "Gems", "", "6", "2", "", "", answers);
        assertEquals(3, answers.calls.size());
        for (String answer : answers.calls) {
            assertEquals("-14006|no route matched|no route matched", answer);
        }
    }

    @Test
    public void consumedReportOfAnUnknownOrderAnswersTheServersFailure() throws Exception {
        // The server's failure code and message reach the game unchanged.
        MSUnityPay.getInstance().orderConsumed("MS-none", answers);
        awaitAnswers(1);
        assertEquals("20003|order not found|order not found", answers.calls.get(0));
    }
}
