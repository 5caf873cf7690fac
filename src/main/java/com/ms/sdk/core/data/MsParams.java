/*
 * Initialises SDK parameters: it records the app's name, version and package in ParamsWrapper,
 * then loads the config files through MsConfig.parse.
 */
package com.ms.sdk.core.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ms.sdk.base.utils.ApplicationCache;

public class MsParams {
    public static boolean initSuccess;

    /**
     * Synchronized so that concurrent callers parse only once; a failed parse leaves initSuccess
     * false and is retried on the next call, while MsHost.initHost runs on every call.
     */
    public synchronized static boolean init(Context context) {
        if (!initSuccess) {
            parseAppInfo();
            initSuccess = MsConfig.parse(context);
        }
        MsHost.initHost();
        return initSuccess;
    }

    private static void parseAppInfo() {
        String appName = "";
        String pkgName = "";
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = ApplicationCache.get().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(ApplicationCache.get().getPackageName(), 0);
            // 得到版本信息
            versionName = packInfo.versionName;
            pkgName = packInfo.packageName;
            appName = packInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored even when the package lookup fails, in which case each value keeps its empty
        // default.
        ParamsWrapper.get().put("ms_app_version", versionName);
        ParamsWrapper.get().put("ms_package_name", pkgName);
        ParamsWrapper.get().put("ms_app_name", appName);
    }
}
