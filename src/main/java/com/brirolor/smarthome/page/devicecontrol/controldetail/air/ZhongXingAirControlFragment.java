/*
 * Shows and changes one air unit that has only a temperature and a cold or hot mode, with a
 * temperature of 0 meaning off. On bind, getStatus takes the temperature from the device and the
 * mode from a JSON record in shared preferences, keyed by account, gateway number and device id.
 * onDestroyView writes that record back and posts the device with its temperature. Each power,
 * temperature or mode action goes through control and controlByWan, which encode temperature and
 * mode into one value for a web request. The current fields change only in controlSuccess, after
 * the request succeeds, and per-mode ranges and defaults come from the getMin, getMax and
 * getNormalTemp helpers.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.AirBean;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.enums.devicekey.ZhongXingAirKey;
import com.brirolor.smarthome.interceptor.mqtt.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.util.ControllingMachineHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZhongXingAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    /**
     * Allowed temperature range and default per mode: cold is 10..32 with default 13, and hot is
     * 12..55 with default 40.
     */
    private final int MAX_TEMP_HOT = 55;
    private final int MIN_TEMP_HOT = 12;
    private final int MAX_TEMP_COLD = 32;
    private final int MIN_TEMP_COLD = 10;
    private final int NORMAL_TEMP_HOT = 40;
    private final int NORMAL_TEMP_COLD = 13;

    /**
     * Mode codes. 0 is not a mode, and control treats it as NORMAL_MODE (cold).
     */
    private final int MODE_COLD = 1;
    private final int MODE_HOT = 2;

    private final int NORMAL_MODE = MODE_COLD;

    /**
     * 0 means off and -1 means unknown; the value stays -1 until getStatus reads it from the
     * device.
     */
    private int currentTemperature = -1;
    private int currentMode = NORMAL_MODE;

    /**
     * Temperature and mode saved when the power button turns the unit off, used to restore it on
     * the next power-on. Both 0 means nothing is saved yet, and they last only as long as this
     * fragment instance.
     */
    private int lastOffTemp;
    private int lastOffMode;

    private CustomToolBar toolBal;
    private ImageView imv_power;
    private TextView tv_mode;
    private TextView tv_temperature;
    private TextView tv_temperatureBottom;

    private Gson gson = new Gson();

    public static ZhongXingAirControlFragment newInstance(ControlDevice controlDevice) {

        Bundle args = new Bundle();
        args.putSerializable("controlDevice",controlDevice);
        ZhongXingAirControlFragment fragment = new ZhongXingAirControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        // saveStatus stores mode and temperature even while the temperature is still -1; the
        // device itself is updated and posted with code 8 only once the temperature is known.
        super.onDestroyView();

        saveStatus();

        if(currentTemperature != -1){
            controlDevice.setCoreParamvalue(currentTemperature);
            EventBus.getDefault().post(new EventData<ControlDevice>(8,controlDevice));
        }
    }

    /**
     * Runs only when checkControllingMachine() passes, since the key needs the gateway's device
     * number.
     */
    private void saveStatus() {
        if(checkControllingMachine()){
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            AirBean bean = new AirBean();
            bean.setTemp(currentTemperature);
            bean.setMode(currentMode);

            SharedPreUtils.setString(getSpKey(machine, controlDevice), gson.toJson(bean));
        }

    }

    /**
     * Key has the form <account>_<gateway number>_<device id>_airStatus, so each account keeps a
     * separate record per device on each gateway.
     */
    private String getSpKey(Machine machine, ControlDevice controlDevice){

        UserSessionCache cache = UserSessionCache.get();

        return cache.getAccount() + "_" + machine.getDeviceNum() + "_" + controlDevice.getId() + "_airStatus";
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_zhongxing_air_control;
    }

    @Override
    protected void onBindView(Bundle bundle, View view) {
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");

        initViews();
        initListeners();

        getStatus();
    }



    private void initViews() {
        this.toolBal = (CustomToolBar) findView(R.id.toolBal);
        imv_power = (ImageView) findView(R.id.imv_off);
        tv_mode = (TextView) findView(R.id.tv_mode);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_temperatureBottom = (TextView) findView(R.id.tv_temperatureBottom);

        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(this);
        findView(R.id.vg_temp).setOnClickListener(this);
        findView(R.id.vg_mode).setOnClickListener(this);
    }

    /**
     * Nothing is read or painted unless checkControllingMachine() passes. Only the mode is taken
     * from the saved JSON; the temperature comes from the device's core param value, and an empty
     * record keeps NORMAL_MODE.
     */
    private void getStatus() {

        if(checkControllingMachine()){

            Machine machine = ControllingMachineHolder.getInstance().getMachine();
             currentTemperature = controlDevice.getCoreParamvalue();

            String json = SharedPreUtils.getString(getSpKey(machine, controlDevice));

            if (!TextUtils.isEmpty(json)){

                currentMode = gson.fromJson(json, AirBean.class).getMode();

            }

            // Any temperature other than 0, including the unknown -1, shows the on icon.
            changePowerBtnStatus(currentTemperature != 0);
            changeTempUI(currentTemperature);
            changeModeUI(currentMode);
        }

    }

    /**
     * Only cold and hot have labels; any other code leaves the text as it was.
     */
    private void changeModeUI(int mode) {

        switch (mode){

            case MODE_COLD:
                tv_mode.setText("制冷");
                break;

            case MODE_HOT:
                tv_mode.setText("制热");

                break;

            default: break;
        }

    }



    /**
     * 0 shows OFF and -1 the unknown label; anything else, e.g. 40, shows as "40℃" in both text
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

    private void changePowerBtnStatus(boolean isOn) {

        if(isOn){
            imv_power.setImageResource(R.drawable.on);
        } else {
            imv_power.setImageResource(R.drawable.off);
        }
    }

    private List<String> getModeList(){
        List<String> list = new ArrayList<>();
        list.add("制冷");
        list.add("制热");

        return list;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == toolBal.getLeftBtn().getId()){
            pop();

        } else if(id == R.id.imv_off){

            if(currentTemperature <= 0){

                // Example: with the unit on at 20℃ cold, a press saves 20 and 1 and sends 0, and
                // the next press sends 20 in cold. With nothing saved, a press sends the current
                // mode's default, 13 for cold or 40 for hot.
                if(lastOffTemp == 0 && lastOffMode == 0){

                    control(getNormalTemp(), currentMode);
                } else {
                    control(lastOffTemp, lastOffMode);
                }

            } else {

                lastOffTemp = currentTemperature;
                lastOffMode = currentMode;
                control(0, currentMode);
            }
        } else if(id == R.id.vg_temp){

            // Picker bounds follow the current mode, e.g. 10 and 32 in cold, and the chosen value
            // is sent with the current mode.
            new SelectPositionDialog(getContext(), getMinTemp(), getMaxTemp(), 1, new ISelectPosition() {
                @Override
                public void selectValue(int value) {

                    control(value, currentMode);
                }
            }).show();
        } else if(id == R.id.vg_mode){
            new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {

                    // Positions follow getModeList order: 0 is cold and 1 is hot.
                    switch (position){
                        case 0:
                            controlMode(MODE_COLD);
                            break;

                        case 1:
                            controlMode(MODE_HOT);

                            break;

                        default:
                            break;
                    }

                }
            }, getModeList()).show();

        }

    }


    private int getNormalTemp() {
        return getNormalTemp(currentMode);
    }

    private int getMaxTemp() {
        return getMaxTemp(currentMode);
    }

    private int getMinTemp() {
        return getMinTemp(currentMode);
    }

    /**
     * Keeps the current temperature if it fits the new mode's range, else uses that mode's
     * default. For example, 50℃ hot switched to cold exceeds 32, so 13 is sent, while 20℃ cold
     * switched to hot stays 20. An off unit (0) is outside every range, so choosing a mode also
     * turns it on.
     */
    private void controlMode(int mode){
        int temp = currentTemperature;

        if(!(temp >= getMinTemp(mode) && temp <= getMaxTemp(mode))){
           temp = getNormalTemp(mode);
        }

        control(temp, mode);
    }

    /**
     * Only the web path exists here. The parameter shadows the currentMode field, so the name
     * means the requested mode.
     */
    private void control(int temp, int currentMode){

        if(currentMode == 0){
            currentMode = NORMAL_MODE;
        }

        controlByWan(temp, currentMode);

    }

    private void controlByWan(final int temp, final int currentMode) {

        int zteAir;

        // Off is sent as ZhongXingAirKey.OFF's key in place of a temperature. A cold temperature
        // goes out as is, so 20℃ in cold is sent as 20, while 40℃ in hot is sent as 140.
        if(temp == 0){
            zteAir = ZhongXingAirKey.OFF.getKey();
        } else {
            // heating temperatures are sent offset by 100
            if(currentMode == MODE_HOT){

                zteAir = temp + 100;
            } else {
                zteAir = temp;
            }
        }

        Machine machine = ControllingMachineHolder.getInstance().getMachine();

        // The reply is read as a Boolean: success commits the sent temperature and mode, and
        // failure shows the server message and changes nothing.
        RestClient.builder()
                . loading(getContext())
                . addInterceptor(new MQTTAuthorInterceptor())
                . exitPageAutoCancel(this)
                . url("https://iot.cloud-service.example/v1/CtrlMachine/SetZTEAir?num=" + machine.getDeviceNum())
                .param("zteAir", zteAir)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                . callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        controlSuccess(temp, currentMode);
                    }

                    @Override
                    public void onFail( String errorCode,  String msg) {
                        showShort(msg);
                    }
                })
                . build()
                .post();
    }


    /**
     * Commits a confirmed command and repaints the controls; a temperature of 0 switches the icon
     * to off.
     */
    private void controlSuccess(int temp, int currentMode) {

        this.currentTemperature = temp;
        this.currentMode = currentMode;

        showShort("控制成功");

        changePowerBtnStatus(currentTemperature != 0);
        changeModeUI(currentMode);
        changeTempUI(currentTemperature);
    }

    /**
     * Any mode other than MODE_COLD, including 0, gets the hot bound; getMinTemp and getNormalTemp
     * below follow the same rule.
     */
    private int getMaxTemp(int mode) {

        if(mode == MODE_COLD){
            return  MAX_TEMP_COLD;
        } else {
            return  MAX_TEMP_HOT;
        }
    }

    private int getMinTemp(int mode) {

        if(mode == MODE_COLD){
            return  MIN_TEMP_COLD;
        } else {
            return  MIN_TEMP_HOT;
        }
    }

    private int getNormalTemp(int mode) {

        if(mode == MODE_COLD){
            return  NORMAL_TEMP_COLD;
        } else {
            return  NORMAL_TEMP_HOT;
        }
    }

}
