/*
 * These tests check the order in which the user agreement is looked up: memory cache, stored link,
 * link service, CDN page, saved file, then bundled asset. They also check where each source leaves
 * its result, including the prefetch started by init. State is read from four places. One is the
 * static CacheDataHandler.cache. Another is the "html" SharedPreferences, which hold stored links
 * keyed by file name. The third is the files in the external "html" directory. The last is the
 * stub's recorded calls, shortened to the method and the last path segment. Setup clears the
 * memory cache and deletes saved files before the activity starts.
 */
package com.ms.sdk.plugin.protocol.data.tools;

import com.ledou.jjzd.vivo.TestHost;
import com.ms.sdk.base.utils.ApplicationCache;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The order of the agreement sources (memory cache, stored link, link service, CDN page, file,
 * bundled asset) and the prefetch that SDK init starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CDNDataChainTest {
    /**
     * The three page names sorted as TreeSet.toString prints them, matching both awaitFiles() and
     * links().
     */
    private static final String NAMES = "[childPrivateAgreement.html, privateAgreement.html, userAgreement.html]";
    private final List<String> answers = new ArrayList<>();
    private final IMsCallBack cb = new IMsCallBack() {
        @Override
        public void onCallBack(int code, String msg, Object data) {
            // Unlike ProtocolTest, only the code and data are recorded, as "code|data".
            answers.add(code + "|" + data);
        }
    };
    private MSLDUnityActivity activity;

    @Before
    public void startUnity() {
        CacheDataHandler.cache.clear();
        deleteFiles();
        activity = Robolectric.buildActivity(MSLDUnityActivity.class).setup().get();
    }

    private String userAgreement() throws Exception {
        MSUnityLogin.getInstance().agreementDirect(cb);
        return answer();
    }

    private String answer() throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        return answers.remove(0);
    }

    private static File html(String name) {
        return new File(ApplicationCache.get().getExternalFilesDir("html"), name);
    }

    /** The pages saved, once all three are in memory and in files. */
    private static String awaitFiles() throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // html("") is the directory itself, so its list() holds the saved file names.
                return CacheDataHandler.cache.size() == 3 && html("").list().length == 3;
            }
        });
        return new TreeSet<>(java.util.Arrays.asList(html("").list())).toString();
    }

    private static void deleteFiles() {
        for (File file : html("").listFiles()) {
            // Every delete must succeed, so a leftover file cannot answer a later test.
            assertTrue(file.delete());
        }
    }

    private static String links() {
        // The sorted keys of the "html" preferences are the names that currently have a stored
        // link.
        return new TreeSet<>(ApplicationCache.get().getSharedPreferences("html", 0).getAll().keySet()).toString();
    }

    private static List<String> paths(BackendStub stub) {
        List<String> paths = new ArrayList<>();
        for (BackendStub.Call call : stub.calls) {
            // Keeps only the last path segment, so a GET to
            // /ms-pcsys/sdk_/agreement/v2/privacyPolicy is recorded as "GET privacyPolicy".
            paths.add(call.method + " " + call.path.substring(call.path.lastIndexOf('/') + 1));
        }
        return paths;
    }

    @Test
    public void withoutServerTheFileThenTheBundledAssetAnswer() throws Exception {
        BackendStub.stopRunning();
        // With no server and no saved file, the bundled asset answers.
        assertTrue(userAgreement().contains("<h1>用户协议</h1><p>本地版本（随游戏安装包提供）。</p>"));

        FileIOUtils.writeFileFromString(html("userAgreement.html").getPath(), "<h1>saved</h1>");
        // A saved file answers with a null version, because a file holds only the content.
        assertEquals("0|{\"version\":null,\"content\":\"<h1>saved</h1>\"}", userAgreement());

        // a stored link whose CDN is down is dropped
        SPUtils.getInstance("html").put("userAgreement.html", "{\"type\":\"userAgreement.html\",\"url\":\"http://127.0.0.1:28080/cdn/agreement/userAgreement.html\"}");
        // The answer still comes from the saved file after the stored link fails.
        assertEquals("0|{\"version\":null,\"content\":\"<h1>saved</h1>\"}", userAgreement());
        assertEquals("[]", links());
    }

    @Test
    public void memoryCacheThenStoredLinkComeBeforeTheLinkService() throws Exception {
        BackendStub stub = TestHost.backend();
        stub.calls.clear();
        // The first lookup asks the link service, then fetches the CDN page, and stores the link
        // as JSON with escaped slashes.
        String served = userAgreement();
        assertTrue(served.contains("<p>版本 1.0</p>"));
        assertEquals("[GET userAgreement, GET userAgreement.html]", paths(stub).toString());
        assertTrue(SPUtils.getInstance("html").getString("userAgreement.html").contains("\"url\":\"http:\\/\\/127.0.0.1:28080\\/cdn\\/agreement\\/userAgreement.html\""));

        stub.calls.clear();
        // The second lookup is answered from memory without a single request.
        assertEquals(served, userAgreement());
        assertTrue(stub.calls.isEmpty());

        CacheDataHandler.cache.clear();
        // With memory cleared, the stored link is used directly, so only the CDN page is fetched.
        assertTrue(userAgreement().contains("<p>版本 1.0</p>"));
        assertEquals("[GET userAgreement.html]", paths(stub).toString());
    }

    @Test
    public void initPrefetchesTheAgreementsAndLaterLaunchesReuseTheStoredLinks() throws Exception {
        BackendStub stub = TestHost.backend();
        stub.calls.clear();
        // Init answers and, in the background, posts one unionAgreement request, then saves all
        // three pages to memory, files and links.
        activity.init(cb);
        assertTrue(answer().startsWith("0|"));
        assertEquals(NAMES, awaitFiles());
        assertTrue(paths(stub).contains("POST unionAgreement"));
        assertEquals(NAMES, links());
        assertTrue(FileIOUtils.readFile2String(html("privateAgreement.html").getPath(), "utf-8").contains("<h1>隐私政策</h1>"));
        stub.calls.clear();
        // After the prefetch, the user agreement is served from memory with no requests.
        assertTrue(userAgreement().startsWith("0|{\"version\":\"1.0\",\"content\":\"<!DOCTYPE html>"));
        assertEquals("[]", paths(stub).toString());

        // the next launch: links from SP, pages fetched again, still under their names
        CacheDataHandler.cache.clear();
        deleteFiles();
        stub.calls.clear();
        activity.init(cb);
        assertTrue(answer().startsWith("0|"));
        assertEquals(NAMES, awaitFiles());
        // The TreeSet drops duplicates, so this proves the distinct requests were exactly the
        // three page fetches, with no link service call.
        assertEquals("[GET childPrivateAgreement.html, GET privateAgreement.html, GET userAgreement.html]", new TreeSet<>(paths(stub)).toString());
        assertEquals(NAMES, links());
    }
}
