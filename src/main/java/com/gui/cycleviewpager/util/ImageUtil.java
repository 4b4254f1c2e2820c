/*
 * Writes bitmaps to files and reads them back downsampled to a requested size. getSmallBitmap
 * decodes a file twice, first for its dimensions only and then for its pixels with the
 * power-of-two sample size from calculateInSampleSize. Both reads go through decodeFile, which
 * turns a failed read into null.
 */
package com.gui.cycleviewpager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件读写工具
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * 保存图片到 dirPath 目录下的 fileName，png 文件名按 PNG 保存，其余按 JPEG 保存
     */
    public static void copyBitmapToSDCard(String dirPath, String fileName, Bitmap bitmap) {
        if (bitmap == null || fileName == null || fileName.equals("")) {
            return;
        }
        FileUtil.createDir(dirPath);
        // The extension check ignores case, so ".PNG" is also saved as PNG; quality 100 only
        // affects JPEG, since PNG is lossless.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            // An existing file of the same name is overwritten.
            out = new FileOutputStream(new File(dirPath, fileName));
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save " + fileName + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 按显示要求的宽高缩小采样读取图片，宽或高不大于0时读取原图
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            //先只读尺寸
            options.inJustDecodeBounds = true;
            // The bounds-only pass returns no bitmap but fills outWidth and outHeight; if the file
            // cannot be opened they stay 0 and the sample size comes out as 1.
            decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
        }
        return decodeFile(filePath, options);
    }

    //文件不存在或读取失败时返回 null
    private static Bitmap decodeFile(String filePath, BitmapFactory.Options options) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "read " + filePath + " failed", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    //取2的幂，缩小后宽高仍不小于要求的宽高
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 1600x1200 file with 400x300 required: 800x600 and 400x300 still fit, 200x150
        // does not, so the result is 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
