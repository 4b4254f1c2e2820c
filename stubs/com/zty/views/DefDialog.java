/*
 * Stand-in for the com.zty views library, which can't be had: a yes/no dialog that also reports
 * being cancelled.
 */
package com.zty.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DefDialog {
    public interface DefDialogListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();

        void onDialogCancel();
    }

    /** shows the message messageId, under title when it is given */
    public static AlertDialog init(Context context, int messageId, String title, final DefDialogListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveButtonClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeButtonClick();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onDialogCancel();
                    }
                })
                .show();
    }
}
