package com.dratelor.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

/**
 * Base page of the camera module: settings are read before the views are made, the page becomes the
 * application's notification receiver while it is in front, and notifications forwarded to
 * handler reach onHandler on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity implements IHandlerLikeNotify {

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    protected abstract void initSettings();

    protected abstract void initUi();

    protected abstract void saveSettings();

    protected abstract void freeMe();

    public abstract void onHandler(int what, int arg1, int arg2, Object obj);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentNotify(this);
    }

    @Override
    protected void onPause() {
        saveSettings();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        freeMe();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** hands the receiver on to the application, which the SDK notifies */
    @Override
    public void setCurrentNotify(IHandlerLikeNotify notify) {
        if (getApplication() instanceof IHandlerLikeNotify) {
            ((IHandlerLikeNotify) getApplication()).setCurrentNotify(notify);
        }
    }
}
