/*
 * Shows a curtain-style position device and sends open, close or position commands for it.
 * onBindView reads the ControlDevice and a description text from the arguments, then fills the
 * views and wires the clicks. Every command goes through control, which chooses HTTP wide-area
 * control or local-network control through AreaNetClient, based on the host machine type and the
 * current net mode. Both paths end in controlSuccess or controlFail, which stop the loading dialog
 * and show a toast. controlSuccess writes the new state into controlDevice and re-renders, and
 * onDestroyView posts that object on the default EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.position;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 窗帘 ==设备详情
 */
public class ControlPositionDetailFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    /**
     * These are the values the power button sends: 0 closes and 100 opens fully, matching the 0 to
     * 100 range of the position dialog.
     */
    private static final int STATUS_CLOSE = 0;
    private static final int STATUS_OPEN = 100;

    private CustomToolBar toolBal;
    private TextView tv_describe_center;    //窗帘或投影等名称
    private TextView tv_powerStatus;    //开关 开和关
    private TextView tv_position;       //位置, 具体是几
    private TextView tv_describe_bottom;

    private String describe;    //设备 名称
    private ControlDevice controlDevice;    //设备 类

    /**
     * Both arguments are stored under keys that onBindView reads back; describe labels both the
     * centre and the bottom text views.
     */
    public static ControlPositionDetailFragment newInstance(ControlDevice controlDevice,String describe) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice",controlDevice);
        args.putString("describe", describe);
        ControlPositionDetailFragment fragment = new ControlPositionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_control_position;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        Bundle bundle = getArguments();
        controlDevice = (ControlDevice) bundle.getSerializable("controlDevice");
        describe = bundle.getString("describe");

        initViews();
        initListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts the page's controlDevice, including any state set by controlSuccess, under event
        // code 8 each time the view is destroyed.
        EventBus.getDefault().post(
                new EventData<ControlDevice>(8, controlDevice));
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        toolBal = findView(R.id.toolBal);
        tv_describe_center = findView(R.id.tv_describe_center);
        tv_describe_bottom = findView(R.id.tv_describe_bottom);
        tv_powerStatus = findView(R.id.tv_powerStatus);
        tv_position = findView(R.id.tv_position);

        toolBal.setTitle(controlDevice.getName());
        tv_describe_center.setText(describe);
        tv_describe_bottom.setText(describe);
        initPositionUI();
    }

    private void initPositionUI(){
        // Power status and position both show the raw switchState number, for example 60 for a
        // curtain at 60, and 0 when closed.
        tv_powerStatus.setText(String.valueOf(controlDevice.getSwitchState()));
        tv_position.setText(String.valueOf(controlDevice.getSwitchState()));
    }
    /**
     * 初始化监听器
     */
    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.vg_power).setOnClickListener(this);//开关键
        findView(R.id.vg_position).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {//返回按钮
            pop();
        } else if (id == R.id.vg_position) {//设置位置弹窗
            // The dialog offers 0 to 100 in steps of 20; unlike the light page, it is given no
            // current value.
            new SelectPositionDialog(
                    getContext(),
                    0f,
                    100f,
                    20f,
                    new ISelectPosition() {
                        @Override
                        public void selectValue(int position) {
                            control(position);
                        }
                    }).show();
        } else if (id == R.id.vg_power) {//开关键
            // Any state of 0 or below counts as closed and sends 100 to open; any positive state,
            // for example 40, sends 0 to close.
            if (controlDevice.getSwitchState() <= 0) {
                control(STATUS_OPEN);
            } else {
                control(STATUS_CLOSE);
            }
        }
    }

    /**
     * 控制设备
     *
     * @param status 关:0 开:1 ~ 100
     */
    private void control(int status) {
        // The host machine comes from the ControllingMachineHolder singleton and must be set
        // before any command is sent, since its type and fields are read directly.
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // U9 indoor hosts always use wide-area control; other hosts follow the global
        // SmartHomeAreaUtil.currentNetMode, and any mode other than NET_MODE_WAN goes to the local
        // network.
        if (MachineTypeUtil.isU9IndoorMachine(machine.getDeviceType())) {//广域网控制
            controlDeviceByWAN(machine, controlDevice, status);
        } else {
            if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_WAN) {//广域网
                controlDeviceByWAN(machine, controlDevice, status);
            } else {//局域网
                controlDeviceByArea(machine, controlDevice, status);
            }
        }
    }

    /********************************广域网控制开始*****************************************/
    private void controlDeviceByWAN(Machine machine, ControlDevice controlDevice, int status) {
        // Without a control URL no request is sent, and the user is told to go back and refresh.
        if (TextUtils.isEmpty(controlDevice.getControl_url())) {
            showShort("控制失败，请返回刷新重试");
            return;
        }
        String url = controlDevice.getControl_url();
        LogUtil.d(TAG, "setControlDevice: 控制参数:" + status + "    url: " + url);

        RestClientBuilder builder = RestClient.builder();
        // The request parameters come from DeviceControlUtil, and isUsePublicParams(false) leaves
        // out the client's public parameters.
        builder.params(DeviceControlUtil.getControlParams(machine, controlDevice, status));
        // The request is cancelled automatically when this page exits, and the builder shows the
        // loading indicator for it.
        builder.exitPageAutoCancel(this)
                .loading(getContext())
                .url(url)
                .isUsePublicParams(false)
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        // On success the requested status, not any value from the response,
                        // becomes the new state.
                        controlSuccess(status);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                       controlFail(msg);
                    }
                }).build().post();
    }
    /********************************广域网控制结束*****************************************/

    /********************************局域网控制开始*****************************************/
    private void controlDeviceByArea(Machine machine, ControlDevice controlDevice, int status) {
        // The local path shows its own loading dialog, which controlSuccess or controlFail stops.
        LoadingUtil.showLoadingDialog(getContext(), false);
        LogUtil.d(TAG, "controlDevice: status=" + status + "   " + controlDevice);
        com.brirolor.areasdk.sdk.bean.Device device = new Device();
        // ControlDevice holds the id as a string, and it must parse as an int for the local SDK.
        device.setDevID(Integer.parseInt(controlDevice.getId()));
        device.setUnitCode(controlDevice.getUnitCode());
        AreaNetClient.controlDevice(
                machine.getAreaIP(), // 区域网广播搜索到的设备的ip
                machine.getDeviceNum(),   // 主机的设备号
                machine.getDevicePwd(),     // 主机操作密码,应用
                device.getDevID(),  // 要控制在局域网模块中 map的key
                0,    // 总线编码, 默认传  0
                status,    // 控制数据 例如: 0(关)、1(开)、百分比 0~100
                new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int i) {
                        Log.d(TAG, "controlDevice onSuccess: resultStatus = " + i);
                        // Unlike the wide-area path, the state stored here is the int the SDK
                        // callback reports, not the requested status.
                        controlSuccess(i);
                    }

                    @Override
                    public void onFail(int errorCode, String s) {
                        // SmartHomeAreaUtil turns the numeric error code into a message before it
                        // is shown.
                        controlFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
    }
    /********************************局域网控制结束*****************************************/

    /**
     * 广域网控制和局域网控制成功公用逻辑
     * @param status  实际控制参数
     */
    private  void controlSuccess(int status){
        // Both paths run this; switchState and coreParamvalue get the same value, so
        // initPositionUI and later readers of controlDevice see the new position.
        LoadingUtil.stopLoadingDialog();
        controlDevice.setSwitchState(status);
        controlDevice.setCoreParamvalue(status);
        initPositionUI();
        showShort("控制成功");
    }

    /**
     * 广域网控制和局域网控制公用的异常处理流程
     * @param msg 失败提示信息
     */
    private  void controlFail(String msg){
        // Only the loading dialog and a toast are handled here; controlDevice and the view keep
        // their previous state.
        LoadingUtil.stopLoadingDialog();
        showShort(msg);
    }
}
