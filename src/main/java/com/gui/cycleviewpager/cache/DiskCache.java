/*
 * Stores bitmaps as files in one directory and reads them back scaled to a requested size, keyed
 * by the file name FileUtil derives from the resource URL. The directory comes from setDirPath. If
 * none is set, the first put or get picks one: the app's external cache dir when external storage
 * is mounted or not removable, otherwise the internal cache dir. The choice is kept in dirPath and
 * reused by later calls.
 */
package com.gui.cycleviewpager.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.gui.cycleviewpager.util.FileUtil;
import com.gui.cycleviewpager.util.ImageUtil;

import java.io.File;

public class DiskCache implements ImageCache {
    /**
     * Chosen once and then reused; get appends a trailing slash, so after the first get it may end
     * with one.
     */
    private String dirPath;

    private Context context;

    public DiskCache(Context context) {
        this.context = context;
    }

    //保存图片文件到本地
    @Override
    public void put(String resouceUrl, Bitmap bitmap) {
        String filName = FileUtil.getFileNameByFilePath(resouceUrl);
        //无设置目录 默认放在私有目录中
        if (dirPath == null || dirPath.equals("")) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                dirPath = context.getExternalCacheDir().getPath();
            } else {
                dirPath = context.getCacheDir().getPath();
            }
        }
        ImageUtil.copyBitmapToSDCard(dirPath, filName, bitmap);
    }

    @Override
    public Bitmap get(String resouceUrl, int reqWidth, int reqHeight) {
        if (resouceUrl == null || resouceUrl.equals("")) {
            return null;
        }
        String fileNmae = FileUtil.getFileNameByFilePath(resouceUrl);
        //无设置目录 默认放在私有目录中
        if (dirPath == null || dirPath.equals("")) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                dirPath = context.getExternalCacheDir().getPath();
            } else {
                dirPath = context.getCacheDir().getPath();
            }

        }
        // put passes the directory and file name separately, but here they are joined by plain
        // concatenation, so a separator is needed.
        if (dirPath.length() > 0 && !dirPath.endsWith("/")) {
            dirPath += "/";
        }

        // A missing file counts as a cache miss and returns null before any decoding.
        if (!new File(dirPath + fileNmae).exists()) {
            return null;
        }

        return ImageUtil.getSmallBitmap(dirPath + fileNmae, reqWidth, reqHeight);
    }

    @Override
    public void remove(String resouceUrl) {

    }

    public void setDirPath(String dirPath) {
        FileUtil.createDir(dirPath);
        this.dirPath = dirPath;
    }
}
