/*
 * Reads an asset file fully into a String. The shorter overloads fill in the cached application
 * context and UTF-8.
 */
package com.ms.sdk.utils;

import android.content.Context;

import com.ms.sdk.base.utils.ApplicationCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResourceUtils {

    public static String readAssets2String(String assetsFilePath) {
        return readAssets2String(ApplicationCache.get(), assetsFilePath);
    }

    public static String readAssets2String(Context context, String assetsFilePath) {
        return readAssets2String(context, assetsFilePath, "utf-8");
    }

    /**
     * "" when the asset can't be read.
     */
    public static String readAssets2String(Context context, String assetsFilePath, String charsetName) {
        // try-with-resources closes the asset stream on every path. A missing asset or an unknown
        // charset throws into the catch below.
        try (InputStream in = context.getAssets().open(assetsFilePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding waits until the whole file is buffered, so a multi-byte character split
            // across 8192-byte reads stays intact.
            return new String(out.toByteArray(), charsetName);
        } catch (Exception e) {
            return "";
        }
    }
}
