package com.dratelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The camera module's alarm service: started with the module, kept running (sticky) so that the
 * SDK's alarm notifications have a process to reach while no page is open.
 */
public class AlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
