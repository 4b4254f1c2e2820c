package com.brirolor.smarthome.page.cateye.call;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a cat-eye call's video full screen: the call layout is moved into this dialog, and back
 * when it is cancelled.
 */
public class CallDialog extends Dialog {
    private final ViewGroup callLayout;

    public CallDialog(Context context, ViewGroup callLayout) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.callLayout = callLayout;
        setContentView(callLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        setCancelable(true);
    }

    @Override
    public void cancel() {
        // The cancel listener puts the call layout back on the page, so it leaves this dialog first.
        ViewGroup parent = (ViewGroup) callLayout.getParent();
        if (parent != null) {
            parent.removeView(callLayout);
        }
        super.cancel();
    }
}
