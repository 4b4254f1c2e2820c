/*
 * Bitmap helpers: scaling, saving as a JPEG file, and converting pixels to an I420 byte array.
 * saveBitmap creates the directory through FileUtil before it opens the file.
 */
package com.brirolor.code.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
    }

    /** saves the bitmap as a JPEG in dir/name; false when it could not be written */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        // The directory is created first so that FileOutputStream can open a file inside it.
        FileUtil.createDir(dir);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(dir, name));
            // JPEG at quality 90. compress returns false when encoding fails, and that false is
            // passed to the caller.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed in finally on both the success path and the failure path.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** the bitmap's pixels as YUV 4:2:0 planar (I420): the Y plane, then U, then V */
    public static byte[] getYUVByBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int frameSize = width * height;
        // Chroma dimensions round up for odd sizes. For example, a 5x3 bitmap has 3x2 = 6 U
        // samples and 6 V samples.
        int chromaSize = ((width + 1) / 2) * ((height + 1) / 2);
        // Total size is the Y plane plus two chroma planes. A 4x2 bitmap gives 8 + 2*2 = 12 bytes.
        byte[] yuv = new byte[frameSize + 2 * chromaSize];
        // U starts right after the Y plane and V after the U plane. Both indices advance in raster
        // order.
        int uIndex = frameSize;
        int vIndex = frameSize + chromaSize;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int pixel = argb[j * width + i];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Integer BT.601 conversion to the 16-235 luma range. The clamp keeps the byte
                // cast from wrapping.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                // Each 2x2 block takes its U and V from its top-left pixel, without averaging.
                // Even indices give exactly (width+1)/2 samples per row, which matches chromaSize.
                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uIndex++] = (byte) Math.max(0, Math.min(255, u));
                    yuv[vIndex++] = (byte) Math.max(0, Math.min(255, v));
                }
            }
        }
        return yuv;
    }
}
