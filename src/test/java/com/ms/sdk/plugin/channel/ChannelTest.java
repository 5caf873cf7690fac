package com.ms.sdk.plugin.channel;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;
import com.ms.sdk.plugin.unity.callback.INotifyCallBack;
import com.ms.sdk.plugin.unity.impl.MSUnityChannel;
import com.ms.sdk.plugin.unity.impl.MSUnityLogin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The vivo channel as Unity uses it: init, then the channel login through vivo's sign-in and the
 * backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    static class Answers implements IMsCallBack, INotifyCallBack {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCallBack(int code, String msg, Object data) {
            calls.add(code + "|" + msg + "|" + data);
        }

        @Override
        public void onNotify(int type, String msg) {
            calls.add(type + ":" + msg);
        }
    }

    private BackendStub backend;
    private MSLDUnityActivity activity;

    @Before
    public void startUnity() throws Exception {
        backend = TestHost.backend();
        activity = Robolectric.buildActivity(MSLDUnityActivity.class).setup().get();
        final Answers init = new Answers();
        activity.init(init);
        TestHost.await(() -> !init.calls.isEmpty());
        assertEquals("[0|vivo channel sdk init success|vivo channel sdk init success]", init.calls.toString());
    }

    private String login() throws Exception {
        final Answers answers = new Answers();
        MSUnityChannel.getInstance().login("vivo", answers);
        TestHost.await(() -> !answers.calls.isEmpty());
        return answers.calls.get(0);
    }

    @Test
    public void channelLoginGivesUnityTheLoginData() throws Exception {
        String answer = login();
        assertTrue(answer, answer.startsWith("0|渠道登录成功|{"));
        JSONObject data = new JSONObject(answer.substring(answer.indexOf('{')));
        String playerId = data.getJSONObject("player").getString("playerId");
        assertEquals(playerId, backend.players.get(data.getString("accessToken")));
        assertEquals(playerId, MSUnityLogin.getInstance().msld_GetUserPlayerId());
        assertEquals(data.getString("accessToken"), MSUnityLogin.getInstance().msld_GetUserTokenKey());
        assertEquals("Bearer", MSUnityLogin.getInstance().msld_GetUserTokenType());
    }
}
