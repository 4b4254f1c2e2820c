/*
 * Static path helpers with no state: one cuts a file name off a path or URL, the other makes sure
 * a directory exists.
 */
package com.gui.cycleviewpager.util;

import java.io.File;

/**
 * 文件相关工具
 */
public class FileUtil {

    /**
     * 取路径或网址最后一个 "/" 之后的部分作为文件名，例如 http://host/img/a.png 得到 a.png
     */
    public static String getFileNameByFilePath(String filePath) {
        if (filePath == null) {
            return null;
        }
        // With no '/' lastIndexOf gives -1, so the whole string is returned; a trailing '/' gives
        // an empty name.
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    /**
     * 目录不存在时创建（包括上级目录）
     */
    public static boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }
}
