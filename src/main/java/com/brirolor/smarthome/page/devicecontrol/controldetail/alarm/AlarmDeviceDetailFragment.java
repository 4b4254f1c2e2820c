/*
 * Shows a V1 alarm device's security state as 报警 or 正常, starting from the ControlDevice passed in
 * the arguments. When the app is on the LAN and a controlling machine is set, it asks the gateway
 * for the device's current status through AreaNetClient. It stores the reply in the device and
 * redraws only if the page is still alive. When its view is destroyed, it posts event 8 with the
 * device on EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.alarm;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchSingleDeviceStatusCallBack;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Detail page of a V1 alarm device (smoke, gas, door or infrared sensor): its security state,
 * read again from the gateway on the LAN. controlDevice's switch state holds the state shown: 0
 * normal, above 0 alarming.
 */
public class AlarmDeviceDetailFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private TextView tv_alarmStatus;
    private String describe;

    public static AlarmDeviceDetailFragment newInstance(ControlDevice controlDevice, String describe) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        args.putString("describe", describe);
        AlarmDeviceDetailFragment fragment = new AlarmDeviceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_alarm_device_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Arguments are read here, so the page must be made through newInstance; without them,
        // getArguments returns null and this line throws.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        describe = getArguments().getString("describe");
        toolBal = findView(R.id.toolBal);
        tv_alarmStatus = findView(R.id.tv_alarmStatus);
        toolBal.setTitle(controlDevice.getName());
        ((TextView) findView(R.id.tv_describe_center)).setText(describe);
        toolBal.getLeftBtn().setOnClickListener(this);
        // The state from the arguments is shown at once, before any reply comes from the gateway.
        showStatus();
        // The gateway is asked only on the LAN and with a machine set. In WAN mode the page keeps
        // the state it was opened with.
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA && checkControllingMachine()) {
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            // The device id is stored as a string and parsed here, so an id that is not numeric
            // throws NumberFormatException.
            AreaNetClient.searchSingleDeviceStatus(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(),
                    Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode(), new SearchSingleDeviceStatusCallBack() {
                        @Override
                        public void onSuccess(int status) {
                            // The state is stored whether or not the page is still alive; only the
                            // redraw needs the view. A reply that arrives before onDestroyView is
                            // included in the event 8 post.
                            controlDevice.setSwitchState(status);
                            if (isAlive()) {
                                showStatus();
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            showShort("获取状态失败:" + errMsg);
                        }
                    });
        }
    }

    private void showStatus() {
        tv_alarmStatus.setText(controlDevice.getSwitchState() > 0 ? "报警" : "正常");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Event 8 carries the device with the state last read.
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button has this listener, and it leaves the page.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }
}
