/*
 * Resolves an image Uri to a file path. File-scheme Uris give their path directly; other Uris are
 * queried through the ContentResolver for the media DATA column, and the cursor is closed whatever
 * the result.
 */
package com.brirolor.global.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片选择和裁剪
 */
public class CropUtils {

    /**
     * 相册返回的 Uri 对应的文件路径，取不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        // The query can return null, for example when no provider handles the Uri.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            // No matching row is reported as null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
