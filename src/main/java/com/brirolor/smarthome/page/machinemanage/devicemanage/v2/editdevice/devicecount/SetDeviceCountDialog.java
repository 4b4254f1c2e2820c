/*
 * A dialog that reads a count and sends it for one device through the V2 client looked up by the
 * given machine's IP and port. A loading dialog covers the request. On success the dialog posts
 * EventData with code 2 on the default EventBus and closes. On failure it shows the gateway's
 * message and stays open so the user can retry.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.devicecount;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.dialog.V2CommonAreaDialog;
import com.brirolor.util.LoadingUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets how many units a V2 device that needs a count (a central air-conditioner gateway, ...)
 * drives; the gateway then lists them and the device list reloads (event 2).
 */
public class SetDeviceCountDialog extends V2CommonAreaDialog {
    private final Device device;
    private final Machine machine;
    private EditText edt_count;

    public SetDeviceCountDialog(Context context, Device device, Machine machine) {
        super(context);
        this.device = device;
        this.machine = machine;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_centerair_device_count;
    }

    @Override
    protected void initViews(View rootView) {
        edt_count = (EditText) rootView.findViewById(R.id.edt_count);
        // The layout's delete button is hidden, which leaves confirm as the only action.
        rootView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count;
                try {
                    // Empty or non-integer text stops here with a prompt and sends nothing. The
                    // number is not range-checked, so 0 or a negative count goes to the gateway as
                    // typed.
                    count = Integer.parseInt(edt_count.getText().toString().trim());
                } catch (NumberFormatException e) {
                    showShort("请输入数量");
                    return;
                }
                LoadingUtil.showLoadingDialog(CONTEXT);
                // The client is looked up on each confirm from the machine's current IP and port,
                // and the loading dialog stays up until one of the two callbacks stops it.
                TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort()).setDeviceCount(device.getId(), count, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        // The event is posted before cancel, so listeners are told of the new
                        // count even if closing the dialog fails.
                        EventBus.getDefault().post(new EventData<>(2, null));
                        cancel();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LoadingUtil.stopLoadingDialog();
                        showShort(msg);
                    }
                });
            }
        });
    }

    @Override
    protected String setTitle() {
        return "设置数量";
    }
}
