/*
 * Shrinks an image file by doubling its sample size until the longer side fits within 800 pixels,
 * then writes it as JPEG at quality 80 into the cache directory. If decoding or writing fails, the
 * original file is returned instead.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    private static final int MAX_SIDE = 800;

    /**
     * 把图片缩小（长边不超过 800 像素）并压成 JPEG，存到缓存目录，返回新文件
     */
    public static File getSmallBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Only powers of two are tried; e.g. 3000x2000 gives 3000/2=1500, then 3000/4=750 ≤ 800,
        // so sample size 4 decodes about 750x500. An unreadable file leaves the size at -1, so the
        // loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Named after the source file, so a later call for a file with the same name overwrites
        // it.
        File file = new File(context.getCacheDir(), "small_" + new File(path).getName());
        if (bitmap == null) return new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return new File(path);
        } finally {
            // finally recycles the bitmap both after writing and when writing fails.
            bitmap.recycle();
        }
        return file;
    }
}
