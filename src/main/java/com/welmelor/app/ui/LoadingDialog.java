/*
 * A loading dialog with a translucent background that never cancels on an outside touch; the
 * cancelable flag decides whether key events, including back, dismiss it.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 加载中的对话框
 */
public class LoadingDialog extends Dialog {
    private TextView tv;
    /**
     * False for the one-argument constructor, which leaves that dialog non-cancelable.
     */
    private boolean isCancelable;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);

    }

    public LoadingDialog(Context context, boolean isCancelable) {
        this(context, R.style.loadingDialogStyle);
        this.isCancelable = isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Alpha 150 of 255 makes the background roughly 59 percent opaque.
        rl_loading.getBackground().setAlpha(150);
        setCanceledOnTouchOutside(false);
        // Applies the flag chosen at construction, after the content is set.
        setCancelable(isCancelable);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When cancelable, any key event, including key-up and back, dismisses the dialog.
        // Otherwise the event goes to the dialog's normal handling.
        if (isCancelable) {
            dismiss();
            // After dismissing, false reports the key as not handled by this dialog.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
