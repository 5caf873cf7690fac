/*
 * Gives Unity read access to SDK data and to the debug switch. Config and SDK version are fetched
 * synchronously and serialised to JSON with Gson, and the custom config is read as raw text from
 * the app assets. The getters fall back to an empty string when the activity, application context
 * or result is missing.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.google.gson.Gson;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.utils.ResourceUtils;

public class MSUnitySdk extends MSUnityBase {

    private static MSUnitySdk instance;

    private MSUnitySdk() {
        TAG = "MSUnitySdk";
    }

    /**
     * Path, relative to the app assets, that getCustomConfig reads.
     */
    private static String customConfigFilePath = "msld/config/customConfig.json";

    public static MSUnitySdk getInstance() {
        if (instance == null) {
            instance = new MSUnitySdk();
        }
        return instance;
    }

    public String getConfig() {
        if (activity == null)
            return "";

        Object object = MSLDSDK.syncAction(activity, "coreData/getConfig", null);
        if (object == null)
            return "";

        // Gson serialises whatever object comes back: a map {a=1} becomes {"a":1}, and a plain
        // string comes back wrapped in quotes.
        return new Gson().toJson(object);
    }

    public String getSdkVersion() {
        if (activity == null)
            return "";

        Object object = MSLDSDK.syncAction(activity, "coreData/getSdkVersion", null);
        if (object != null) {
            return new Gson().toJson(object);
        }

        return "";
    }

    public String getCustomConfig() {
        if (ApplicationCache.get() == null)
            return "";

        String result = "";
        // Any read failure is printed and swallowed, so the method returns the empty string.
        try {
            result = ResourceUtils.readAssets2String(ApplicationCache.get(), customConfigFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    public void EnableDebug(boolean isEnable) {
        MSLDSDK.setDebugEnable(isEnable);
    }
}
