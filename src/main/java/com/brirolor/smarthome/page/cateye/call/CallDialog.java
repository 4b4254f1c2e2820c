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

    public CallDialog(Context context, ViewGroup callLayout) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(callLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        setCancelable(true);
    }
}
