package com.brirolor.smarthome.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.dratelor.base.IHandlerLikeNotify;

/**
 * Base of the pages that talk to a camera SDK: the SDK is set up when the page is created and
 * freed when it is destroyed, the page becomes the application's notification receiver while it is
 * in front, and the SDK's events (onNotify) are handed to onHandler on the main thread through handler.
 */
public abstract class ZwCameraBaseFragment extends SwipeBackBaseFragment implements IHandlerLikeNotify {

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    protected abstract void initUi();

    protected abstract void initSettings();

    protected abstract void saveSettings();

    protected abstract void freeMe();

    public abstract void onNotify(int what, int arg1, int arg2, Object obj);

    public abstract void onHandler(int what, int arg1, int arg2, Object obj);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        setCurrentNotify(this);
    }

    @Override
    public void onPause() {
        setCurrentNotify(null);
        super.onPause();
    }

    /** hands the receiver on to the application, which the SDK notifies */
    @Override
    public void setCurrentNotify(IHandlerLikeNotify notify) {
        if (getActivity().getApplication() instanceof IHandlerLikeNotify) {
            ((IHandlerLikeNotify) getActivity().getApplication()).setCurrentNotify(notify);
        }
    }

    @Override
    public void onDestroy() {
        saveSettings();
        freeMe();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
