package com.ms.sdk.plugin.update;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.plugin.unity.MSLDUnityActivity;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;
import com.ms.sdk.plugin.unity.impl.MSUnityUpdate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;

import backend.BackendStub;
import backend.UpdateApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * App update as Unity asks for it: the check, and the download and install of a newer APK the
 * backend stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String PACKAGE = "com.ledou.jjzd.vivo";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendStub backend;
    private MSLDUnityActivity activity;
    private File apk;
    private final List<String> answers = new ArrayList<>();
    private final IMsCallBack callback = new IMsCallBack() {
        @Override
        public void onCallBack(int code, String msg, Object data) {
            answers.add(code + "|" + msg + "|" + data);
        }
    };

    @Before
    public void up() throws Exception {
        backend = TestHost.backend();
        activity = Robolectric.buildActivity(MSLDUnityActivity.class).setup().get();
        apk = folder.newFile("new.apk");
        byte[] bytes = new byte[300000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(apk.toPath(), bytes);
    }

    @After
    public void down() {
        UpdateApi.hold(PACKAGE, null, null, false, false, null);
        BackendStub.stopRunning();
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
    public void checkUpdateAnswersNoneThenTheHeldNewerApk() throws Exception {
        MSUnityUpdate.getInstance().msld_CheckUpdate(callback);
        awaitAnswers(1);
        assertTrue(answers.get(0), answers.get(0).startsWith("0|success|"));
        assertTrue(answers.get(0).contains("\"update\":false"));

        UpdateApi.hold(PACKAGE, apk.getPath(), "1.0.0", false, false, "same");
        MSUnityUpdate.getInstance().msld_CheckUpdate(callback);
        awaitAnswers(2);
        assertTrue(answers.get(1).contains("\"update\":false"));

        UpdateApi.hold(PACKAGE, apk.getPath(), "1.0.10", true, false, "new levels");
        MSUnityUpdate.getInstance().msld_CheckUpdate(callback);
        awaitAnswers(3);
        JSONObject data = new JSONObject(answers.get(2).substring("0|success|".length()));
        assertTrue(data.getBoolean("update"));
        assertTrue(data.getBoolean("forceUpdate"));
        assertEquals("new levels", data.getString("updateTips"));
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(apk.toPath()));
        assertEquals(Long.toHexString(crc.getValue()), data.getString("crcValue"));
        assertFalse(data.getString("url").isEmpty());
    }
}
