/*
 * Screen for a fresh-air unit controlled over the web API. The power switch, the speed picker and
 * the mode picker each post one value in the same blFreshAir parameter to the SetBLFreshAir
 * endpoint: power is 1 or 0, speed is 2 to 4 and mode is 5 to 9. onBindView reads the device from
 * the fragment arguments, binds the views and draws only the power state from the stored switch
 * state. Each successful request goes through controlSuccess, which records lastSpeed and
 * lastMode, writes the switch state back into controlDevice and redraws the labels. When the view
 * is destroyed, the possibly updated device is posted on the EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.fresh;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.interceptor.mqtt.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.ControllingMachineHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BLFreshControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private TextView tv_power;
    private ImageView imv_switch;
    private TextView tv_speed;
    private TextView tv_mode;

    /**
     * Speed codes sent as the blFreshAir value. Power, speed and mode commands share that one
     * parameter and differ only by value range.
     */
    private final int SPEED_LOW = 2;
    private final int SPEED_MIDDLE = 3;
    private final int SPEED_HIGHT = 4;
    private final int NORMAL_SPEED = 3;

    /**
     * Mode codes 5 to 9, in the same order as getModeList, so dialog position p sends
     * MODE_ventilation + p.
     */
    private final int MODE_ventilation = 5;
    private final int MODE_exhaust = 6;
    private final int MODE_intelligence = 7;
    private final int MODE_powerful = 8;
    private final int MODE_powersave = 9;


    /**
     * Last speed and mode confirmed by a successful request. Both start at 0, which matches no
     * case in changeSpeedUI or changeModeUI, so those labels keep their layout text until that
     * kind of command succeeds.
     */
    private int lastSpeed;
    private int lastMode;

    /**
     * The device is stored under the "controlDevice" key, which onBindView reads back. A fragment
     * created any other way would have no arguments to read there.
     */
    public static BLFreshControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        BLFreshControlFragment fragment = new BLFreshControlFragment();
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
        // Posts event code 8 with the device. controlSuccess writes the switch state into this
        // same object, so listeners see the state last confirmed on this screen.
        EventBus.getDefault().post(new EventData(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_bl_fresh_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Must run before initViews, which reads the device name for the toolbar title.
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
        tv_mode = findView(R.id.tv_mode);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.tv_power).setOnClickListener(this);
        findView(R.id.vg_speed).setOnClickListener(this);
        findView(R.id.vg_mode).setOnClickListener(this);
        findView(R.id.imv_switch).setOnClickListener(this);
    }

    private void getStatus() {
        // Only the power state is drawn at start, and only when checkControllingMachine passes;
        // the speed and mode labels are not filled from the device here.
        if (checkControllingMachine()) {
            // Any switch state above 0 counts as on; 0 or a negative value counts as off.
            changePowerBtnStatus(controlDevice.getSwitchState() > 0);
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
        // A value outside 2 to 4, such as the initial lastSpeed of 0, matches no case and leaves
        // the text unchanged.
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

    private void changeModeUI(int mode) {
        switch (mode) {
            case MODE_ventilation:
                tv_mode.setText("换气");
                break;
            case MODE_exhaust:
                tv_mode.setText("排风");
                break;
            case MODE_intelligence:
                tv_mode.setText("智能");
                break;
            case MODE_powerful:
                tv_mode.setText("强劲");
                break;
            case MODE_powersave:
                tv_mode.setText("省电");
                break;
        }
    }

    /**
     * 获取风速列表
     */
    private List<String> getSpeedList() {

        // List index i maps to SPEED_LOW + i in the speed dialog's switch, so the order here must
        // match that switch.
        List<String> speedList = new ArrayList<>();
        speedList.add("低速");
        speedList.add("中速");
        speedList.add("高速");
        return speedList;
    }

    /**
     * 获取操作模式列表
     */
    private List<String> getModeList() {

        // Positions 0 to 4 here map to mode codes 5 to 9 in the mode dialog's switch.
        List<String> modeList = new ArrayList<>();
        modeList.add("换气");
        modeList.add("排风");
        modeList.add("智能");
        modeList.add("强劲");
        modeList.add("省电");
        return modeList;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == toolBal.getLeftBtn().getId()) {

            pop();
        } else if (v.getId() == R.id.imv_switch || v.getId() == R.id.tv_power) {

            // The toggle is decided by the stored switch state, not by the image. For example, a
            // state of 0 sends 1 and a state of 1 sends 0.
            if (controlDevice.getSwitchState() <= 0) {

                //开启
                controlPower(true);
            } else {

                //关闭
                controlPower(false);
            }
        } else if (v.getId() == R.id.vg_speed) {
            //风速调节
            if (controlDevice.getSwitchState() <= 0) {
                // Speed and mode changes are refused while the stored switch state is 0 or below.
                showShort("请先开启");
                return;
            }
            // Dialog position chooses the code: 0 sends 2, 1 sends 3 and 2 sends 4. Any other
            // position sends nothing.
            new SelectStringListDialog(getContext(), "选择风速", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {
                    switch (position) {
                        case 0:
                            //低速
                            controlSpeed(SPEED_LOW);
                            break;
                        case 1:
                            //中速
                            controlSpeed(SPEED_MIDDLE);
                            break;
                        case 2:
                            //高速
                            controlSpeed(SPEED_HIGHT);
                            break;
                    }
                }
            }, getSpeedList()).show();

        } else if (v.getId() == R.id.vg_mode) {
            //模式调节
            if (controlDevice.getSwitchState() <= 0) {
                showShort("请先开启");
                return;
            }
            // Same gate as speed. Positions 0 to 4 send mode codes 5 to 9.
            new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {
                    switch (position) {
                        case 0://换气
                            controlMode(MODE_ventilation);
                            break;
                        case 1://排风
                            controlMode(MODE_exhaust);
                            break;
                        case 2://智能
                            controlMode(MODE_intelligence);
                            break;
                        case 3://强劲
                            controlMode(MODE_powerful);
                            break;
                        case 4://省电
                            controlMode(MODE_powersave);
                            break;
                    }
                }
            }, getModeList()).show();
        }
    }

    /**
     * 控制设备开关
     */
    private void controlPower(boolean isOpen) {

        // With no controlling machine, nothing is sent and no message is shown.
        if (checkControllingMachine()) {
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            // The device number goes in the query string. The command value, device id and a
            // timeout of 10 go as parameters. The request shows a loading dialog and is cancelled
            // when this page is left.
            RestClient.builder()
                    .loading(getContext())
                    .addInterceptor(new MQTTAuthorInterceptor())
                    .exitPageAutoCancel(this)
                    .url("https://iot.example/v1/CtrlMachine/SetBLFreshAir?num=" + machine.getDeviceNum())
                    .param("blFreshAir", isOpen ? 1 : 0)
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                        @Override
                        public void onSuccess(Boolean o) {
                            // A power change passes lastSpeed and lastMode again, so
                            // controlSuccess redraws those labels with their last confirmed values
                            // instead of clearing them.
                            controlSuccess(isOpen ? 1 : 0, lastSpeed, lastMode);
                        }

                        @Override
                        public void onFail(String errCode, String errMsg) {
                            // On failure only the message is shown; no field or device state
                            // changes.
                            showShort(errMsg);
                        }
                    }).build().post();
        }
    }

    /**
     * 速度控制
     */

    private void controlSpeed(final int speed) {
        if (checkControllingMachine()) {
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            RestClient.builder()
                    .loading(getContext())
                    .addInterceptor(new MQTTAuthorInterceptor())
                    .exitPageAutoCancel(this)
                    .url("https://iot.example/v1/CtrlMachine/SetBLFreshAir?num=" + machine.getDeviceNum())
                    .param("blFreshAir", speed)
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                        @Override
                        public void onSuccess(Boolean o) {
                            // A speed command is recorded as power on. For example, picking
                            // position 2 sends 4, and on success the switch state becomes 1 and
                            // the SPEED_HIGHT label is shown.
                            controlSuccess(1, speed, lastMode);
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
     * 模式控制
     */
    private void controlMode(final int mode) {
        if (checkControllingMachine()) {
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            RestClient.builder()
                    .loading(getContext())
                    .addInterceptor(new MQTTAuthorInterceptor())
                    .exitPageAutoCancel(this)
                    .url("https://iot.example/v1/CtrlMachine/SetBLFreshAir?num=" + machine.getDeviceNum())
                    .param("blFreshAir", mode)
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                        @Override
                        public void onSuccess(Boolean o) {
                            // Mode success also records power on and keeps the last confirmed
                            // speed.
                            controlSuccess(1, lastSpeed, mode);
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
     * Confirmed state is stored only here, after a command succeeds.
     */
    private void controlSuccess(int power, int speed, int mode) {
        lastSpeed = speed;
        lastMode = mode;
        // Any nonzero power is stored as switch state 1.
        controlDevice.setSwitchState(power == 0 ? 0 : 1);
        showShort("控制成功");
        changePowerBtnStatus(power == 0 ? false : true);
        changeSpeedUI(speed);
        changeModeUI(mode);
    }

}
