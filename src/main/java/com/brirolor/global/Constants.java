package com.brirolor.global;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 启动页的 action，需要重新登录时用它回到启动页
     */
    public static final String SPLASH_ACTIVITY = "com.welmelor.app.action.SPLASH";

    /**
     * 下载的安装包保存位置
     */
    public static final String DOWNLOAD_INSTALL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Download/TC_WelmeLor.apk";
}
