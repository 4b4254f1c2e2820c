/*
 * Application subclass that sets up process-wide services once per process and watches whether any
 * activity is visible. onCreate stores the static instance first, registers lifecycle callbacks,
 * then initializes session caches, UI libraries, the crash handler, the global API configuration,
 * the local database and the HTTP client. The rest of startup runs through InitApp only after the
 * stored "agree_policy" flag is true. Lifecycle callbacks count started activities to detect a
 * move to the background. On return with a saved password and an expired token, every activity is
 * finished and the app restarts at SplashActivity. Native notifications are relayed to whichever
 * listener was last registered.
 */
package com.welmelor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.dratelor.base.IHandlerLikeNotify;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.db.BaseDatabase;
import com.brirolor.db.DatabaseConfig;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.global.Config;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.icon.MIconModule;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.model.HttpParams;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smarthome.SmartHomeConfig;
import com.brirolor.smarthome.interceptor.v5.V5AuthorInterceptor;
import com.welmelor.app.activity.SplashActivity;
import com.welmelor.app.utils.CrashHandler;
import com.welmelor.app.utils.InitApp;
import com.welmelor.app.utils.Utils;

import me.yokeyword.fragmentation.Fragmentation;

public class MyApplication extends MultiDexApplication implements IHandlerLikeNotify {

    private static final String TAG = "MyApplication";

    /**
     * Null until onCreate runs; set before any other initialization so later steps can read it.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede initGlobal, which fetches the application through getInstance().
        instance = this;
        // Registered before any activity starts, so appCount sees every start and stop.
        initBackgroundCallBack();
        UserSessionCache.init(this);
        HouseSessionCache.init(this);
        Fragmentation.builder().debug(true).install();
        Fresco.initialize(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        UserSessionCache.get().setVersionCode(AppUtils.getVersionCode(this));

        initGlobal(Config.getBaseUrl());
        /*************************************************************************
         * 初始化数据库,提前设置好数据库名称
         *************************************************************************/
        initHaiNaDatabase(this);
        initOkHttp(this);
        // Cleared here, so no listener receives native notifications until an activity calls
        // setCurrentNotify.
        currentNotify = null;

        // Until the user has agreed to the policy, initialization stops at the services above.
        if (SPUtils.get().getBoolean("agree_policy")) {
            InitApp.getInstance().initAll();
        }
    }

    public void initGlobal(String url) {
        Log.i("asmith", "初始化U家 baseUrl " + url);
        AppGlobal.init(MyApplication.getInstance())
                .withApiHost(url)
                .withThemeColor(getResources().getColor(R.color.themeColor))
                .withIcon(new MIconModule())
                .withPublicRESTFulParams(SmartHomeConfig.getPublicParams())
                .withInterceptor(new V5AuthorInterceptor())
                .configure();
    }

    private void initHaiNaDatabase(Context context) {
        // Version 55; the upgrade listener only logs the old and new versions and changes no
        // schema.
        DatabaseConfig databaseConfig = DatabaseConfig.builder()
                .setDbName("hainadatabase.db")
                .setDbVersion(55)
                .setOnSQLiteUpgradeListener(new DatabaseConfig.OnSQLiteUpgradeListener() {
                    @Override
                    public void onUpgrade(BaseDatabase sqLiteDatabase, int oldVersion, int newVersion) {

                        Log.i(getClass().getSimpleName(), "DB onUpgrade oldVersion : " + oldVersion + " , newVersion : " + newVersion);
                    }
                });
        SQLiteBasics.get().init(context, databaseConfig);
    }

    private void initOkHttp(Application app) {
        OkGo.init(app);
        HttpParams params = new HttpParams();
        // One retry per request; the common parameter set is empty, so requests carry no extra
        // shared fields from here.
        OkGo.get()
                .debug("okhttp", true)
                .setRetryCount(1)
                .setCertificates()
                .addCommonParams(params);// 全局公共参数
    }

    /**
     * Receives relayed native notifications; a later call to setCurrentNotify replaces the earlier
     * listener.
     */
    private IHandlerLikeNotify currentNotify;

    /**
     * 设置activity需要实现的监听接口，如果不设置，则不会收到监听
     *
     * @param mMyApplication_NotifyInterface
     */
    @Override
    public void setCurrentNotify(IHandlerLikeNotify mMyApplication_NotifyInterface) {
        currentNotify = mMyApplication_NotifyInterface;
    }

    public IHandlerLikeNotify getCurrentNotify() {
        return currentNotify;
    }

    /**
     * The application's own notifications are ignored; delivery goes through onJniNotify.
     */
    @Override
    public void onNotify(final int what, final int arg1, final int arg2, final Object obj) {
    }

    /**
     * Synchronized so concurrent callers are delivered one at a time, on the caller's thread; with
     * no listener, the event is only logged.
     */
    public synchronized void onJniNotify(final int what, final int arg1, final int arg2, final Object obj) {
        if (currentNotify != null) {
            currentNotify.onNotify(what, arg1, arg2, obj);
        } else {
            Log.e(TAG, "currentNotify is null!");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before code in secondary dex files is loaded.
        MultiDex.install(this);
    }

    /**
     * Number of activities started but not yet stopped; zero means none is visible. Example: A
     * starts (1), B starts (2), A stops (1), B stops (0) and the app counts as backgrounded.
     */
    private int appCount = 0;
    private boolean isRunInBackground;

    private void initBackgroundCallBack() {
        ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                appCount++;
                // Only a start that follows a drop to zero triggers the foreground check, not
                // every activity start.
                if (isRunInBackground) {
                    back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

                appCount--;
                if (appCount == 0) {
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

    }

    /**
     * 应用从后台切回来
     */
    private void back2App(Activity activity) {
        isRunInBackground = false;

        // Users without a saved password skip the token check.
        if (!TextUtils.isEmpty(UserSessionCache.get().getPwd())) {
            boolean timeExpend = Utils.isTimeExpend(
                    UserSessionCache.get().getGetTokenTime(),
                    UserSessionCache.get().getTokenExpiresTime()
            );
            if (timeExpend) {
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent(activity, SplashActivity.class);
                // Needed because the activity is started from the application context, not from an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            Log.i("jdoe", "Token is expend:" + timeExpend);
        }
    }

    /**
     * 应用切到后台
     */
    private void leaveApp(Activity activity) {
        // Marks the app as backgrounded so the next activity start runs back2App.
        isRunInBackground = true;
    }
}
