/*
 * Supplies a privacy document by type from a chain of sources: an in-memory map, then the network,
 * then a JSON file under the app's external files directory, then an asset file. The one shared
 * instance keeps the memory map for the process's lifetime. A network success fills both the map
 * and the file, so later calls are served from memory and offline calls from the file. Only the
 * third-party sharing type has a network request; for any other type getContentFromNet does
 * nothing, so getContent's callback is never called on a cache miss.
 */
package com.ms.sdk.plugin.policy.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.policy.bean.ThirdInfoSharedBean;
import com.ms.sdk.utils.FileIOUtils;
import com.ms.sdk.utils.ResourceUtils;
import com.ms.sdk.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

/**
 * 描述：处理存储和获取获取特定数据内容
 * <p>
 */

public class StorageStrategyTool {

    /**
     * Matches the type value RequestHelper.getThirdInfoShared sends, and also serves as the base
     * name of the stored and asset files.
     */
    public static final String THIRDINFOSHAREDESC = "thirdInfoShareDesc";

    public static final String TAG = "StorageStrategyTool";
    public static final String HTML_PARENT_PATH = "html";

    /**
     * Memory cache keyed by type, filled only by successful network fetches.
     */
    private HashMap<String, Object> result = new HashMap<>();

    /**
     * Holder class: the instance is created on the first call to get(), through JVM class
     * initialization.
     */
    private static class Singleton {
        private static final StorageStrategyTool INSTANCE = new StorageStrategyTool();
    }

    private StorageStrategyTool() {
    }

    public static StorageStrategyTool get() {
        return Singleton.INSTANCE;
    }

    /**
     * The callback's onSuccess is used on every path; after a network failure it gets the stored
     * bean, or failing that the raw asset text as a String instead of a classType object.
     */
    public void getContent(final Context context, final String type, final Class classType, final SDKRouterCallBack callback) {
        Object content = getContentFromCache(type);
        if (content != null) {
            callback.onSuccess(type, content);
            return;
        }
        getContentFromNet(context, type, new MsRequestCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                callback.onSuccess(type, data);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                Object content = getContentFromLocalStorage(context, type, classType);
                if(content != null) {
                    callback.onSuccess(type, content);
                    return;
                }
                callback.onSuccess(type, getContentFromAssets(context, type));
            }
        });
    }

    public Object getContentFromCache(String type) {
        MSLog.i(TAG, "getContentFromCache type:" + type);
        // A key mapped to null counts as missing.
        if (result.get(type) != null) {
            MSLog.i(TAG, "getContentFromCache suc:" + result.get(type).toString());
            return result.get(type);
        }
        return null;
    }

    public void setContentFromCache(String type, Object content) {
        // Calls toString on content, so null content throws here.
        MSLog.i(TAG, "setContentFromCache suc:" + content.toString());
        result.put(type, content);
    }

    public void getContentFromNet(final Context context, final String type, final MsRequestCallback callback) {
        // A null type throws here, since switching on a String dereferences it.
        switch (type) {
            case THIRDINFOSHAREDESC:
                RequestHelper.getThirdInfoShared(context, new MsRequestCallback<ThirdInfoSharedBean>() {
                    @Override
                    public void onSuccess(int code, String msg, ThirdInfoSharedBean thirdInfoShared) {
                        MSLog.i(TAG, "getContentFromNet suc:" + thirdInfoShared.getType());
                        // The cache is filled before the file write is queued and before the
                        // caller is notified, so a call made from inside the callback already hits
                        // memory.
                        setContentFromCache(type, thirdInfoShared);
                        setContentFromLocalStorage(context, type, thirdInfoShared);
                        callback.onSuccess(code, msg, thirdInfoShared);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object data) {
                        MSLog.i(TAG, "getContentFromNet fail:code=" + code + ",msg=" + msg);
                        callback.onFailure(code, msg, data);
                    }
                });
                break;
            default:
        }
    }

    public Object getContentFromLocalStorage(Context context, String type, Class classType) {
        MSLog.i(TAG, "getContentFromLocalStorage type=" + type);
        // Android returns null when external storage is unavailable; the lookup then ends at once
        // and getContent falls back to the assets.
        File dir = context.getExternalFilesDir(HTML_PARENT_PATH);
        if (dir == null)
            return null;
        String parentPath = dir.getPath();
        File file = new File(parentPath + File.separator + type + ".html");
        String content = FileIOUtils.readFile2String(file, "utf-8");
        Gson gson = new Gson();
        // Gson returns null for null or empty text, which also sends getContent on to the assets.
        return gson.fromJson(content, classType);
    }

    public void setContentFromLocalStorage(final Context context, final String type, final Object content) {
        MSLog.i(TAG, "setContentFromLocalStorage type=" + type);
        // Writes happen on a ThreadUtils pool thread, off the caller's thread, so a read right
        // after a fetch may not see the file yet.
        ThreadUtils.getSinglePool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the directory is unavailable, the null dereference is caught by the outer
                    // catch and the write is silently skipped.
                    String parentPath = context.getExternalFilesDir(HTML_PARENT_PATH).getPath();
                    File file = new File(parentPath + File.separator + type + ".html");
                    if(!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStreamWriter outputStreamWriter = null;
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // false opens the file for overwrite, so each successful fetch replaces
                        // the previous copy instead of appending.
                        outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file, false), "utf-8");
                        Gson gson = new Gson();
                        String contentJson = gson.toJson(content);
                        outputStreamWriter.write(contentJson);
                        MSLog.i(TAG, "setContentFromLocalStorage success " + type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStreamWriter != null) {
                            try {
                                // Flushing and closing in finally pushes out whatever was written,
                                // even after an exception.
                                outputStreamWriter.flush();
                                outputStreamWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public String getContentFromAssets(Context context, String type) {
        MSLog.i(TAG, "getContentFromAssets type=" + type);
        // Returns the asset's raw text, not parsed into a bean, under the same name as the stored
        // file.
        return ResourceUtils.readAssets2String(context, type + ".html", "utf-8");
    }
}
