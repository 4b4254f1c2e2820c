/*
 * Builds, once when the class loads, a DRATELOR folder path under external storage plus its log,
 * capture, video and download subfolders.
 */
package com.dratelor;

import android.os.Environment;

import java.io.File;

/**
 * The camera module's folders on external storage.
 */
public class AppConsts {

    /**
     * Each path ends with a separator, so file names can be appended directly.
     */
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "DRATELOR" + File.separator;
    public static final String LOG_PATH = APP_PATH + "log" + File.separator;
    public static final String CAPTURE_PATH = APP_PATH + "capture" + File.separator;
    public static final String VIDEO_PATH = APP_PATH + "video" + File.separator;
    public static final String DOWNLOAD_PATH = APP_PATH + "download" + File.separator;
}
