/*
 * Minimal service whose one job is to go foreground through AppUtils each time it is started, as
 * TcService does from its onCreate. A static helper hands out one cached Intent aimed at this
 * class.
 */
package com.welmelor.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.brirolor.global.util.AppUtils;

public class WhiteService extends Service {
    private static final String TAG = "WhiteService";

    private static Intent mIntent;

    /**
     * The first caller's application context builds the Intent, and every later call returns that
     * same object.
     */
    public static Intent getIntent(Context context){
        if(mIntent == null) mIntent = new Intent(context.getApplicationContext(),
                WhiteService.class);
        return mIntent;
    }


    @Override
    public void onCreate() {
        Log.i(TAG, "WhiteService->onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "WhiteService->onStartCommand");
        // Runs on every start command, including repeated starts of an already running service.
        AppUtils.startForeground(this, 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "WhiteService->onDestroy");
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // No binding; the service is only started.
        return null;
    }
}
