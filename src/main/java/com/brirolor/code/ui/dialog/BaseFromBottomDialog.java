/*
 * Places a dialog at the bottom of the screen, as wide as the screen and as tall as its content.
 */
package com.brirolor.code.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brirolor.code.mvp.view.base.BaseDialog;

/**
 * A dialog across the bottom of the screen, full width.
 */
public abstract class BaseFromBottomDialog extends BaseDialog {

    public BaseFromBottomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity and layout are applied after super.onCreate; the null check skips them when the
        // dialog has no window.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
