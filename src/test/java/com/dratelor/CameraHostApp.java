package com.dratelor;

import android.app.Application;

import com.dratelor.base.IHandlerLikeNotify;

/**
 * Test-only application that does what the app's MyApplication does for the camera module: it holds
 * the current page and hands it the SDK's notifications (onJniNotify).
 */
public class CameraHostApp extends Application implements IHandlerLikeNotify {

    private IHandlerLikeNotify currentNotify;

    @Override
    public void setCurrentNotify(IHandlerLikeNotify notify) {
        currentNotify = notify;
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    public synchronized void onJniNotify(int what, int arg1, int arg2, Object obj) {
        if (currentNotify != null) {
            currentNotify.onNotify(what, arg1, arg2, obj);
        }
    }
}
