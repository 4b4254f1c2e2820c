package com.brirolor.code.mvp.view.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brirolor.code.http.RestClient;

/**
 * A dialog whose content comes from setRootLayout() (a layout id or a View); then initView(),
 * initListener() and onBindView() run in that order.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract Object setRootLayout();

    protected abstract void onBindView(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Object root = setRootLayout();
        if (root instanceof Integer) {
            setContentView((Integer) root);
        } else if (root instanceof View) {
            setContentView((View) root);
        } else {
            throw new ClassCastException("setRootLayout() must return a layout id or a View");
        }
        initView();
        initListener();
        onBindView(savedInstanceState);
    }

    /** whether the dialog is still up, so that a late reply may touch its views */
    public boolean isAlive() {
        return isShowing();
    }

    @Override
    protected void onStop() {
        // requests started with exitPageAutoCancel(this) end with the dialog
        RestClient.cancelPageRequests(this);
        super.onStop();
    }
}
