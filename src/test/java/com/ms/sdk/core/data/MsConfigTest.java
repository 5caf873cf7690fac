/*
 * Writes a cached msConfig.json to app storage with MsFileUtil, runs MsConfig.parse and reads the
 * merged values from ParamsWrapper. When the cache's channel_identifier matches the bundled
 * asset's, the cached channel ids are kept while ms_app_id still comes from the asset; when it
 * differs, the asset's values win and the cached file is rewritten.
 */
package com.ms.sdk.core.data;

import android.content.Context;

import com.ms.sdk.base.utils.MsFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * msConfig.json against the copy cached on app storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MsConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file parse reads as the cached copy; the second test shows parse also writes the asset's
     * content back to it.
     */
    private static final String CACHE = "config/msConfig.json";

    @Test
    public void cacheOfTheSameChannelKeepsItsChannelIds() {
        // Same channel as the asset, with a differing ms_app_id to show which source each key
        // comes from.
        MsFileUtil.saveFileFromString(context, CACHE, "{\"channel_identifier\":\"vivo\",\"ms_channel_id\":\"777\",\"ms_channel_group_id\":\"9\",\"ms_app_id\":\"other\"}");
        assertTrue(MsConfig.parse(context));
        assertEquals("777", ParamsWrapper.get().getParam("ms_channel_id"));
        assertEquals("9", ParamsWrapper.get().getParam("ms_channel_group_id"));
        // The app id is the asset's, not the cached "other".
        assertEquals("20231", ParamsWrapper.get().getParam("ms_app_id"));
    }

    @Test
    public void cacheOfAnotherChannelIsReplacedByTheAsset() {
        // A different channel identifier, so the cached ids must be dropped.
        MsFileUtil.saveFileFromString(context, CACHE, "{\"channel_identifier\":\"oppo\",\"ms_channel_id\":\"777\"}");
        assertTrue(MsConfig.parse(context));
        assertEquals("10018", ParamsWrapper.get().getParam("ms_channel_id"));
        // After parse the cache holds the asset's channel identifier.
        assertTrue(MsFileUtil.readMsFile2String(context, CACHE).contains("\"vivo\""));
    }
}
