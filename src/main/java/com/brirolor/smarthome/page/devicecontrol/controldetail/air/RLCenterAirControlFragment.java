/*
 * Shows and changes the state of one central air unit whose status is packed into the device's
 * switch-state int. onBindView reads the device from the arguments, binds views and listeners, and
 * then calls getAirStatus. That method decodes and normalises power, temperature, mode and wind
 * speed into the four current fields and paints them. Each click or dialog choice goes through
 * control, which sends the full state to the area gateway or to a web service, depending on the
 * current net mode. The fields change only in controlSuccess, after a send succeeds, and
 * onDestroyView packs them back into the device and posts it on the EventBus.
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

public class RLCenterAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    /**
     * Temperature range given to the picker and kept by getAirStatus, controlSpeed and
     * controlMode; a value outside 19..30 is replaced by NORMAL_TEMP, which is 26.
     */
    private final int MAX_TEMP = 30;
    private final int MIN_TEMP = 19;
    private final int NORMAL_TEMP = 26;

    /**
     * Mode codes as decoded from and sent to the device. The mode dialog lists them in a different
     * order, so a list position is not the code (see onClick).
     */
    private final int MODE_COLD = 0;
    private final int MODE_HOT = 1;
    private final int MODE_AUTO = 2;
    private final int MODE_arefaction = 3;
    private final int MODE_WIND = 4;

    /**
     * Wind speed codes: 1 is the highest speed and 3 the lowest, the reverse of the order in the
     * speed dialog list.
     */
    private final int WIND_HEIGHT = 1;
    private final int WIND_MIDDLE = 2;
    private final int WIND_LOW = 3;

    /**
     * Starts at -1, which changeTempUI shows as its unknown label, until getAirStatus overwrites
     * it. After bind, these four fields are written only by controlSuccess, so a failed send
     * leaves them unchanged.
     */
    private int currentTemperature = -1;
    private int currentMode;
    private int currentWindSpeed;
    private boolean currentPower;

    private CustomToolBar toolBal;
    private ImageView imv_off;
    private TextView tv_windSpeed;
    private TextView tv_mode;
    private TextView tv_temperature;
    private TextView tv_temperatureBottom;

    /**
     * Stores the device in the arguments under the key that onBindView reads back.
     */
    public static RLCenterAirControlFragment newInstance(ControlDevice controlDevice) {

        Bundle args = new Bundle();
        args.putSerializable("controlDevice",controlDevice);
        RLCenterAirControlFragment fragment = new RLCenterAirControlFragment();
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
        int appendStatus = DeviceControlUtil.appendCenterAirStatus(currentPower ? currentTemperature:0, currentMode, currentWindSpeed);

        controlDevice.setSwitchState(appendStatus);

        EventBus.getDefault().post(new EventData<ControlDevice>(8,controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_center_air_control;
    }

    @Override
    protected void onBindView(Bundle bundle, View view) {
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getAirStatus();
    }



    private void initViews() {
        this.toolBal = (CustomToolBar) findView(R.id.toolBal);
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
     * Decodes the packed switch state: bytes[0] of ByteUtil.intTobyte is the temperature, and the
     * values that getByteHeight4 and getByteLow4 return for bytes[1] are the mode and the wind
     * speed.
     */
    private void getAirStatus() {

        int status = controlDevice.getSwitchState();

        byte[] bytes = ByteUtil.intTobyte(status);

        currentTemperature = bytes[0];
        currentMode = ByteUtil.getByteHeight4(bytes[1]);
        currentWindSpeed = ByteUtil.getByteLow4(bytes[1]);

        // A temperature of 0 or below means the unit is off. This is read before the range check
        // below, which replaces that value.
        if(currentTemperature <= 0){
            currentPower = false;
        } else {
            currentPower = true;
        }

        // Out-of-range values, including 0 for an off unit, become 26. So an off unit shows the
        // off icon next to 26℃, and a later power-on sends 26.
        if( currentTemperature < MIN_TEMP || currentTemperature > MAX_TEMP){
            currentTemperature = NORMAL_TEMP;
        }

        // An unknown mode code falls back to MODE_WIND and an unknown wind code to WIND_LOW, so
        // the labels and later sends start from a listed code.
        if(   currentMode != MODE_AUTO
           && currentMode != MODE_COLD
           && currentMode != MODE_HOT
           && currentMode != MODE_arefaction
           && currentMode != MODE_WIND){
            currentMode = MODE_WIND;
        }

        if(   currentWindSpeed !=WIND_HEIGHT
           && currentWindSpeed !=WIND_MIDDLE
           && currentWindSpeed !=WIND_LOW){
            currentWindSpeed = WIND_LOW;
        }

        changePowerUI(currentPower);
        changeTempUI(currentTemperature);
        changeModeUI(currentMode);
        changeSpeedUI(currentWindSpeed);
    }

    /**
     * A code outside the five modes leaves the label text as it was.
     */
    private void changeModeUI(int mode) {

        switch (mode){

            case MODE_AUTO:

                tv_mode.setText("自动");
                break;

            case MODE_COLD:
                tv_mode.setText("制冷");

                break;

            case MODE_HOT:

                tv_mode.setText("制热");

                break;

            case MODE_arefaction:


                tv_mode.setText("除湿");

                break;

            case MODE_WIND:


                tv_mode.setText("送风");

                break;
            default: break;
        }
    }

    private void changeSpeedUI(int speed) {

        switch (speed){

            case WIND_HEIGHT:
                tv_windSpeed.setText("高速");

                break;

            case WIND_MIDDLE:

                tv_windSpeed.setText("中速");

                break;

            case WIND_LOW:

                tv_windSpeed.setText("低速");

                break;
            default:
                break;
        }
    }

    /**
     * 0 and -1 get their own labels; any other value, e.g. 24, is shown as "24℃" in both text
     * views.
     */
    private void changeTempUI(int currentTemperature) {

        String tempStr;

        switch (currentTemperature){
            case 0:
                tempStr = "OFF";
                break;

            case -1:
                tempStr = "未知";
                break;

                default:
                    tempStr = currentTemperature + "℃";
                    break;
        }

        tv_temperature.setText(tempStr);
        tv_temperatureBottom.setText(tempStr);
    }

    private void changePowerUI(boolean isOn) {

        if(isOn){
            imv_off.setImageResource(R.drawable.on);
        } else {
            imv_off.setImageResource(R.drawable.off);
        }
    }

    /**
     * Entries are the speed labels in low, middle, high order; a device of type 49 gets one more
     * entry appended.
     */
    private List<String> getSpeedList(){
        List<String> list = new ArrayList<>();
        list.add("低速");
        list.add("中速");
        list.add("高速");

        //自动
        if(controlDevice.getType() == 49){
            list.add("自动");
        }

        return list;
    }

    /**
     * This order fixes the position-to-code mapping in onClick: positions 0..4 map to codes 0, 1,
     * 3, 4, 2.
     */
    private List<String> getModeList(){
        List<String> list = new ArrayList<>();
        list.add("制冷");
        list.add("制热");
        list.add("除湿");
        list.add("送风");
        list.add("自动");

        return list;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == toolBal.getLeftBtn().getId()){
            pop();

        } else if(id == R.id.imv_off){
            boolean power = !currentPower;
            control(power,currentTemperature, currentMode, currentWindSpeed);
        } else if(id == R.id.vg_windSpeed){
            new SelectStringListDialog(getContext(), "选择风速", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {

                    // Position follows getSpeedList order, so 0 sends WIND_LOW (3) and 2 sends
                    // WIND_HEIGHT (1); any other position sends nothing.
                    switch (position){

                        case 0:
                            controlSpeed(WIND_LOW);
                            break;

                        case 1:
                            controlSpeed(WIND_MIDDLE);

                            break;

                        case 2:
                            controlSpeed(WIND_HEIGHT);

                            break;

                            default:
                                break;
                    }

                }
            }, getSpeedList()).show();

        } else if(id == R.id.vg_temp){
            // The picker is given MIN_TEMP and MAX_TEMP as its bounds; the chosen value is sent
            // with power on and the current mode and speed.
            new SelectPositionDialog(getContext(), MIN_TEMP, MAX_TEMP, 1, new ISelectPosition() {
                @Override
                public void selectValue(int value) {

                    control(true, value, currentMode, currentWindSpeed);
                }
            }).show();
        } else if(id == R.id.vg_mode){
            new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {

                    // Position follows getModeList order, not code order: position 2 sends
                    // MODE_arefaction (3) and position 4 sends MODE_AUTO (2).
                    switch (position){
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

                            default:
                                break;

                    }

                }
            }, getModeList()).show();
        }

    }


    /**
     * Keeps the current temperature if it is within 19..30, else uses 26, and turns the unit on
     * with the new speed; controlMode does the same with a new mode.
     */
    private void controlSpeed(int windSpeed){
        int tempTemperature = currentTemperature;

        if(tempTemperature < MIN_TEMP || tempTemperature > MAX_TEMP){
            tempTemperature = NORMAL_TEMP;
        }
        control(true, tempTemperature, currentMode, windSpeed);
    }

    private void controlMode(int mode){
        int tempTemperature = currentTemperature;

        if(tempTemperature < MIN_TEMP || tempTemperature > MAX_TEMP){
            tempTemperature = NORMAL_TEMP;
        }
        control(true, tempTemperature, mode, currentWindSpeed);
    }

    /**
     * Single entry point for every send. Its parameters shadow the currentMode and
     * currentWindSpeed fields, so here and in the two send methods those names mean the requested
     * values. For a device of type 53, a nonzero temperature below 19 is raised to 19, while 0
     * passes through.
     */
    private void control(boolean isOpen, int temp, int currentMode, int currentWindSpeed){
        if(temp != 0
           && controlDevice.getType() == 53
           && temp < 19){
            temp = 19;
        }

        // 1 = local area network mode
        if(SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA){
            controlByArea(isOpen, temp, currentMode, currentWindSpeed);
        } else {
            controlByWan(isOpen, temp, currentMode, currentWindSpeed);
        }

    }

    /**
     * Does nothing unless checkControllingMachine() passes. The order packs temperature as 0 when
     * powering off, and controlDevice.getId() must parse as an int, or Integer.parseInt throws
     * before any request is made.
     */
    private void controlByArea(final boolean isOpen, final int temp, final int currentMode, final int currentWindSpeed) {
        if(checkControllingMachine()){
            LoadingUtil.showLoadingDialog(getContext());
            Machine machine = ControllingMachineHolder.getInstance().getMachine();

            int order = DeviceControlUtil.appendCenterAirStatusToControl(isOpen ? temp:0, currentMode, currentWindSpeed);

            AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd()
                    , Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode()
                    , order, new ControlDeviceCallBack() {
                @Override
                public void onSuccess(int i) {

                    // The loading dialog is stopped on both outcomes, and state is committed only
                    // on this success path.
                    LoadingUtil.stopLoadingDialog();
                    controlSuccess(isOpen, temp, currentMode, currentWindSpeed);
                }

                @Override
                public void onFail( int retCode,  String errMsg) {
                    // Shows the text that SmartHomeAreaUtil maps from the return code; the current
                    // fields stay as they were.
                    showShort(SmartHomeAreaUtil.getErrMsg(retCode));

                    LoadingUtil.stopLoadingDialog();
                }
            });
        }

    }


    /**
     * Sends power as cmSwitch 1 or 0 with the temperature unchanged, unlike the area path, which
     * packs temperature as 0 when off.
     */
    private void controlByWan(final boolean isOpen, final int temp, final int currentMode, final int currentWindSpeed) {

        Machine machine = ControllingMachineHolder.getInstance().getMachine();

        RestClient.builder()
                . loading(getContext())
                . addInterceptor(new MQTTAuthorInterceptor())
                . exitPageAutoCancel(this)
                . url("https://iot.cloud-service.example/v1/CtrlMachine/SetHitachiCentralAir?num=" + machine.getDeviceNum())
                .param("cmSwitch",isOpen ? 1:0)
                .param("temperature",temp)
                .param("mode", currentMode)
                .param("speed", currentWindSpeed)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                . callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        controlSuccess(isOpen, temp, currentMode, currentWindSpeed);
                    }

                    @Override
                    public void onFail( String errorCode,  String msg) {
                        // Shows the server message; state is left unchanged.
                        showShort(msg);
                    }
                })
                . build()
                .post();

    }


    /**
     * Commits a confirmed send to the four fields, then repaints every control from them, so the
     * screen follows the last successful command.
     */
    private void controlSuccess(boolean isOpen, int temp, int currentMode, int currentWindSpeed) {
        this.currentPower = isOpen;
        this.currentTemperature = temp;
        this.currentMode = currentMode;
        this.currentWindSpeed = currentWindSpeed;

        showShort("控制成功");
        changePowerUI(currentPower);
        changeModeUI(currentMode);
        changeSpeedUI(currentWindSpeed);
        changeTempUI(currentTemperature);
    }
}
