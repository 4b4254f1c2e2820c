package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.content.Context;
import android.view.View;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;

/**
 * Shown while a V1 gateway waits for a remote's key to be pressed; the learn page closes it when
 * the gateway answers, and the close button drops the result.
 */
public class LearnInfraredKeyDialog extends CommonDialog {

    public LearnInfraredKeyDialog(Context context) {
        super(context);
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_ir_bao_learn_key;
    }

    @Override
    protected void initViews(View rootView) {
        rootView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
    }

    @Override
    protected void initListeners(View rootView) {
    }

    @Override
    protected String setTitle() {
        return "学习红外按键";
    }
}
