package com.brirolor.smarthome.page.machinemanage.dialog;

import android.content.Context;

import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.smarthome.ui.CommonDialog;

/**
 * The common titled dialog of the V2 LAN pages, which talk to their gateway through the machine
 * they are given rather than the held V1 machine.
 */
public abstract class V2CommonAreaDialog extends CommonDialog {
    protected final String TAG = getClass().getSimpleName();

    public V2CommonAreaDialog(Context context) {
        super(context);
    }

    protected void showTipDialog(String msg, boolean showCancel, TipDialog.TipClickCallBack callBack) {
        TipDialog.show(CONTEXT, msg, true, showCancel, null, null, callBack);
    }
}
