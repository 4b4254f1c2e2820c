/*
 * Screen for a fresh-air unit whose power and speed travel together in one command. control(power,
 * speed) fills in a default speed when turning on, then sends the command either to the device
 * over the local network through AreaNetClient or to the SetFreshAir web endpoint, depending on
 * SmartHomeAreaUtil.currentNetMode. Both paths end in controlSuccess, which writes the speed into
 * the device's switch state and core parameter and keeps it in lastSpeed so a later power-on can
 * resume it. The first draw uses the device's switch state and core parameter value. The device is
 * posted on the EventBus when the view is destroyed.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.fresh;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.interceptor.mqtt.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FreshControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private TextView tv_power;
    private ImageView imv_switch;
    private TextView tv_speed;


    /**
     * Speed codes 1 to 3 sent as the command value; both send paths send 0 when power is 0.
     */
    private final int SPEED_LOW = 1;
    private final int SPEED_MIDDLE = 2;
    private final int SPEED_HIGHT = 3;
    /**
     * Used by control when turning on with no positive speed to send.
     */
    private final int NORMAL_SPEED = 2;
    /**
     * Last speed passed to a successful command. It starts at 0, and a power-off also sets it to
     * the speed being switched off.
     */
    private int lastSpeed;

    public static FreshControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        FreshControlFragment fragment = new FreshControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().post(new EventData(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_fresh_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getStatus();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        tv_power = findView(R.id.tv_power);
        imv_switch = findView(R.id.imv_switch);
        tv_speed = findView(R.id.tv_speed);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.vg_power).setOnClickListener(this);
        findView(R.id.imv_switch).setOnClickListener(this);
        findView(R.id.vg_speed).setOnClickListener(this);
    }

    private void getStatus() {
        if (checkControllingMachine()) {
            changePowerBtnStatus(controlDevice.getSwitchState() > 0);
            // The core parameter value holds the speed. A value of 0 or outside 1 to 3 leaves the
            // label text as it is.
            changeSpeedUI(controlDevice.getCoreParamvalue());
        }
    }

    private void changePowerBtnStatus(boolean isOn) {
        if (isOn) {
            imv_switch.setImageResource(R.drawable.on);
            tv_power.setText("开启");

        } else {
            imv_switch.setImageResource(R.drawable.off);
            tv_power.setText("关闭");
        }
    }

    private void changeSpeedUI(int speed) {
        switch (speed) {
            case SPEED_LOW:
                tv_speed.setText("低速");
                break;
            case SPEED_MIDDLE:
                tv_speed.setText("中速");
                break;
            case SPEED_HIGHT:
                tv_speed.setText("高速");
                break;
        }
    }


    /**
     * 获取风速列表
     */
    private List<String> getSpeedList() {

        List<String> speedList = new ArrayList<>();
        speedList.add("低速");
        speedList.add("中速");
        speedList.add("高速");
        return speedList;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == toolBal.getLeftBtn().getId()) {

            pop();
        } else if (v.getId() == R.id.imv_switch || v.getId() == R.id.vg_power) {

            if (controlDevice.getSwitchState() <= 0) {

                // lastSpeed is 0 until a command succeeds on this screen; control then replaces it
                // with NORMAL_SPEED.
                control(1, lastSpeed);
            } else {
                // Turning off passes the current speed so controlSuccess keeps it in lastSpeed.
                // The value actually sent is still 0.
                control(0, controlDevice.getCoreParamvalue());
            }

        } else if (v.getId() == R.id.vg_speed) {
            //风速调节
            new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {
                    switch (position) {
                        case 0:
                            //低速
                            control(1, SPEED_LOW);
                            break;
                        case 1:
                            //中速
                            control(1, SPEED_MIDDLE);
                            break;
                        case 2:
                            //高速
                            control(1, SPEED_HIGHT);
                            break;
                    }
                }
            }, getSpeedList()).show();

        }
    }

    /**
     * 控制方法，局域网模式下走局域网控制，否则走外网控制
     */
    private void control(int power, int speed) {

        // For example, control(1, 0) sends speed 2, control(1, -1) also sends 2, and control(0, 3)
        // keeps 3 for bookkeeping while sending 0.
        speed = power > 0 && speed <= 0 ? NORMAL_SPEED : speed;
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {

            controlByArea(power, speed);
        } else {

            controlByWan(power, speed);
        }
    }

    //控制
    public void controlByArea(final int power, final int speed) {

        if (checkControllingMachine()) {
            // temp is the value sent to the device: the speed when on, 0 when off.
            final int temp;
            if (power > 0) {
                temp = speed;
            } else {
                temp = 0;
            }

            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            LoadingUtil.showLoadingDialog(getContext());
            // parseInt throws NumberFormatException if the device id is not decimal integer text.
            // Both callbacks stop the loading dialog before anything else.
            AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), Integer.parseInt(controlDevice.getId()), 0, temp, new ControlDeviceCallBack() {
                @Override
                public void onSuccess(int i) {
                    LoadingUtil.stopLoadingDialog();
                    // Passes the original speed rather than temp, so an off command still records
                    // the speed in lastSpeed.
                    controlSuccess(power, speed);
                }

                @Override
                public void onFail(int i, String s) {
                    LoadingUtil.stopLoadingDialog();
                    showShort(SmartHomeAreaUtil.getErrMsg(i));
                }
            });
        }
    }

    private void controlByWan(final int power, final int speed) {


        if (checkControllingMachine()) {
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            // The base URL comes from Utils.getApiUrl(). freshAir is the speed as text when on and
            // the integer 0 when off.
            RestClient.builder()
                    .loading(getContext())
                    .addInterceptor(new MQTTAuthorInterceptor())
                    .url(Utils.getApiUrl() + "v1/CtrlMachine/SetFreshAir?num=" + machine.getDeviceNum())
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .param("freshAir", power > 0 ? String.valueOf(speed) : 0)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                        @Override
                        public void onSuccess(Boolean o) {
                            controlSuccess(power, speed);
                        }

                        @Override
                        public void onFail(String errCode, String errMsg) {
                            showShort(errMsg);
                        }
                    })
                    .build()
                    .post();
        }
    }

    /**
     * Example: switching off at speed 3 sets lastSpeed to 3, the switch state and core parameter
     * to 0, and shows the power-off label, while the speed label keeps showing speed 3. When on,
     * the switch state holds the speed itself, so any positive value reads as on.
     */
    private void controlSuccess(int power, int speed) {

        lastSpeed = speed;
        controlDevice.setSwitchState(power == 0 ? 0 : speed);
        controlDevice.setCoreParamvalue(power == 0 ? 0 : speed);
        showShort("控制成功");
        changePowerBtnStatus(power == 0 ? false : true);
        changeSpeedUI(speed);
    }

}
