/*
 * Central air-conditioner control screen for a ControlDevice whose switchState int packs
 * temperature, mode and wind speed. getAirStatus unpacks that into the current* fields and draws
 * them. The power button and the speed, mode and temperature pickers each build a full
 * (temperature, mode, speed) triple for control. control adjusts limits for type 53 and sends the
 * triple over the area client or the HTTP API, depending on SmartHomeAreaUtil.currentNetMode. Only
 * a successful reply updates state and UI, through controlSuccess. On view destruction the state
 * is packed back into the device and posted on the EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.ByteUtil;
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
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 中央空调控制
 */
public class CenterAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    /**
     * These are not final because getAirStatus narrows the range for type 53 and control moves
     * MIN_TEMP by mode. The temperature picker reads them at the moment it is opened.
     */
    private int MAX_TEMP = 32, MIN_TEMP = 16;

    /**
     * This temperature is used when switching on from off, and when a speed or mode change starts
     * from an out-of-range temperature.
     */
    private final int NORMAL_TEMP = 26;

    private CustomToolBar toolBal;
    private ImageView imv_off;
    private TextView tv_windSpeed, tv_mode, tv_temperature, tv_temperatureBottom;

    /**
     * These codes are what control sends. The picker lists use a different order, so the dialogs
     * map indices to these codes explicitly.
     */
    private final int MODE_COLD = 0, MODE_HOT = 1, MODE_AUTO = 2, MODE_arefaction = 3, MODE_WIND = 4;
    private final int WIND_AUTO = 0, WIND_HEIGHT = 1, WIND_MIDDLE = 2, WIND_LOW = 3;

    //当前温度、模式、风速
    private int currentTemperature = -1, currentMode = MODE_WIND, currentWindSpeed = WIND_AUTO;

    public static CenterAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        CenterAirControlFragment fragment = new CenterAirControlFragment();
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
        // Packs the last confirmed state back into the device, since failed commands never reach
        // these fields. It then posts the device wrapped in an EventData tagged 8 for EventBus
        // subscribers.
        controlDevice.setSwitchState(DeviceControlUtil.appendCenterAirStatus(currentTemperature, currentMode, currentWindSpeed));
        EventBus.getDefault().post(new EventData<ControlDevice>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_center_air_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getAirStatus();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        imv_off = (ImageView) findView(R.id.imv_off);
        tv_windSpeed = (TextView) findView(R.id.tv_windSpeed);
        tv_mode = (TextView) findView(R.id.tv_mode);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_temperatureBottom = (TextView) findView(R.id.tv_temperatureBottom);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(this);
        findView(R.id.vg_windSpeed).setOnClickListener(this);
        findView(R.id.vg_temp).setOnClickListener(this);
        findView(R.id.vg_mode).setOnClickListener(this);
    }

    /**
     * 获取空调状态
     */
    private void getAirStatus() {
        // Type 53 devices get a 19 to 30 range instead of 16 to 32, set before anything is drawn
        // or picked.
        if (controlDevice.getType() == 53) {
            MAX_TEMP = 30;
            MIN_TEMP = 19;
        }

        byte status[] = ByteUtil.intTobyte(controlDevice.getSwitchState());
        // status[0] holds the temperature, and status[1] packs mode and speed, which are split by
        // ByteUtil.getByteHeight4 and getByteLow4.
        currentTemperature = status[0];
        currentMode = ByteUtil.getByteHeight4(status[1]);
        currentWindSpeed = ByteUtil.getByteLow4(status[1]);

        changeTempUI(currentTemperature);

        changeModeUI(currentMode);

        changeSpeedUI(currentWindSpeed);
    }

    /**
     * 改变模式UI
     */
    private void changeModeUI(int mode) {
        // A mode code outside the five constants leaves the previous text unchanged.
        switch (mode) {
            case MODE_COLD:
                tv_mode.setText("制冷");
                break;
            case MODE_HOT:
                tv_mode.setText("制热");
                break;
            case MODE_AUTO:
                tv_mode.setText("自动");
                break;
            case MODE_arefaction:
                tv_mode.setText("除湿");
                break;
            case MODE_WIND:
                tv_mode.setText("送风");
                break;
        }
    }

    /**
     * 改变风速UI
     *
     * @param windSpeed
     */
    private void changeSpeedUI(int windSpeed) {
        // A speed code outside the four constants leaves the previous text unchanged.
        switch (windSpeed) {
            case WIND_AUTO:
                tv_windSpeed.setText("自动");
                break;
            case WIND_HEIGHT:
                tv_windSpeed.setText("高速");
                break;
            case WIND_MIDDLE:
                tv_windSpeed.setText("中速");
                break;
            case WIND_LOW:
                tv_windSpeed.setText("低速");
                break;
        }
    }

    /**
     * 改变温度UI
     *
     * @param temperature
     */
    private void changeTempUI(int temperature) {
        String num = "";
        // Both temperature views get the same text. The power image is off for -1 and 0 and on for
        // any other value.
        switch (temperature) {
            case -1:
                imv_off.setImageResource(R.drawable.off);
                num = "未知";
                break;
            case 0:
                imv_off.setImageResource(R.drawable.off);
                num = "OFF";
                break;
            default:
                num = String.valueOf(temperature) + "℃";
                imv_off.setImageResource(R.drawable.on);
                break;
        }
        tv_temperature.setText(num);
        tv_temperatureBottom.setText(num);
    }

    /**
     * 获取风速
     *
     * @return
     */
    private List<String> getSpeedList() {
        List<String> items = new ArrayList<>();
        items.add("低速");
        items.add("中速");
        items.add("高速");
        // Only type 49 offers the auto choice, and it is appended last so that indices 0 to 2 mean
        // the same thing on every device.
        if (controlDevice.getType() == 49) {
            items.add("自动");
        }
        return items;
    }

    /**
     * 模式
     *
     * @return
     */
    private List<String> getModeList() {
        List<String> items = new ArrayList<>();
        items.add("制冷");
        items.add("制热");
        items.add("除湿");
        items.add("送风");
        if (controlDevice.getType() == 49) {
            items.add("自动");
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == R.id.imv_off) {
            // An off or unknown state (0 or below) switches the unit on at NORMAL_TEMP, and any
            // positive temperature sends 0, which means off. Example: at 24 a tap sends control(0,
            // mode, speed).
            if (currentTemperature <= 0) {
                control(NORMAL_TEMP, currentMode, currentWindSpeed);
            } else {
                control(0, currentMode, currentWindSpeed);
            }
        } else if (v.getId() == R.id.vg_windSpeed) {
            SelectStringListDialog selectStringListDialog = new SelectStringListDialog(getContext(), "选择风速", new OnSelectStringListener() {
                @Override
                public void onSelected(int which) {
                    // The index order matches getSpeedList: low, middle, high, then auto. Index 3
                    // exists only for type 49.
                    switch (which) {
                        case 0:
                            controlSpeed(WIND_LOW);
                            break;
                        case 1:
                            controlSpeed(WIND_MIDDLE);
                            break;
                        case 2:
                            controlSpeed(WIND_HEIGHT);
                            break;
                        case 3:
                            controlSpeed(WIND_AUTO);
                            break;
                    }
                }
            }, getSpeedList());
            selectStringListDialog.show();
        } else if (v.getId() == R.id.vg_temp) {
            // The picker offers MIN_TEMP to MAX_TEMP in steps of 1, and the chosen value is sent
            // as the temperature with the current mode and speed.
            SelectPositionDialog selectPositionDialog = new SelectPositionDialog(getContext(), MIN_TEMP, MAX_TEMP, 1, new ISelectPosition() {
                @Override
                public void selectValue(int position) {
                    control(position, currentMode, currentWindSpeed);
                }
            });
            selectPositionDialog.show();
        } else if (v.getId() == R.id.vg_mode) {
            SelectStringListDialog selectStringListDialog = new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int which) {
                    // The index order matches getModeList, so index 2 is dehumidify (code 3) and
                    // index 4, only present for type 49, is auto (code 2).
                    switch (which) {
                        case 0:
                            controlMode(MODE_COLD);
                            break;
                        case 1:
                            controlMode(MODE_HOT);
                            break;
                        case 2:
                            controlMode(MODE_arefaction);
                            break;
                        case 3:
                            controlMode(MODE_WIND);
                            break;
                        case 4:
                            controlMode(MODE_AUTO);
                            break;
                    }
                }
            }, getModeList());
            selectStringListDialog.show();
        }
    }

    /**
     * 控制风速
     *
     * @param windSpeed
     */
    private void controlSpeed(int windSpeed) {
        int temperature = currentTemperature;
        // An off (0), unknown (-1) or out-of-range temperature becomes NORMAL_TEMP, so changing
        // speed while off also switches the unit on. Example: 0 is below 16, so 26 is sent.
        if (temperature < MIN_TEMP || temperature > MAX_TEMP) {
            temperature = NORMAL_TEMP;
        }
        control(temperature, currentMode, windSpeed);
    }

    /**
     * 控制模式
     *
     * @param mode
     */
    private void controlMode(int mode) {
        int temperature = currentTemperature;
        // This is the same rule as in controlSpeed, so a mode change while off switches the unit
        // on at NORMAL_TEMP.
        if (temperature < MIN_TEMP || temperature > MAX_TEMP) {
            temperature = NORMAL_TEMP;
        }
        control(temperature, mode, currentWindSpeed);
    }

    /**
     * 控制
     *
     * @param temperature
     * @param mode
     * @param windSpeed
     */
    private void control(int temperature, final int mode, final int windSpeed) {
        // 暖风的时候，最低温度是17度
        if (temperature != 0) {
            // An off command (0) skips this block. For type 53, heat mode lowers MIN_TEMP to 17
            // with no clamp, while any other mode resets it to 19 and raises a lower temperature
            // to 19, so 17 becomes 19. The new MIN_TEMP also bounds later pickers and later speed
            // or mode changes.
            if (controlDevice.getType() == 53) {
                if ((mode == MODE_HOT)) {
                    MIN_TEMP = 17;
                } else {
                    MIN_TEMP = 19;
                    if (temperature < MIN_TEMP) {
                        temperature = MIN_TEMP;
                    }
                }
            }
        }

        // The mode is read on every command, so a change of network mode takes effect on the next
        // tap.
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            controlByArea(temperature, mode, windSpeed);
        } else {
            controlByWan(temperature, mode, windSpeed);
        }
    }

    private void controlByArea(final int temperature, final int mode, final int windSpeed) {
        // When checkControllingMachine reports false, this returns before any loading dialog or
        // request.
        if (!checkControllingMachine()) {
            return;
        }

        // The loading dialog is stopped in both callbacks.
        LoadingUtil.showLoadingDialog(getContext());
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // The device id string is parsed as an int for the area call, so a non-numeric id throws
        // here. The state goes through appendCenterAirStatusToControl, not the
        // appendCenterAirStatus format used in onDestroyView.
        AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(),
                Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode(),
                DeviceControlUtil.appendCenterAirStatusToControl(temperature, mode, windSpeed),
                new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int i) {
                        LoadingUtil.stopLoadingDialog();
                        // State changes only after the device confirms the command.
                        controlSuccess(temperature, mode, windSpeed);
                    }

                    @Override
                    public void onFail(int i, String s) {
                        // SmartHomeAreaUtil.getErrMsg turns the numeric code into a message, and
                        // the stored state is left unchanged.
                        showShort(SmartHomeAreaUtil.getErrMsg(i));
                        LoadingUtil.stopLoadingDialog();
                    }
                }
        );
    }

    private void controlByWan(final int temperature, final int mode, final int windSpeed) {
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();

        // Unlike the area path, the HTTP API takes power as a separate flag next to the
        // temperature.
        int onOff = 1;
        // cmSwitch is 0 whenever temperature is 0, which is the off state, whatever the mode or
        // speed.
        if (temperature == 0) {
            onOff = 0;
        }

        String controlUrl;
        // Type 53 devices use one endpoint and every other type uses the other; both get the same
        // parameters.
        if (controlDevice.getType() == 53) {
            controlUrl = "https://iot.vendor.example/v1/CtrlMachine/SetHitachiCentralAir";
        } else {
            controlUrl = "https://iot.vendor.example/v1/CtrlMachine/SetMideaCentralAir";
        }

        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url(controlUrl + "?num=" + machine.getDeviceNum())
                .param("cmSwitch", onOff)
                .param("temperature", temperature)
                .param("mode", mode)
                .param("speed", windSpeed)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result) {
                        controlSuccess(temperature, mode, windSpeed);
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        // The server's error message is shown as it is, and the current state
                        // stays unchanged.
                        showShort(errMsg);
                    }
                }).build().post();
    }

    private void controlSuccess(final int temperature, final int mode, final int windSpeed) {
        // The stored values are the ones actually sent, so after a clamp in control they hold the
        // clamped temperature.
        currentTemperature = temperature;
        currentMode = mode;
        currentWindSpeed = windSpeed;
        showShort("控制成功");
        changeModeUI(mode);
        changeSpeedUI(windSpeed);
        changeTempUI(temperature);
    }
}
