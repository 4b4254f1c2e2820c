/*
 * Edits how many units a central air-conditioning device holds by sending the typed count to the
 * area host through AreaNetClient. The delete button asks the device list page for a confirmation
 * dialog and only then calls the inherited deleteDevice. The confirm button parses the count,
 * shows a loading dialog and waits for the SDK callback, which stops the loading dialog in every
 * case. On success the dialog closes and CALLBACK is notified; on failure a toast appears and the
 * dialog stays open.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.centerair;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.SetCenterAirCountCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.EditDeviceBaseDialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.IDeviceListPage;
import com.brirolor.util.LoadingUtil;

/**
 * 编辑中央空调设备数量的对话框
 */

public class EditCenterAirDeviceCountDialog extends EditDeviceBaseDialog {
    /**
     * Page hosting the device list; used here only to show the delete confirmation.
     */
    private final IDeviceListPage DEVICE_LIST_PAGE;

    private EditText edt_count;

    public EditCenterAirDeviceCountDialog(Context context, IDeviceListPage deviceListPage,
                                          Machine machine, Device device,
                                          EditDeviceBaseDialog.EditDeviceCallBack callBack) {
        super(context, machine, device, callBack);
        this.DEVICE_LIST_PAGE = deviceListPage;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_centerair_device_count;
    }

    @Override
    protected void initViews(View root) {
        edt_count = root.findViewById(R.id.edt_count);
    }

    @Override
    protected void initListeners(View root) {
        root.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DEVICE_LIST_PAGE.showTipDialog("确定删除设备？", true, new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        // Deletion runs only after confirmation; cancelling the tip leaves this
                        // dialog open and unchanged.
                        deleteDevice();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editCenterAirCount();
            }
        });
    }

    private void editCenterAirCount() {
        try {
            // Parsing happens before the loading dialog, so empty text, non-digits or a value
            // beyond int range go to the catch with no spinner to stop. A leading minus still
            // parses, so "-3" is sent as -3.
            final int newCount = Integer.parseInt(edt_count.getText().toString());
            LoadingUtil.showLoadingDialog(getContext(), false);
            AreaNetClient.setCenterAirCount(MACHINE.getAreaIP(), MACHINE.getDeviceNum()
                    , MACHINE.getDevicePwd(), DEVICE.getDevID(), newCount, new SetCenterAirCountCallBack() {
                        @Override
                        public void onSuccess() {
                            editCenterAirCountSuccess();
                        }

                        @Override
                        public void onFail(final int code, final String msg) {
                            // The SDK's code -17 gets a local message; any other code shows the
                            // SDK text as it is.
                            if (code == -17) {// 设备数量过多
                                editFail("数量过多");
                            } else {
                                editFail(msg);
                            }
                        }
                    });
        } catch (NumberFormatException e) {
            Toast.makeText(CONTEXT, "请输入正确的数值", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void editCenterAirCountSuccess() {
        LoadingUtil.stopLoadingDialog();
        // The dialog closes before CALLBACK runs; when CALLBACK is null, closing is all that
        // happens.
        cancel();
        if (CALLBACK != null) {
            CALLBACK.onEdited();
        }
    }

    private void editFail(String msg) {
        // The dialog stays open with the typed count, so the user can correct it and confirm
        // again.
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String setTitle() {
        return "编辑设备数量";
    }
}
