/*
 * Shows a bottom-sliding menu for the main page and routes each button press back through the
 * ISmartHomeMain callback given at construction. setRootLayout supplies the layout, and
 * initListener makes this dialog the listener for all four buttons. onClick closes the dialog
 * first, then asks the callback to open machine management, add a machine, or show messages. The
 * cancel button only closes the dialog.
 */
package com.brirolor.smarthome.page.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brirolor.code.ui.dialog.BaseFromBottomDialog;
import com.brirolor.smarthome.R;

/**
 * 主页面弹出的菜单dialog
 */
public class SmartHomeMenuDialog extends BaseFromBottomDialog implements View.OnClickListener{

    private ISmartHomeMain iSmartHomeMain;

    public SmartHomeMenuDialog(Context context, ISmartHomeMain iSmartHomeMain) {
        super(context);
        this.iSmartHomeMain=iSmartHomeMain;
    }


    @Override
    protected void onBindView(Bundle savedInstanceState) {

    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_smarthome_main_menu;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnMachineManage).setOnClickListener(this);
        findViewById(R.id.btnAddMachine).setOnClickListener(this);
        findViewById(R.id.btnMessage).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each menu action closes the dialog before calling the page callback, so the menu is
        // already dismissed when the next page is opened.
        int i = view.getId();
        if (i == R.id.btnCancel) {
            cancel();
        } else if (i == R.id.btnMachineManage) {
            cancel();
            iSmartHomeMain.toMachineManager();

        } else if (i == R.id.btnAddMachine) {
            cancel();
            iSmartHomeMain.toAddMachine();

        } else if (i == R.id.btnMessage) {
            cancel();
            iSmartHomeMain.toMessagePage();
        }
    }

}
