/*
 * Exposes the update module's router actions and lifecycle hooks. checkUpdate and checkResource
 * query the server through UpdateHelper and flatten the reply into a string-keyed map for the
 * SDKRouterCallBack. update hands the download-and-install work to the UpdateManager singleton.
 * load must run first, since it registers the provider with MsldLifecycleListener, which is the
 * path by which appOnCreate and onResume reach it. appOnCreate starts a background cleanup of
 * downloaded packages and cached folders, and onResume is forwarded to UpdateManager.
 */
package com.ms.sdk.plugin.update;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;

import com.ms.sdk.base.callback.MsCallBack;
import com.ms.sdk.base.event.lifecycles.MsldLifecycleListener;
import com.ms.sdk.base.event.lifecycles.MsldLifecycles;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.compiler.utils.TextUtils;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.update.bean.ResourceInfo;
import com.ms.sdk.plugin.update.bean.UpdateInfo;
import com.ms.sdk.plugin.update.helper.UpdateHelper;
import com.ms.sdk.plugin.update.manager.UpdateManager;
import com.ms.sdk.plugin.update.utils.InstallUtil;
import com.ms.sdk.utils.FileUtils;
import com.ms.sdk.utils.ThreadPoolUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 模块更新逻辑处理
 */
public class UpdateProvider extends MsldLifecycles implements IProvider {

    /**
     * Log tag for this provider's own messages; UpdateHelper logs under its own separate tag.
     */
    public static final String TAG = "UPDATE";

    /**
     * Registers this provider for lifecycle events, which is how the appOnCreate and onResume
     * overrides below get called.
     */
    @Override
    public void load(Context context) {
        //注册生命周期回调
        MsldLifecycleListener.get().register(this);
    }

    /**
     * 检测游戏更新
     *
     * @param context
     * @param uri
     * @param callBack
     */
    public void checkUpdate(Context context, Uri uri, SDKRouterCallBack callBack) {
        UpdateHelper.checkUpdate(new MsCallBack() {
            @Override
            public void onSuccess(String msg, Object response) {
                // The cast relies on UpdateHelper.checkUpdate passing the UpdateInfo from the
                // download-url request; that helper turns a null response into a failure, so
                // response is never null here.
                UpdateInfo updateInfo = (UpdateInfo) response;
                Map<String, Object> updateRes = new HashMap<>();
                // An update is reported whenever the server sent a non-empty url, so url "" gives
                // update=false; forceUpdate is true only when the numeric flag equals exactly 1.
                updateRes.put("update", !TextUtils.isEmpty(updateInfo.url));
                updateRes.put("url", updateInfo.url);
                updateRes.put("forceUpdate", updateInfo.forceUpdate == 1);
                updateRes.put("updateTips", updateInfo.updateTips);
                updateRes.put("trafficTips", updateInfo.trafficTips);
                updateRes.put("crcValue", updateInfo.crcValue);
                updateRes.put("pkgCheckMd5", updateInfo.pkgCheckMd5);
                callBack.onSuccess(msg, updateRes);
            }

            @Override
            public void onFail(int code, String error, Object data) {
                // By this point UpdateHelper has replaced the message with its fixed text, and it
                // is forwarded unchanged.
                callBack.onFail(code, error, data);
            }
        });
    }

    /**
     * 检测边玩边下游戏资源地址
     *
     * @param context
     * @param uri
     * @param callBack
     */
    public void checkResource(Context context, Uri uri, SDKRouterCallBack callBack) {
        // The resource type is fixed at "0"; the helper rejects a null ResourceInfo before this
        // onSuccess runs, so the getters below can be called directly.
        UpdateHelper.checkResource("0", new MsCallBack<ResourceInfo>() {
            @Override
            public void onSuccess(String msg, ResourceInfo response) {
                Map<String, Object> updateRes = new HashMap<>();
                updateRes.put("resourceUrl", response.getResourceUrl());
                updateRes.put("resourceMd5", response.getResourceMd5());
                updateRes.put("resourceType", response.getResourceType());
                callBack.onSuccess(msg, updateRes);
            }

            @Override
            public void onFail(int code, String error, Object data) {
                callBack.onFail(code, error, data);
            }
        });
    }

    /**
     * 核心App更新
     * @param context
     * @param uri
     * @param callBack
     */
    public void update(Context context, Uri uri, SDKRouterCallBack callBack) {
        // UpdateManager does the actual download and install; its success result is passed through
        // without reshaping.
        UpdateManager.get().update(context, new MsCallBack() {
            @Override
            public void onSuccess(String msg, Object response) {
                callBack.onSuccess(msg, response);
            }

            @Override
            public void onFail(int code, String error, Object data) {
                // Any pending install is cancelled before the failure is reported, so the caller
                // learns of the failure only after that cleanup.
                InstallUtil.cancelInstall();
                callBack.onFail(code, error, data);
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Forwarded after the base handling so UpdateManager sees each resumed activity.
        UpdateManager.get().onResume(activity);
    }

    @Override
    public void appOnCreate(Application app) {
        super.appOnCreate(app);
        // The cleanup runs on the thread pool so application start is not held up by file listing
        // and deletion.
        cleanVrviuApks(app);
    }

    /**
     * 清理Vrviu相关的下载包和缓存文件
     */
    private void cleanVrviuApks(Application application) {
        ThreadPoolUtil.get().execute(new Runnable() {
            @Override
            public void run() {
                Bundle metaData = null;
                try {
                    // 获取application节点下的自定义数据
                    metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Without meta-data the whole task stops here, so neither the APK cleanup nor the
                // cache cleanup runs.
                if (metaData == null) {
                    MSLog.e(TAG, "metaData is null");
                    return;
                }
                // A missing key reads as the default "", which TextUtils.isEmpty treats as not
                // configured, so the APK cleanup runs.
                String ms_vrviu = metaData.getString("ms_vrviu", "");
                // 未配置ms_vrviu时清理下载的Apk
                if (TextUtils.isEmpty(ms_vrviu)) {
                    // 清理SD卡Apk
                    File sdDownLoadFile = application.getExternalCacheDir();
                    // Only files directly inside the games folder of the external cache directory
                    // whose names end in ".apk" are removed; subfolders and other files stay.
                    File sdDownLoadPath = new File(sdDownLoadFile, "games");
                    if (sdDownLoadPath.exists() && sdDownLoadPath.isDirectory()) {
                        File[] files = sdDownLoadPath.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.endsWith(".apk");
                            }
                        });
                        if (files != null) {
                            for (File apk : files) {
                                // The result of delete is ignored, so a file that cannot be
                                // removed is left in place without any log.
                                apk.delete();
                            }
                        }
                    }
                }
                boolean noVrviu = false;
                // 判断渠道下是否未打包Vrviu
                AssetManager assetManager = application.getAssets();
                String[] listFiles = new String[0];
                try {
                    listFiles = assetManager.list("msld/router");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The cache counts as orphaned when the asset folder msld/router has no entry
                // named VRVIU_CLIENT; if listing throws, the empty array stays in place and the
                // entry counts as absent as well.
                if (listFiles != null && !Arrays.asList(listFiles).contains("VRVIU_CLIENT")) {
                    noVrviu = true;
                }
                // 未打包Vrviu时清理其缓存
                if (noVrviu) {
                    // Both folders sit under the app's private data directory.
                    File assetsPath = new File(application.getApplicationInfo().dataDir, "yike/app_assets");
                    File libPath = new File(application.getApplicationInfo().dataDir, "yike/app_lib");
                    // 清理assets
                    if (assetsPath.exists()) {
                        MSLog.d(TAG, "VRVIU CACHE CLEAR :assets");
                        // Only the children are deleted; the app_assets and app_lib folders
                        // themselves remain.
                        File[] files = assetsPath.listFiles();
                        if (files != null) {
                            for (File asset : files) {
                                MSLog.d(TAG, "VRVIU CACHE CLEAR : " + asset.getName());
                                FileUtils.delete(asset);
                            }
                        }
                    }
                    // 清理app_lib
                    if (libPath.exists()) {
                        MSLog.d(TAG, "VRVIU CACHE CLEAR :app_lib");
                        File[] files = libPath.listFiles();
                        if (files != null) {
                            for (File lib : files) {
                                MSLog.d(TAG, "VRVIU CACHE CLEAR : " + lib.getName());
                                FileUtils.delete(lib);
                            }
                        }
                    }
                }
            }
        });
    }
}
