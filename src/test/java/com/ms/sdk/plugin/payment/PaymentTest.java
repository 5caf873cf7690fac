package com.ms.sdk.plugin.payment;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;
import com.ms.sdk.plugin.unity.impl.MSUnityPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;

/**
 * Unity's payment calls on the started app, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private BackendStub backend;
    private final List<String> answers = new ArrayList<>();
    private final IMsCallBack callBack = new IMsCallBack() {
        @Override
        public void onCallBack(int code, String msg, Object data) {
            answers.add(code + "|" + msg + "|" + data);
        }
    };

    @Before
    public void up() throws Exception {
        backend = TestHost.backend();
        backend.calls.clear();
        Robolectric.buildActivity(MSLDUnityActivity.class).setup();
    }

    private void awaitAnswers(final int count) throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() >= count;
            }
        });
    }

    @Test
    public void checkRestrictionAsksTheLimitOfThePlayer() throws Exception {
        MSUnityPay.getInstance().checkRestriction("p1", callBack);
        awaitAnswers(1);
        assertEquals("0|success|{\"playerId\":\"p1\",\"paidAmount\":\"0\"}", answers.get(0));

        MSUnityPay.getInstance().checkRestriction("", callBack);
        assertEquals("-11005|PAY_PLAYER_ID cannot be empty|PAY_PLAYER_ID cannot be empty", answers.get(1));
        int limitCalls = 0;
        for (BackendStub.Call call : backend.calls) {
            if (call.path.endsWith("/checkPayLimit")) limitCalls++;
        }
        assertEquals(1, limitCalls);
    }

    @Test
    public void platformPayRoutesAnswerNoRoute() {
        MSUnityPay.getInstance().pay("p1", "cp1", "gems", "Gems", "", "6", "", "", callBack);
        MSUnityPay.getInstance().productPay("p1", "cp2", "gems", "Gems", "", "6", "gem6", "", "", callBack);
        MSUnityPay.getInstance().payMethodID("p1", "cp3", "gems", "Gems", "", "6", "2", "", "", callBack);
        assertEquals(3, answers.size());
        for (String answer : answers) {
            assertEquals("-14006|no route matched|no route matched", answer);
        }
    }

    @Test
    public void consumedReportOfAnUnknownOrderAnswersTheServersFailure() throws Exception {
        MSUnityPay.getInstance().orderConsumed("MS-none", callBack);
        awaitAnswers(1);
        assertEquals("20003|order not found|order not found", answers.get(0));
    }
}
