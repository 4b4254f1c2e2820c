/*
 * Shows one switchable device's on/off state and toggles it when the switch image or its row is
 * tapped. onBindView reads the device and description from the arguments built by newInstance and
 * fills the views. onClick picks the opposite of the current switch state, and control sends the
 * request either through the HTTP client or through the local-area SDK, depending on machine type
 * and the current network mode. Every route ends in controlSuccess or controlFail, which close the
 * loading dialog. Success writes the new state into the shared controlDevice and redraws it, and
 * onDestroyView posts that same object on EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.powerswitch;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.interceptor.mqtt.MQTTAuthorInterceptor;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import org.greenrobot.eventbus.EventBus;

public class ControlPowerDetailFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    /**
     * These are the values sent as the requested switch state; onClick picks STATUS_OPEN when the
     * stored state is zero or negative, and STATUS_CLOSE otherwise.
     */
    private static final int STATUS_CLOSE = 0;   //关闭
    private static final int STATUS_OPEN = 1;    //开启

    private CustomToolBar toolBal;
    private ImageView imv_switch;
    private TextView tv_describe_center;
    private TextView tv_describe_bottom;
    private TextView tv_powerStatus;

    /**
     * Deserialized from the arguments in onBindView and changed by controlSuccess; the same
     * instance is posted on EventBus when the view is destroyed.
     */
    private ControlDevice controlDevice;
    /**
     * Caller-supplied text, shown in both the centre and the bottom description views.
     */
    private String describe;


    /**
     * Stores the device as a Serializable and the description as a string under the keys
     * onBindView reads back; onBindView uses both without checks, so the fragment is expected to
     * be created here.
     */
    public static ControlPowerDetailFragment newInstance(ControlDevice controlDevice, String describe) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        args.putString("describe", describe);
        ControlPowerDetailFragment fragment = new ControlPowerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_control_power;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // The arguments are read before initViews runs, because initViews uses controlDevice for
        // the toolbar title and the switch UI.
        Bundle arg = getArguments();
        controlDevice = (ControlDevice) arg.getSerializable("controlDevice");
        describe = arg.getString("describe");
        initViews();
        initListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts after super, tagged with event code 8, so the event carries whatever state the
        // last successful control left in controlDevice.
        EventBus.getDefault().post(new EventData<ControlDevice>(8, controlDevice));
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        imv_switch = findView(R.id.imv_switch);
        tv_describe_center = findView(R.id.tv_describe_center);
        tv_describe_bottom = findView(R.id.tv_describe_bottom);
        tv_powerStatus = findView(R.id.tv_powerStatus);
        toolBal.setTitle(controlDevice.getName());
        tv_describe_center.setText(describe);
        tv_describe_bottom.setText(describe);
        initPowerUI();
    }

    private void initPowerUI() {
        // Any positive switch state counts as on, so a state of 2 shows "开" and the on drawable,
        // while 0 or a negative value shows "关".
        tv_powerStatus.setText(controlDevice.getSwitchState() > 0 ? "开" : "关");
        imv_switch.setImageResource(controlDevice.getSwitchState() > 0 ? R.drawable.on : R.drawable.off);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        // Both the whole row and the image itself toggle the switch; onClick treats the two ids
        // the same way.
        findView(R.id.vg_power).setOnClickListener(this);
        findView(R.id.imv_switch).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (vid == R.id.imv_switch || vid == R.id.vg_power) {
            // The toggle is decided from the cached state, not a fresh query: a state of 1 sends
            // STATUS_CLOSE, and a state of 0 sends STATUS_OPEN.
            if (controlDevice.getSwitchState() <= 0) {
                control(STATUS_OPEN);
            } else {
                control(STATUS_CLOSE);
            }
        }
    }

    private void control(int status) {
        // The U9 check runs before the net-mode check, so a U9 indoor machine uses the WAN path
        // even when currentNetMode selects the local area network; every other machine follows
        // currentNetMode.
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        if (MachineTypeUtil.isU9IndoorMachine(machine.getDeviceType())) {
            //U9永远走广域网方式控制
            controlDeviceByWAN(machine, controlDevice, status);
        } else {
            if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_WAN) {
                controlDeviceByWAN(machine, controlDevice, status);
            } else {
                controlDeviceByArea(machine, controlDevice, status);
            }
        }
    }


    private void controlDeviceByWAN(Machine machine, final ControlDevice controlDevice, final int status) {
        // Type 37 posts to a fixed endpoint with the machine number in the query, the MQTT
        // authorization interceptor and a timeout parameter of 10, and parses a Boolean result;
        // every other type posts to the device's own control_url.
        if(controlDevice.getType() == 37){
            //地暖签名算法不一样
            RestClient.builder()
                    .loading(getContext())
                    .addInterceptor(new MQTTAuthorInterceptor())
                    .exitPageAutoCancel(this)
                    .url("https://iot.vendor.example/v1/CtrlMachine/CM_SetGroundHeating?num=" + machine.getDeviceNum())
                    .param("switch", status)
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                        @Override
                        public void onSuccess(Boolean response) {
                            controlSuccess(status);
                        }

                        @Override
                        public void onFail(String status, String statusInfo) {
                            controlFail(statusInfo);
                        }
                    })
                    .build()
                    .post();
        }else{
            String control_url = controlDevice.getControl_url();
            // Without a control URL no request is made and no loading dialog is shown; the user is
            // told to go back and refresh.
            if (TextUtils.isEmpty(control_url)) {
                showShort("控制失败，请返回刷新重试");
                return;
            }
            // The parameters come from DeviceControlUtil, and the client's public parameters are
            // turned off for this call.
            RestClient.builder()
                    .params(DeviceControlUtil.getControlParams(machine, controlDevice, status))
                    .exitPageAutoCancel(this)
                    .loading(getContext())
                    .url(controlDevice.getControl_url())
                    .isUsePublicParams(false)
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String response) {
                            // The response body is not read; the requested status is applied as
                            // the new state.
                            controlSuccess(status);
                        }

                        @Override
                        public void onFail(String status, String statusInfo) {
                            controlFail(statusInfo);
                        }
                    })
                    .build()
                    .post();
        }

    }


    private void controlDeviceByArea(Machine machine, final ControlDevice controlDevice, final int status) {
        LoadingUtil.showLoadingDialog(getContext(), false);
        LogUtil.d(TAG, "controlDevice: status=" + status + "   " + controlDevice);
        Device device = new Device();
        // parseInt throws NumberFormatException if the device id string is not a decimal integer,
        // and that happens before the SDK call.
        device.setDevID(Integer.parseInt(controlDevice.getId()));
        device.setUnitCode(controlDevice.getUnitCode());
        AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), device.getDevID(), 0,
                status, new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int resultStatus) {
                        Log.d(TAG, "controlDevice onSuccess: resultStatus = " + resultStatus);
                        // Unlike the WAN path, this path applies the status reported back by the
                        // device rather than the requested one.
                        controlSuccess(resultStatus);
                    }

                    @Override
                    public void onFail(int resultCode, String errorMsg) {
                        // The SDK's errorMsg is ignored; the user sees the text that
                        // SmartHomeAreaUtil maps from resultCode.
                        controlFail(SmartHomeAreaUtil.getErrMsg(resultCode));
                    }
                });
    }


    /**
     * Closes the loading dialog, then stores a normalized switch state while the raw status goes
     * into the core parameter value: a status of 1 gives switch state 1, and 0 gives 0. It then
     * redraws the switch from the new state.
     */
    private void controlSuccess(int status) {
        LoadingUtil.stopLoadingDialog();
        controlDevice.setSwitchState(status > 0 ? 1 : 0);
        controlDevice.setCoreParamvalue(status);
        initPowerUI();
        showShort("控制成功");
    }

    /**
     * Failure leaves controlDevice untouched, so the switch keeps showing its previous state.
     */
    private void controlFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        showShort(msg);
    }
}
