/*
 * Sends a central air-conditioning device's extension and main address to the area host, for the
 * device ID passed in. The host address and credentials are read from ControllingMachineHolder
 * when confirm is clicked, not taken from the opener. Success shows a toast and closes the dialog,
 * while failure shows the SDK message and keeps it open. No result is passed back to the opener.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.centerair;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SetCenterAirAddressCallBack;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

/**
 * 设置中央空调地址的对话框
 */

public class SetCenterAirAddressDialog extends CommonDialog {
    /**
     * ID of the device whose addresses are set; fixed when the dialog is created.
     */
    private final int DEVICE_ID;

    private EditText edt_extensionAddress, edt_mainAddress;

    public SetCenterAirAddressDialog(Context context, int deviceID) {
        super(context);
        this.DEVICE_ID = deviceID;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_centerair_address_edit;
    }

    @Override
    protected void initViews(View root) {
        edt_extensionAddress = root.findViewById(R.id.edt_extensionAddress);
        edt_mainAddress = root.findViewById(R.id.edt_mainAddress);
    }

    @Override
    protected void initListeners(View root) {
        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCenterAirCount();
            }
        });
    }

    private void editCenterAirCount() {
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // Each address keeps this default of 1 when its field cannot be parsed.
        short extensionAddress = 1;
        short mainAddress = 1;
        try {
            // Each field falls back on its own: empty text, non-digits, or a value outside short
            // range such as "40000" throws and keeps 1. So extension "" with main "5" sends 1 and
            // 5.
            extensionAddress = Short.parseShort(edt_extensionAddress.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            mainAddress = Short.parseShort(edt_mainAddress.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The loading dialog appears only after parsing is done, and both callbacks stop it.
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.setCenterAirAddress(machine.getAreaIP(), machine.getDeviceNum()
                , machine.getDevicePwd(), DEVICE_ID, extensionAddress, mainAddress,
                new SetCenterAirAddressCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        Toast.makeText(CONTEXT, "设置成功", Toast.LENGTH_SHORT).show();
                        cancel();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LoadingUtil.stopLoadingDialog();
                        // The dialog stays open with the typed addresses, so the user can retry.
                        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected String setTitle() {
        return "设置地址";
    }
}
