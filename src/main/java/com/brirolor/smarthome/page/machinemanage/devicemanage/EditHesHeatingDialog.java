/*
 * A dialog that shows a device's antifreeze switch and temperature, prefilled from the
 * ControlDevice. On confirm it parses the temperature and hands the switch state and temperature
 * to the callback. Nothing is sent to the device here; the callback's owner acts on the values.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.ui.CommonDialog;

/**
 * 地暖防冻设置的对话框：防冻开关和防冻温度，确定后交给回调
 */
public class EditHesHeatingDialog extends CommonDialog {

    private final ControlDevice DEVICE;
    private final EditHesDeviceCallBack CALLBACK;

    private CheckBox cb_antifreeze;
    private EditText edt_temperature;

    public EditHesHeatingDialog(Context context, ControlDevice device, EditHesDeviceCallBack callBack) {
        super(context);
        this.DEVICE = device;
        this.CALLBACK = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_hes_heating_edit;
    }

    @Override
    protected void initViews(View root) {
        cb_antifreeze = root.findViewById(R.id.cb_antifreeze);
        edt_temperature = root.findViewById(R.id.edt_temperature);
        // 设备里存着当前的防冻开关（switchState）和防冻温度（coreParamType）
        cb_antifreeze.setChecked(DEVICE.getSwitchState() == 1);
        // A stored temperature of 0 or below leaves the field empty, so confirming then needs a
        // typed value. For example, a coreParamType of 5 prefills "5".
        if (DEVICE.getCoreParamType() > 0) {
            edt_temperature.setText(String.valueOf(DEVICE.getCoreParamType()));
        }
    }

    @Override
    protected void initListeners(View root) {
        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temperature;
                try {
                    // Empty or non-integer text, such as "" or "5.5", throws and keeps the dialog
                    // open with a prompt. The value is not range-checked, so "-3" parses and is
                    // passed on as -3.
                    temperature = Integer.parseInt(edt_temperature.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(CONTEXT, "请输入防冻温度", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is cancelled before the callback, so it is already closing when the
                // callback's code runs.
                cancel();
                // Checked maps to 1 and unchecked to 0, the same encoding that initViews tests
                // with switchState == 1.
                CALLBACK.onEdited(cb_antifreeze.isChecked() ? 1 : 0, temperature);
            }
        });
    }

    @Override
    protected String setTitle() {
        return "防冻设置";
    }

    /**
     * 防冻设置回调
     */
    public interface EditHesDeviceCallBack {
        void onEdited(int switchStatus, int temperature);
    }
}
