/*
 * Reads whole files into bytes or text and writes text as UTF-8, reporting failure as null or
 * false instead of throwing. The String reader goes through the byte reader and then decodes with
 * the given charset.
 */
package com.ms.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileIOUtils {

    public static String readFile2String(String filePath, String charsetName) {
        return readFile2String(new File(filePath), charsetName);
    }

    /**
     * null when the file can't be read.
     */
    public static String readFile2String(File file, String charsetName) {
        byte[] bytes = readFile2BytesByStream(file.getAbsolutePath());
        if (bytes == null) return null;
        try {
            return new String(bytes, charsetName);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] readFile2BytesByStream(String filePath) {
        File file = new File(filePath);
        // A missing path or a directory gives null before any stream is opened.
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeFileFromString(String filePath, String content) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Creates any missing parent folders. If that fails, opening the stream throws and the
        // method returns false.
        if (parent != null) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
