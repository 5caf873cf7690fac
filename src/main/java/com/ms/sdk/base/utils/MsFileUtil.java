/*
 * Builds paths under the app-private directory that Context.getDir("ms") returns, creating that
 * directory if needed. Text is read from it as UTF-8, or written to it, through FileIOUtils.
 */
package com.ms.sdk.base.utils;

import android.content.Context;

import com.ms.sdk.utils.FileIOUtils;

import java.io.File;

/**
 * Files of the SDK's own folder "ms" in the app's private storage; paths are relative to it.
 */
public class MsFileUtil {
    private static final String MS_DIR = "ms";

    public static String getMsFilePath(Context context, String path) {
        File file = new File(context.getDir(MS_DIR, Context.MODE_PRIVATE), path);
        // mkdirs creates every part of the path as a directory, the last part included, so the
        // returned path names a folder, not a file.
        file.mkdirs();
        return file.getAbsolutePath();
    }

    public static String readMsFile2String(Context context, String path) {
        File file = new File(context.getDir(MS_DIR, Context.MODE_PRIVATE), path);
        return FileIOUtils.readFile2String(file, "utf-8");
    }

    public static boolean saveFileFromString(Context context, String path, String content) {
        File file = new File(context.getDir(MS_DIR, Context.MODE_PRIVATE), path);
        return FileIOUtils.writeFileFromString(file.getAbsolutePath(), content);
    }
}
