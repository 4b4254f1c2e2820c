package com.gui.cycleviewpager.cache;

import android.graphics.Bitmap;

/**
 * 此接口适应图片缓存
 */
public interface ImageCache {
    /**
     * @param resouceUrl 图片资源地址
     * @param bitmap     图片资源
     */
    void put(String resouceUrl, Bitmap bitmap);

    /**
     * @param resouceUrl 图片资源地址
     * @param reqWidth   显示要求图片宽
     * @param reqHeight  显示要求图片高
     * @return 缓存的图片，无则为null
     */
    Bitmap get(String resouceUrl, int reqWidth, int reqHeight);

    /**
     * @param resouceUrl 图片资源地址
     */
    void remove(String resouceUrl);
}
