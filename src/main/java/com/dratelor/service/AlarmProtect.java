package com.dratelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps AlarmService up: each time the system starts this sticky service, it starts AlarmService
 * again.
 */
public class AlarmProtect extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, AlarmService.class));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
