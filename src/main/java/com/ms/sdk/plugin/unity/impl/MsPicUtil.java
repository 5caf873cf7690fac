/*
 * Resolves a picked image or video Uri to a file-system path. A file Uri gives its path directly.
 * A media-provider document Uri becomes a lookup by row id in the matching external media table.
 * Any other Uri is queried as it is. Every branch except the first reads the DATA column through
 * query, which returns the first row's value or null.
 */
package com.ms.sdk.plugin.unity.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image or video Uri into the file path behind it.
 */
public class MsPicUtil {

    /**
     * @return the file path, or null when the Uri names no readable file
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // "image:42" or "video:42"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // In a document id such as "video:42", the video prefix selects the video table and
            // any other prefix falls back to images; 42 becomes the _ID argument.
            Uri media = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return query(context, media, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        return query(context, uri, null, null);
    }

    private static String query(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            // Only the first row is read. An empty or null cursor, or any exception, ends in null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
