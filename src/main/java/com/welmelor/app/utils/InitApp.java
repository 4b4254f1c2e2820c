/*
 * Singleton whose initAll plants a Timber debug tree, adds a Logger adapter and enables
 * JCollectionAuth, at most once.
 */
package com.welmelor.app.utils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.brirolor.global.okhttp.OkGo;

import cn.jiguang.api.utils.JCollectionAuth;
import timber.log.Timber;

/**
 * 用户同意隐私政策之后才初始化的部分：日志与推送的数据收集
 */
public class InitApp {

    private static final InitApp INSTANCE = new InitApp();
    private boolean initialized;

    public static InitApp getInstance() {
        return INSTANCE;
    }

    public synchronized void initAll() {
        // The synchronized flag stops repeated calls from adding a second tree or adapter, which
        // would duplicate every log line.
        if (initialized) {
            return;
        }
        initialized = true;
        Timber.plant(new Timber.DebugTree());
        Logger.addLogAdapter(new AndroidLogAdapter());
        JCollectionAuth.setAuth(OkGo.getContext(), true);
    }
}
