/*
 * Builds what a web page needs to pick an image: choosePicture wraps a gallery pick in a chooser,
 * takeBigPicture creates a cache file, records it in photoPath and asks the camera to write there,
 * and retrievePath turns a gallery result into a file path. photoPath is shared static state, so
 * each takeBigPicture call replaces the previous path.
 */
package com.welmelor.app.h5takephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 网页选图：相册的 Intent、拍照的 Intent（照片存到 photoPath），以及相册结果的文件路径
 */
public class H5ImageUtil {

    /** 最近一次拍照的文件 */
    public static String photoPath;

    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return Intent.createChooser(intent, null);
    }

    public static Intent takeBigPicture(Activity activity) {
        // A millisecond timestamp in the name, as h5_<millis>.jpg, keeps successive captures from
        // overwriting each other.
        File file = new File(activity.getExternalCacheDir(), "h5_" + System.currentTimeMillis() + ".jpg");
        photoPath = file.getAbsolutePath();
        // The package name is used as the authority, so a FileProvider must be declared under
        // exactly that authority or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Write permission lets the camera app store the photo at the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** 相册返回的图片在本机的路径，取不到时为 null */
    public static String retrievePath(Context context, Intent sourceIntent, Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            return null;
        }
        // file: URIs already carry the path, so no content query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor; a null cursor or empty result falls through to
        // return null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
