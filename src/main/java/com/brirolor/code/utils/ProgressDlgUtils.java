/*
 * Keeps at most one progress dialog in a static field. Showing a new dialog first dismisses the
 * old one.
 */
package com.brirolor.code.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class ProgressDlgUtils {

    private static ProgressDialog progressDlg;

    @SuppressWarnings("deprecation")
    public static void showProgressDlg(String msg, Context context) {
        // Dismisses any earlier dialog, so two dialogs never stack.
        stopProgressDlg();
        progressDlg = new ProgressDialog(context);
        progressDlg.setMessage(msg);
        // A touch outside the dialog does not close it.
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.show();
    }

    public static void stopProgressDlg() {
        if (progressDlg != null) {
            if (progressDlg.isShowing()) {
                progressDlg.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so the Context it
            // holds is not kept.
            progressDlg = null;
        }
    }
}
