/*
 * Shows and changes the power and three-step wind speed of one air switch device. The device's
 * switch state holds both: 0 or below means off, and 1, 2 or 3 is the running speed. The power
 * button and a speed dialog call control, which fills in a default speed when needed and sends the
 * command over HTTP. Only after a command succeeds are the device state, lastSpeed and the labels
 * updated, and leaving the view posts the device on the event bus.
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

public class AirSwitch3ControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    // 风速: 1 低速, 2 中速, 3 高速
    private final int SPEED_LOW = 1;
    private final int SPEED_MIDDLE = 2;
    private final int SPEED_HIGHT = 3;
    //    电源开关
    private TextView tv_power;
    private ImageView imv_switch;
    //    风速
    private TextView tv_speed;
    //    开启时默认的风速
    private final int NORMAL_SPEED = 2;
    // 记录上次开启时的风速
    private int lastSpeed;


    /**
     * The key "controlDevice" must match the one onBindView reads.
     */
    public static AirSwitch3ControlFragment newInstance(ControlDevice controlDevice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        AirSwitch3ControlFragment fragment = new AirSwitch3ControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands the device, with any switch state set by controlSuccess, to subscribers under
        // event code 8.
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_fresh_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // The device must be read before initViews uses its name and getStatus uses its switch
        // state.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getStatus();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_power = (TextView) findView(R.id.tv_power);
        imv_switch = (ImageView) findView(R.id.imv_switch);
        tv_speed = (TextView) findView(R.id.tv_speed);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.tv_power).setOnClickListener(this);
        findView(R.id.imv_switch).setOnClickListener(this);
        findView(R.id.vg_speed).setOnClickListener(this);
    }

    private void getStatus() {
        if (!checkControllingMachine()) {
            return;
        }

        // Any positive state counts as on. For 0 or below, changeSpeedUI matches no case, so the
        // speed label keeps its existing text.
        changePowerBtnStatus(controlDevice.getSwitchState() > 0);
        changeSpeedUI(controlDevice.getSwitchState());
    }

    private void changePowerBtnStatus(boolean statues) {
        if (statues) {
            imv_switch.setImageResource(R.drawable.on);
            tv_power.setText("开启");
        } else {
            imv_switch.setImageResource(R.drawable.off);
            tv_power.setText("关闭");
        }
    }

    /**
     * Values outside 1..3 leave the label unchanged.
     */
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
     * The list order must match the index mapping in onSelected: 0 low, 1 middle, 2 high.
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
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.imv_switch || id == R.id.tv_power) {
            // This is a toggle. With state 0 and lastSpeed 0, a press calls control(1, 0), which
            // becomes controlByWan(1, 2). With state 3, a press sends control(0, 3).
            if (controlDevice.getSwitchState() <= 0) {
                control(1, lastSpeed);
            } else {
                control(0, controlDevice.getSwitchState());
            }
        } else if (id == R.id.vg_speed) {
            new SelectStringListDialog(getContext(), "选择风速", new OnSelectStringListener() {
                @Override
                public void onSelected(int index) {
                    // A dialog index outside 0..2 sends nothing.
                    switch (index) {
                        case 0:
                            control(1, SPEED_LOW);
                            break;
                        case 1:
                            control(1, SPEED_MIDDLE);
                            break;
                        case 2:
                            control(1, SPEED_HIGHT);
                            break;
                    }
                }
            }, getSpeedList()).show();
        }
    }

    /**
     * @param cmSwitch  0 关, 1 开
     * @param windSpeed 1 低速，2 中速，3 高速
     */
    private void control(final int cmSwitch, final int windSpeed) {
        // 开启时没有有效风速则使用默认风速
        controlByWan(cmSwitch, cmSwitch > 0 && windSpeed <= 0 ? NORMAL_SPEED : windSpeed);
    }

    /**
     * The area status is the speed when switching on and 0 when switching off. The id must parse
     * as a decimal int, and the loading dialog is stopped in both callbacks.
     */
    public void controlByArea(final int cmSwitch, final int windSpeed) {
        if (!checkControllingMachine()) {
            return;
        }
        int status = cmSwitch > 0 ? windSpeed : 0;
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        LoadingUtil.showLoadingDialog(getContext());
        AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), Integer.parseInt(controlDevice.getId()), 0, status, new ControlDeviceCallBack() {
            @Override
            public void onSuccess(int statues) {
                LoadingUtil.stopLoadingDialog();
                controlSuccess(cmSwitch, windSpeed);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LoadingUtil.stopLoadingDialog();
                showShort(SmartHomeAreaUtil.getErrMsg(errCode));
            }
        });
    }

    private void controlByWan(final int cmSwitch, final int windSpeed) {
        if (!checkControllingMachine()) {
            return;
        }
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // The state is sent as a single airSwitch value: 0 to switch off, otherwise the speed. For
        // example, (0, 3) sends 0 and (1, 2) sends 2, together with the device id and a timeout of
        // 10.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.smarthome.example/v1/CtrlMachine/CM_SetAirSwitch3?num=" + machine.getDeviceNum())
                .param("airSwitch", cmSwitch == 0 ? cmSwitch : windSpeed)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean success) {
                        controlSuccess(cmSwitch, windSpeed);
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        // On failure only the message is shown, and the device state and lastSpeed
                        // stay unchanged.
                        showShort(errMsg);
                    }
                })
                .build()
                .post();
    }

    private void controlSuccess(int cmSwitch, int windSpeed) {
        // For example, (0, 3) stores state 0 and lastSpeed 3, shows power off and leaves the speed
        // label at 高速. (1, 1) stores state 1 and shows 低速.
        lastSpeed = windSpeed;
        controlDevice.setSwitchState(cmSwitch == 0 ? 0 : windSpeed);
        showShort("控制成功");
        changePowerBtnStatus(cmSwitch == 0 ? false : true);
        changeSpeedUI(windSpeed);
    }
}
