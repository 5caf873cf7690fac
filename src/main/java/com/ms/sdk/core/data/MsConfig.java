/*
 * Loads three JSON asset files in parallel and merges each one's key-value pairs into the shared
 * ParamsWrapper store. parse starts one task per file on ThreadPoolUtil's pool, blocks until every
 * task has counted down a latch, and returns false if any task failed. The main config may be
 * AES-encrypted; its key is built from the app name, version and package name that MsParams stores
 * in ParamsWrapper before calling parse. That config is also cached in an app file, and a matching
 * cached channel identifier lets the cached channel IDs override the asset's. The other two tasks
 * read a "_door" variant of their asset when it exists.
 */
package com.ms.sdk.core.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.utils.MsAesUtil;
import com.ms.sdk.base.utils.MsFileUtil;
import com.ms.sdk.core.manager.ResourceLoader;
import com.ms.sdk.utils.ResourceUtils;
import com.ms.sdk.utils.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MsConfig {
    /**
     * Name of the main config asset and also of its cached copy under the app's config directory.
     */
    private static String configFileName = "msConfig.json";
    private static String TAG = "core-MsConfig";
    private static final String sdkConfigFilePath = "msld/config/msSdkConfig";
    private static final String companyConfigFilePath = "msld/config/msCompanyConfig";
    /**
     * Built once at class initialisation from configFileName, so reassigning configFileName later
     * would not change this path.
     */
    private static String configFilePath = "msld/config/" + configFileName;
    /**
     * Keys read from the main config; the identifier decides whether the cached channel and group
     * IDs are reused.
     */
    private static final String CHANNEL_IDENTIFIER = "channel_identifier";
    private static final String MS_CHANNEL_ID = "ms_channel_id";
    private static final String MS_CHANNEL_GROUP_ID = "ms_channel_group_id";

    public static boolean parse(final Context context) {
        List<ParseTask> tasks = new ArrayList<>();
        tasks.add(new MsConfigParseTask());
        tasks.add(new MsSdkConfigParseTask());
        tasks.add(new MsCompanyConfigParseTask());

        // One count per task, so await returns only after all three tasks have called countDown.
        final CountDownLatch countDownLatch = new CountDownLatch(tasks.size());
        // A one-element array lets the anonymous runnables write a shared flag; tasks only ever
        // set it to false, so the order in which they finish does not matter.
        final boolean[] success = {true};
        for (final ParseTask task : tasks) {
            ThreadPoolUtil.get().execute(new Runnable() {
                @Override
                public void run() {
                    if (!task.parse(context)) {
                        success[0] = false;
                    }
                    countDownLatch.countDown();
                }
            });
        }
        try {
            // If this thread is interrupted, the method returns at once with whatever the flag
            // holds, possibly before every task has finished.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return success[0];
    }

    /**
     * Probes by opening the asset, then closes the stream.
     */
    private static boolean isExistAssetsFile(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        try {
            // Any IOException, not only a missing file, makes this report false.
            assetManager.open(filePath).close();
            MSLog.d(TAG, filePath + "文件存在！！！！");
            return true;
        } catch (IOException e) {
            MSLog.d(TAG, filePath + ":" + e.toString());
            MSLog.d(TAG, filePath + "不存在！");
            return false;
        }
    }

    /**
     * One unit of parsing work; returns true only when its file yielded a non-empty map that was
     * merged into ParamsWrapper.
     */
    private interface ParseTask {
        boolean parse(Context context);
    }

    private static class MsConfigParseTask implements ParseTask {
        @Override
        public boolean parse(Context context) {
            String jsonStr = ResourceUtils.readAssets2String(configFilePath);
            HashMap<String, Object> map = null;
            try {
                //判断明文还是密文
                map = new Gson().fromJson(jsonStr, HashMap.class);
            } catch (JsonSyntaxException e) {
                //密文处理
                MSLog.d(TAG, "msConfig is not json, maybe need to decrypt");
                // Example: app name Demo, version 1.2 and package com.demo.app give the key
                // Demo1.2com.demo.app; these values come from MsParams.parseAppInfo, which must
                // run before parse.
                String decryptKey = (String) ParamsWrapper.get().getParam("ms_app_name") + ParamsWrapper.get().getParam("ms_app_version") + ParamsWrapper.get().getParam("ms_package_name");

                String decryptConfig = null;
                try {
                    // The decrypted text must itself be JSON; a JsonSyntaxException here ends the
                    // task with false.
                    decryptConfig = MsAesUtil.decrypt(decryptKey, jsonStr);
                    MSLog.d(TAG, "config文件:" + decryptConfig);
                    map = new Gson().fromJson(decryptConfig, HashMap.class);
                } catch (JsonSyntaxException e1) {
                    MSLog.d(TAG, "config文件解析失败:" + e1.getMessage());
                    return false;
                }
            }

            try {
                // Relative path of the cached copy, config/msConfig.json where the separator is
                // '/', read and written through MsFileUtil.
                String msFile = "config" + File.separator + configFileName;
                String fileJson = MsFileUtil.readMsFile2String(context, msFile);
                if (!TextUtils.isEmpty(fileJson)) {
                    HashMap<String, Object> fileMap = new Gson().fromJson(fileJson, HashMap.class);

                    boolean result = false;
                    // The cache is reused only when both maps carry channel_identifier with equal
                    // values: asset "A" with cache "A" reuses it, while asset "A" with cache "B"
                    // does not.
                    if (map.containsKey(CHANNEL_IDENTIFIER)
                            && fileMap.containsKey(CHANNEL_IDENTIFIER)) {
                        String current = (String) map.get(CHANNEL_IDENTIFIER);
                        String file = (String) fileMap.get(CHANNEL_IDENTIFIER);

                        MSLog.d("CORE", "当前config的channel_identifier:" + current);
                        MSLog.d("CORE", "缓存config的channel_identifier:" + file);
                        if (current.equals(file)) {
                            result = true;
                        }
                    }

                    if (result) {
                        MSLog.d("CORE", "本地config文件内容不为空,且对比后需要使用缓存数据");
                        // Only keys present in both maps are replaced: with asset ms_channel_id
                        // 100 and cached 200, the merged value is 200, while a key missing from
                        // the asset stays missing.
                        if (map.containsKey(MS_CHANNEL_ID) && fileMap.containsKey(MS_CHANNEL_ID)) {
                            map.put(MS_CHANNEL_ID, fileMap.get(MS_CHANNEL_ID));
                        }
                        if (map.containsKey(MS_CHANNEL_GROUP_ID) && fileMap.containsKey(MS_CHANNEL_GROUP_ID)) {
                            map.put(MS_CHANNEL_GROUP_ID, fileMap.get(MS_CHANNEL_GROUP_ID));
                        }
                    } else {
                        MSLog.d("CORE", "本地config文件内容不为空,对比后不需要使用缓存数据,将config内容缓存到本地");
                        // Saves the asset's map as plaintext JSON (the asset text may be encrypted),
                        // as the first run does.
                        MsFileUtil.saveFileFromString(context, msFile, new Gson().toJson(map, HashMap.class));
                    }

                } else {
                    try {
                        // First run with no cache: a non-empty channel_id from ResourceLoader's
                        // default config replaces ms_channel_id before the map is serialised and
                        // cached.
                        String channelId = ResourceLoader.getDefault(context).getConfig("channel_id");
                        MSLog.d(TAG, "unify sdk channel id ：" + channelId);
                        if (!TextUtils.isEmpty(channelId)) {
                            map.put(MS_CHANNEL_ID, channelId);
                        }
                        // If the lookup throws before this line, jsonStr keeps the raw asset text,
                        // and that text is cached as read.
                        jsonStr = new Gson().toJson(map, HashMap.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    MSLog.d("CORE", "本地config文件内容为空，进行缓存");
                    MsFileUtil.saveFileFromString(context, msFile, jsonStr);
                }

                // A null or empty map is a failure, and so is any exception raised while
                // comparing, merging or saving.
                if (map != null && map.size() != 0) {
                    ParamsWrapper.get().putAll(map);
                    MSLog.d("CORE", "config文件解析成功");
                    return true;
                } else {
                    MSLog.d("CORE", "config文件解析失败,数据为空");
                }
            } catch (Exception e) {
                MSLog.d("CORE", "config文件解析失败:" + e.toString());
                e.printStackTrace();
            }
            return false;
        }
    }

    private static class MsSdkConfigParseTask implements ParseTask {
        @Override
        public boolean parse(Context context) {
            try {
                // The "_door" asset takes precedence when it exists; otherwise the default
                // msSdkConfig asset is read.
                String sdkConfigPath = "msld/config/msSdkConfig_door";
                boolean existAssetsFile = isExistAssetsFile(context, sdkConfigPath);
                if (!existAssetsFile) {
                    sdkConfigPath = sdkConfigFilePath;
                }
                String jsonStr = ResourceUtils.readAssets2String(context, sdkConfigPath);
                MSLog.d("CORE", "读取msSdkConfig文件成功:" + jsonStr);
                // A null or empty parse result, or any exception including malformed JSON, makes
                // this task report false.
                HashMap<String, Object> map = new Gson().fromJson(jsonStr, HashMap.class);

                if (map != null && map.size() != 0) {
                    ParamsWrapper.get().putAll(map);
                    MSLog.d("CORE", "sdkConfig文件解析成功");
                    return true;
                } else {
                    MSLog.d("CORE", "msSdkConfig文件解析失败,数据为空");
                }
            } catch (Exception e) {
                MSLog.d("CORE", "sdkConfig文件解析失败:" + e.toString());
                e.printStackTrace();
            }
            return false;
        }
    }

    private static class MsCompanyConfigParseTask implements ParseTask {
        @Override
        public boolean parse(Context context) {
            try {

                // Same selection as the SDK config task: the "_door" variant wins when present,
                // otherwise msCompanyConfig is read.
                String companyConfigPath = "msld/config/msCompanyConfig_door";
                boolean existAssetsFile = isExistAssetsFile(context, companyConfigPath);
                if (!existAssetsFile) {
                    companyConfigPath = companyConfigFilePath;
                }
                String jsonStr = ResourceUtils.readAssets2String(context, companyConfigPath);
                MSLog.d("CORE", "读取msCompanyConfig文件成功:" + jsonStr);
                HashMap<String, Object> map = new Gson().fromJson(jsonStr, HashMap.class);
                if (map != null && map.size() != 0) {
                    ParamsWrapper.get().putAll(map);
                    MSLog.d("CORE", "msCompanyConfig文件解析成功");
                    return true;
                } else {
                    MSLog.d("CORE", "msCompanyConfig文件解析失败,数据为空");
                }
            } catch (Exception e) {
                MSLog.d("CORE", "msCompanyConfig文件解析失败:" + e.toString());
                e.printStackTrace();
            }
            return false;
        }
    }

}
