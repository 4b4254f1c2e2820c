/*
 * Shows a transparent, title-less loading dialog and keeps it in one static field. Showing a new
 * dialog dismisses the old one first, and stopLoadingDialog dismisses it and clears the field.
 */
package com.brirolor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.brirolor.code.R;

/**
 * 请求期间的加载框，同一时间只显示一个。
 */
public class LoadingUtil {

    /**
     * The dialog shown last, or null; being static, it keeps a reference to its context until it
     * is stopped.
     */
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, true);
    }

    /**
     * @param cancelable 返回键能否关闭加载框
     */
    public static void showLoadingDialog(Context context, boolean cancelable) {
        // A null context or a finishing activity shows nothing, since a dialog cannot be added to
        // a window that is going away.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // Closing the previous dialog first keeps at most one on screen.
        stopLoadingDialog();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.code_dialog_loading);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog = dialog;
        dialog.show();
    }

    public static void stopLoadingDialog() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所属的页面已经关闭
            }
            // Cleared even when dismiss failed, so the next call does not try a dead dialog again.
            loadingDialog = null;
        }
    }
}
