/*
 * Controls a central air conditioner whose whole state is packed into one integer: 0 means off,
 * 16–30 is a cooling setpoint, and 31–45 is a heating setpoint stored as the temperature plus 15.
 * onBindView reads the device from the arguments, builds the views and decodes that integer into
 * currentTemperature and currentMode in getAirStatus. Clicks on the power icon, the mode row and
 * the temperature row all lead to control, which encodes the target and posts it through
 * RestClient. Only the success callback changes the fields and redraws the screen. When the view
 * is destroyed, the fields are encoded again, stored on the device and posted on the EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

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
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.util.ControllingMachineHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DaJinCenterAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    private TextView tv_mode, tv_temperature, tv_temperatureBottom;
    private ImageView imv_off;

    /**
     * These bounds limit the cooling band and the temperature dialog; heating uses the same 16–30
     * scale, shifted by 15 only in the encoded value.
     */
    private final int MAX_TEMP = 30;//中央空调最大温度
    private final int MIN_TEMP = 16;//中央空调最小温度
    private final int NORMAL_TEMP = 26;//中央空调普通温度

    private final int MODE_COLD = 0;//制冷
    private final int MODE_HOT = 1;//制热
    private final int NORMAL_MODE = MODE_COLD;//中央空调普通模式-默认制冷

    /**
     * changeTempUI shows -1 as unknown and 0 as off; any other value is a setpoint in 16–30.
     * getAirStatus always overwrites the initial -1.
     */
    private int currentTemperature = -1;//当前温度：-1表示未知
    private int currentMode = NORMAL_MODE;//当前模式

    /**
     * 中央空调
     */
    public static DaJinCenterAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        DaJinCenterAirControlFragment fragment = new DaJinCenterAirControlFragment();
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
        //核心参数值：制冷温度 0 16 17....30;制热温度 0 31 32.....45
        controlDevice.setSwitchState(appendAirStatus());//开关状态存储空调状态、模式
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_dajin_center_air_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // newInstance must have put the device in the arguments. initViews and getAirStatus both
        // read controlDevice, so this assignment has to run first.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getAirStatus();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_mode = (TextView) findView(R.id.tv_mode);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_temperatureBottom = (TextView) findView(R.id.tv_temperatureBottom);
        imv_off = (ImageView) findView(R.id.imv_off);

        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        imv_off.setOnClickListener(this);
        findView(R.id.vg_mode).setOnClickListener(this);
        findView(R.id.vg_temp).setOnClickListener(this);
    }

    /**
     * 获取当前中央空调状态
     */
    private void getAirStatus() {
        int coreParamvalue = controlDevice.getCoreParamvalue();//数值 0、16~30、31~45  制冷温度 制热温度默认+15

        if (coreParamvalue <= 0) {//0表示关闭-制冷模式
            currentTemperature = 0;
            currentMode = NORMAL_MODE;
        } else if (coreParamvalue >= MIN_TEMP && coreParamvalue <= MAX_TEMP) {//16~30描述制冷温度
            currentTemperature = coreParamvalue;
            currentMode = MODE_COLD;
        } else if (coreParamvalue >= MAX_TEMP + 1 && coreParamvalue <= 45) {//31~45描述制热温度
            // Heating values carry a +15 offset, so a stored 40 decodes to 25℃ with heating mode.
            currentTemperature = coreParamvalue - 15;
            currentMode = MODE_HOT;
        } else {
            currentTemperature = NORMAL_TEMP;//默认26
            currentMode = NORMAL_MODE;
        }
        changeTempUI(currentTemperature);
        changeModeUI(currentMode);
    }

    /**
     * 追加空调状态输出
     */
    private int appendAirStatus() {
        // Off always encodes to 0 regardless of mode, so decoding it later yields the default
        // cooling mode.
        if (currentTemperature == 0) {//表示关闭
            return 0;
        }
        if (currentMode == MODE_COLD) {//制冷模式
            return currentTemperature;
        } else {//制热模式
            return currentTemperature + 15;
        }
    }

    /**
     * Any value other than the two mode constants leaves the label unchanged.
     */
    private void changeModeUI(int mode) {
        switch (mode) {
            case MODE_COLD://制冷
                tv_mode.setText("制冷");
                break;
            case MODE_HOT://制热
                tv_mode.setText("制热");
                break;
        }
    }

    /**
     * The power icon follows the temperature, and only a real setpoint shows the on image. Both
     * labels always receive the same text.
     */
    private void changeTempUI(int temperature) {
        String temperatureStr;
        switch (temperature) {
            case 0:
                imv_off.setImageResource(R.drawable.off);
                temperatureStr = "OFF";
                break;
            case -1:
                imv_off.setImageResource(R.drawable.off);
                temperatureStr = "未知";
                break;
            default:
                imv_off.setImageResource(R.drawable.on);
                temperatureStr = temperature + "℃";
                break;
        }
        tv_temperature.setText(temperatureStr);
        tv_temperatureBottom.setText(temperatureStr);
    }

    private List<String> getModeList() {
        List<String> modeList = new ArrayList<>();
        modeList.add("制冷");
        modeList.add("制热");
        return modeList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.imv_off) {
            // Power toggle: from off or unknown it starts at 26 in the current mode; otherwise it
            // sends 0 to switch off. Nothing changes locally until the request succeeds.
            if (currentTemperature <= 0) {//如果温度是0、-1 就启动
                control(NORMAL_TEMP, currentMode);
            } else {
                control(0, currentMode);
            }
        } else if (id == R.id.vg_mode) {
            // The positions handled here must match the order in getModeList: index 0 is cooling
            // and index 1 is heating.
            SelectStringListDialog dialog = new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {
                    switch (position) {
                        case 0://制冷
                            controlMode(MODE_COLD);
                            break;
                        case 1://制热
                            controlMode(MODE_HOT);
                            break;
                    }
                }
            }, getModeList());
            dialog.show();
        } else if (id == R.id.vg_temp) {
            // The picked value is sent with the current mode, so choosing a temperature while the
            // unit is off also switches it on.
            SelectPositionDialog dialog = new SelectPositionDialog(getContext(), MIN_TEMP, MAX_TEMP, 1, new ISelectPosition() {
                @Override
                public void selectValue(int position) {
                    control(position, currentMode);
                }
            });
            dialog.show();
        }
    }

    private void controlMode(int mode) {
        int temperature = currentTemperature;
        // The encoded value carries both mode and temperature, so a mode change needs a valid
        // setpoint. When the unit is off (0) or unknown, 26 is used, which means picking a mode
        // turns the unit on at 26.
        if (temperature < MIN_TEMP || temperature > MAX_TEMP) {//如果当前温度超出正常范围-设置一个默认值
            temperature = NORMAL_TEMP;
        }
        control(temperature, mode);
    }

    private void control(int temperature, int mode) {
        controlByWan(temperature, mode);
    }

    private void controlByWan(int temp, int mode) {
        final int temperature = temp;//关闭时-传0
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();

        // Encodes the request the same way as appendAirStatus: 0 stays 0, heating (mode 1) adds 15
        // so 22 sends 37, and cooling sends the temperature unchanged.
        int airValue;
        //空调状态 0 16 17.....30 31 32.....45
        if (temperature == 0) {//关闭
            airValue = temperature;
        } else {//打开
            if (mode == MODE_HOT) {//制热-实际值+15
                airValue = temperature + 15;
            } else {//制冷
                airValue = temperature;
            }
        }

        // The request adds MQTTAuthorInterceptor, shows a loading indicator and is tied to this
        // fragment through exitPageAutoCancel. The device number comes from the machine in
        // ControllingMachineHolder and the id from controlDevice.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.example/v1/CtrlMachine/SetDaiKinAir?num=" + machine.getDeviceNum())
                .param("daiKinAir", airValue)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean model) {
                        // The captured temperature and mode are stored rather than the encoded
                        // value, so the fields stay on the 16–30 scale.
                        controlSuccess(temperature, mode);
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // On failure only the server message is shown; currentTemperature and
                        // currentMode keep their previous values.
                        showShort(message);
                    }
                })
                .build()
                .post();
    }

    private void controlSuccess(int temperature, int mode) {
        currentTemperature = temperature;
        currentMode = mode;
        showShort("控制成功");
        changeModeUI(currentMode);
        changeTempUI(currentTemperature);
    }
}
