/*
 * Shows and changes the power and wind speed of one fresh-air device. A single switch-state value
 * on the device holds both: STATUES_OFF or -1 means off, and any other value is the running speed
 * (0 auto, 1 low, 2 high). The power button and a speed dialog call control, which sends a command
 * over the local area network or over HTTP, depending on the global net mode. Only after a command
 * succeeds are the device state, lastSpeed and the labels updated, and leaving the view posts the
 * device on the event bus.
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

public class AiFreshControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    // 关闭状态
    private final int STATUES_OFF = 0xff;
    // 风速: 0 自动, 1 低速, 2 高速
    private final int SPEED_AUTO = 0;
    private final int SPEED_LOW = 1;
    private final int SPEED_HIGHT = 2;
    //    电源开关
    private TextView tv_power;
    private ImageView imv_switch;
    //    风速
    private TextView tv_speed;
    //    初始化为关闭时的风速
    private final int NORMAL_SPEED = 0;
    // 记录上次开启时的风速
    private int lastSpeed;


    /**
     * The device travels as a Serializable argument under "controlDevice", and onBindView reads it
     * back with the same key.
     */
    public static AiFreshControlFragment newInstance(ControlDevice controlDevice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        AiFreshControlFragment fragment = new AiFreshControlFragment();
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
        // Runs after the base teardown and passes the device object, whose switch state may have
        // been changed by controlSuccess, to subscribers under event code 8.
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_fresh_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // controlDevice must be set first, because initViews reads its name for the title and
        // getStatus reads its switch state.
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
        // When checkControllingMachine fails, the labels are not set from the device at all.
        if (!checkControllingMachine()) {
            return;
        }

        changePowerBtnStatus(controlDevice.getSwitchState() == STATUES_OFF || controlDevice.getSwitchState() == -1 ? false : true);
        // An off device shows NORMAL_SPEED (auto) as its speed label, because its stored state is
        // not a speed.
        changeSpeedUI(controlDevice.getSwitchState() == STATUES_OFF || controlDevice.getSwitchState() == -1 ? NORMAL_SPEED : controlDevice.getSwitchState());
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
     * A speed outside 0..2 matches no case and leaves the label text unchanged.
     */
    private void changeSpeedUI(int speed) {
        switch (speed) {
            case SPEED_AUTO:
                tv_speed.setText("自动");
                break;
            case SPEED_LOW:
                tv_speed.setText("低速");
                break;
            case SPEED_HIGHT:
                tv_speed.setText("高速");
                break;
        }
    }

    /**
     * The order of this list is the index order that onSelected maps: 0 auto, 1 low, 2 high.
     */
    private List<String> getSpeedList() {
        List<String> speedList = new ArrayList<>();
        speedList.add("自动");
        speedList.add("低速");
        speedList.add("高速");
        return speedList;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.imv_switch || id == R.id.tv_power) {
            // This is a toggle. With state 0xff and lastSpeed 2, a press sends control(1, 2). With
            // state 1, a press sends control(0, 1), which keeps the running speed so it can be
            // restored later.
            if (controlDevice.getSwitchState() == STATUES_OFF || controlDevice.getSwitchState() == -1) {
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
                            control(1, SPEED_AUTO);
                            break;
                        case 1:
                            control(1, SPEED_LOW);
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
     * @param windSpeed 0 自动,1 低速，2高速
     */
    private void control(final int cmSwitch, final int windSpeed) {
        // The path is chosen from the shared static net mode each time control runs, so a mode
        // change takes effect on the next command.
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            controlByArea(cmSwitch, windSpeed);
        } else {
            controlByWan(cmSwitch, windSpeed);
        }
    }

    public void controlByArea(final int cmSwitch, final int windSpeed) {
        if (!checkControllingMachine()) {
            return;
        }
        // For example, (1, 1) sends 1 and (0, 2) sends 0xff: the speed is dropped when switching
        // off.
        int status = cmSwitch > 0 ? windSpeed : STATUES_OFF;
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        LoadingUtil.showLoadingDialog(getContext());
        // The device id must parse as a decimal int, or Integer.parseInt throws before anything is
        // sent. The loading dialog shown above is stopped in both callbacks.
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
        // Posts cmSwitch and windSpeed as separate parameters plus the device id and a timeout of
        // 10. A failure only shows the server's message, so local state stays as it was.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.smarthome.example/v1/CtrlMachine/SetYiupFreshAir?num=" + machine.getDeviceNum())
                .param("cmSwitch", cmSwitch)
                .param("windSpeed", windSpeed)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean success) {
                        controlSuccess(cmSwitch, windSpeed);
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        showShort(errMsg);
                    }
                })
                .build()
                .post();
    }

    private void controlSuccess(int cmSwitch, int windSpeed) {
        // Both the area and HTTP paths end here on success. For example, (0, 2) stores state 0xff,
        // lastSpeed 2, shows power off and leaves the speed label at 高速.
        lastSpeed = windSpeed;
        controlDevice.setSwitchState(cmSwitch == 0 ? STATUES_OFF : windSpeed);
        showShort("控制成功");
        changePowerBtnStatus(cmSwitch == 0 ? false : true);
        changeSpeedUI(windSpeed);
    }


}
