/*
 * Starts the system package installer for a downloaded APK through a content Uri from the app's
 * update FileProvider. The path is kept in a static field, which getPendingApk returns until
 * cancelInstall clears it.
 */
package com.ms.sdk.plugin.update.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 通过 FileProvider 把下载的安装包交给系统安装器；记住待安装的包，直到取消
 */
public class InstallUtil {
    private static String sApkPath;

    public static void install(Context context, String apkPath) {
        sApkPath = apkPath;
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update.fileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the provider Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 待安装的安装包路径，没有时为 null
     */
    public static String getPendingApk() {
        return sApkPath;
    }

    public static void cancelInstall() {
        sApkPath = null;
    }
}
