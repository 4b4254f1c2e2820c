/*
 * Base screen. onCreate sets the status bar, the content, the EventBus registration, binding and
 * the toolbar button, in that order. onDestroy tears down in reverse: the screen stops counting as
 * alive, pending handler messages and requests tied to this screen are dropped, and EventBus lets
 * go. isAlive guards late work, both in MyHandler and before showing a tip dialog. Each tip dialog
 * overload funnels into the six-argument form, filling in cancelable true and nulls for the
 * missing texts and callback.
 */
package com.brirolor.code.mvp.view.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.code.ui.dialog.TipDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * A screen of the app: its layout comes from setLayout() (a layout id or a View) and is bound in
 * onBindView(); the status bar is see-through over the layout (MToolBar keeps room for it) or
 * hidden.
 */
public abstract class BaseActivity extends SupportActivity implements ViewBaseInterface {

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /** a screen that handles messages sets it to a MyHandler, which calls handleMessage */
    protected Handler mHandler;

    /**
     * Set true in onCreate and false at the start of onDestroy.
     */
    private boolean mAlive;

    /**
     * Must give a layout id (Integer) or a View; anything else, null included, throws in onCreate.
     */
    protected abstract Object setLayout();

    protected abstract void onBindView(Bundle savedInstanceState);

    /** the screen's toolbar, if it has one: its navigation button goes back */
    protected Toolbar setToolBar() {
        return null;
    }

    /** true: full screen, without the status bar */
    protected boolean isHideStatusBar() {
        return false;
    }

    /** true: the screen receives EventBus events (@Subscribe) while it exists */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlive = true;
        // Runs before setContentView, so the layout is first laid out with the window flags in
        // place.
        setStatusBar();
        Object layout = setLayout();
        if (layout instanceof Integer) {
            setContentView((Integer) layout);
        } else if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            throw new ClassCastException("setLayout() must return a layout id or a View");
        }
        // The isRegistered check keeps EventBus from throwing on a second register of the same
        // object.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs before setToolBar(), so a subclass can look up its toolbar while binding and return
        // it there.
        onBindView(savedInstanceState);
        Toolbar toolbar = setToolBar();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void setStatusBar() {
        Window window = getWindow();
        // Below Lollipop, with the bar not hidden, the window is left as it is.
        if (isHideStatusBar()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // These flags let the content extend under the status bar; LAYOUT_STABLE keeps the
            // insets from shifting.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** the messages of mHandler, on the main thread */
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so a message or dialog arriving during teardown is dropped.
        mAlive = false;
        if (mHandler != null) {
            // A null token removes every pending callback and message of this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Cancels the requests that were started with exitPageAutoCancel(this).
        RestClient.cancelPageRequests(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** whether the screen is not yet destroyed */
    public boolean isAlive() {
        // isFinishing turns true as soon as finish() is called, so the screen stops counting as
        // alive before onDestroy.
        return mAlive && !isFinishing();
    }

    /** a main-thread Handler that hands its messages to the screen while the screen lives */
    public static class MyHandler extends Handler {
        /**
         * Weak, so a pending message does not keep a destroyed screen in memory.
         */
        private final WeakReference<BaseActivity> mActivity;

        public MyHandler(BaseActivity activity) {
            // Bound to the main looper, whichever thread creates it, so handleMessage may touch
            // views.
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
            // Messages arriving after the screen is collected or no longer alive are dropped.
            if (activity != null && activity.isAlive()) {
                activity.handleMessage(msg);
            }
        }
    }

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException at
        // the call site.
        return (T) findViewById(viewId);
    }

    @Override
    public void showShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showShort(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getStrById(int resId, Object... formatArgs) {
        return strFormat(resId, formatArgs);
    }

    /** the string, formatted with the args when there are any */
    public String strFormat(int resId, Object... formatArgs) {
        // Example: no args gives the plain string; getStrById(id, 3) formats the resource with 3.
        return formatArgs.length == 0 ? getString(resId) : getString(resId, formatArgs);
    }

    @Override
    public void showTipDialog(String msg, boolean showCancel) {
        // The shorter forms all make the dialog cancelable.
        showTipDialog(msg, true, showCancel, null, null, null);
    }

    @Override
    public void showTipDialog(String msg, TipDialog.TipClickCallBack callBack) {
        showTipDialog(msg, true, true, null, null, callBack);
    }

    @Override
    public void showTipDialog(String msg, boolean showCancel, TipDialog.TipClickCallBack callBack) {
        showTipDialog(msg, true, showCancel, null, null, callBack);
    }

    @Override
    public void showTipDialog(String msg, boolean showCancel, String cancelText, String confirmText,
                              TipDialog.TipClickCallBack callBack) {
        showTipDialog(msg, true, showCancel, cancelText, confirmText, callBack);
    }

    @Override
    public void showTipDialog(String msg, boolean cancelable, boolean showCancel, String cancelText,
                              String confirmText, TipDialog.TipClickCallBack callBack) {
        // A late reply on a finishing screen shows no dialog.
        if (isAlive()) {
            TipDialog.show(this, msg, cancelable, showCancel, cancelText, confirmText, callBack);
        }
    }
}
