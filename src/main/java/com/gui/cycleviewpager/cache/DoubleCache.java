/*
 * Layers an LRU memory cache over a disk cache. put writes to both, and get tries memory first,
 * copying any disk hit back into memory. remove clears only the memory entry, so a removed image
 * can still be found on disk and promoted again by the next get.
 */
package com.gui.cycleviewpager.cache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 双缓存 内存缓存加本地文件缓存
 */
public class DoubleCache implements ImageCache {
    protected MemoryCache memoryCache;
    private DiskCache diskCache;

    /**
     * cachePercent goes to MemoryCache: its share of max heap, in percent.
     */
    public DoubleCache(int cachePercent, Context context) {
        memoryCache = new MemoryCache(cachePercent);
        diskCache = new DiskCache(context);
    }

    @Override
    public void put(String resouceUrl, Bitmap bitmap) {
        memoryCache.put(resouceUrl, bitmap);
        diskCache.put(resouceUrl, bitmap);
    }

    @Override
    public Bitmap get(String resouceUrl, int reqWidth, int reqHeight) {
        if (resouceUrl == null || resouceUrl.equals("")) {
            return null;
        }
        Bitmap bitmap = null;
        bitmap = memoryCache.get(resouceUrl, reqWidth, reqHeight);
        //缓存无  取本地文件  未做图片实际尺寸合理性验证
        if (bitmap == null) {
            bitmap = diskCache.get(resouceUrl, reqWidth, reqHeight);
        } else {
            return bitmap;
        }

        //本地文件也无 不执行操作
        if (bitmap == null) {
            return null;
        }

        // Promote the disk hit so the next get for this URL is answered from memory without
        // decoding.
        memoryCache.put(resouceUrl, bitmap);
        return bitmap;
    }

    @Override
    public void remove(String resouceUrl) {
        memoryCache.remove(resouceUrl);
    }

    public void setDirPath(String dirPath) {
        diskCache.setDirPath(dirPath);
    }
}
