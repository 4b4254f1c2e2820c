/*
 * Shrinks an image file in two passes. First a power-of-two sample size is chosen from the decoded
 * bounds. Then JPEG quality steps down from 90 until the data fits maxKb or quality reaches 10.
 * The result is written to a new cache file, and a decode or write failure returns the original
 * path.
 */
package com.welmelor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：缩到不大于 width x height，再降质量到 maxKb 以内，写到缓存目录
 */
public class ZpImageUtils {

    public static File compressImage(Context context, String path, int width, int height, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while a further halving would still cover both target sides. For
        // example, 4000x3000 into 1000x1000 stops at sample 2, because 3000/4 = 750 < 1000.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is compared in whole KB, and the output at quality 10 may still exceed maxKb.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
        } catch (IOException e) {
            return new File(path);
        }
        return file;
    }
}
