/*
 * Keeps bitmaps in an android LruCache whose budget is a share of the VM's max heap, counted in
 * kilobytes.
 */
package com.gui.cycleviewpager.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache implements ImageCache {
    private LruCache<String, Bitmap> lruCache;

    /**
     * @param cachePercent 缓存内存大小占总内存大小的百分比
     */
    public MemoryCache(int cachePercent) {
        // Budget in KB: with a 256 MB max heap (262144 KB) and cachePercent 12, 262144 * 12 / 100
        // gives 31457 KB.
        int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) * cachePercent / 100;
        lruCache = new LruCache<String, Bitmap>(maxCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Reports size in KB to match the budget's unit; integer division counts a bitmap
                // under 1 KB as 0.
                return value.getByteCount()/1024;
            }
        };
    }

    @Override
    public void put(String resouceUrl, Bitmap bitmap) {
        lruCache.put(resouceUrl, bitmap);
    }

    @Override
    public Bitmap get(String resouceUrl, int reqWidth, int reqHeight) {
        // The requested size is not used; the stored bitmap is returned as is.
        return lruCache.get(resouceUrl);
    }

    @Override
    public void remove(String resouceUrl) {
        lruCache.remove(resouceUrl);
    }
}
