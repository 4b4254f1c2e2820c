/*
 * Base class for device edit dialogs. It holds the callback, device and machine that subclasses
 * share, and it provides deletion. deleteDevice sends a delete request using the machine's
 * address, number and password. On success it closes the dialog and reports onDeleted; on failure
 * it shows a toast and the dialog stays open.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

/**
 * 编辑设备的Dialog基类
 */
public abstract class EditDeviceBaseDialog extends CommonDialog {
    /**
     * May be null; every call site in these dialogs checks it before use.
     */
    protected final EditDeviceCallBack CALLBACK;
    protected final Device DEVICE;
    protected final Machine MACHINE;

    public EditDeviceBaseDialog(Context context, Machine machine, Device device, EditDeviceCallBack callBack) {
        super(context);
        this.CALLBACK = callBack;
        this.DEVICE = device;
        this.MACHINE = machine;
    }


    /**
     * 删除设备
     */
    protected void deleteDevice() {
        // Nothing is sent unless checkControllingEquipment returns true.
        if (checkControllingEquipment()) {
            LoadingUtil.showLoadingDialog(CONTEXT, false);
            AreaNetClient.deleteDevice(MACHINE.getAreaIP(), MACHINE.getDeviceNum(), MACHINE.getDevicePwd(), DEVICE, new DeleteDeviceCallBack() {
                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    // The dialog is closed before onDeleted is reported.
                    cancel();
                    if (CALLBACK != null) {
                        CALLBACK.onDeleted();
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    LoadingUtil.stopLoadingDialog();
                    Toast.makeText(CONTEXT, "删除失败:" + SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }


    /**
     * 编辑设备回调
     */
    public interface EditDeviceCallBack {
        /**
         * Called only after a successful edit request; closing with no changes or a failed request
         * does not trigger it.
         */
        void onEdited();

        void onDeleted();
    }
}
