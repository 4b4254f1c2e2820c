/*
 * Shows and drives one floor-heating device whose whole state is a single integer, the device's
 * core parameter, read as a temperature where 0 means off and -1 means not yet known. onBindView
 * reads the ControlDevice from the arguments, binds the views and paints that state. Power and
 * temperature clicks go through control into controlByWan, which posts a request and changes
 * currentTemperature and the UI only after the callback reports success. On view destruction the
 * last known value is written back into the device and posted on the EventBus.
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
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.interceptor.mqtt.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.util.ControllingMachineHolder;

import org.greenrobot.eventbus.EventBus;

public class ZhongXingFloorControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;

    private ImageView imv_power;
    private TextView tv_temperature;
    private TextView tv_temperatureBottom;

    private final int MAX_TEMP = 32;//设置的最大温度
    private final int MIN_TEMP = 16;//设置的最小温度
    /**
     * Used when the device is switched on and no earlier temperature was remembered in this
     * fragment instance.
     */
    private final int NORMAL_TEMP = 30;//默认的温度

    /**
     * Starts at 0 and is set only when the user switches off, so powering on restores the
     * temperature from before.
     */
    private int lastOffTemp;
    /**
     * 0 means off and -1 means unknown, which also counts as off for the power toggle. Any other
     * value is degrees.
     */
    private int currentTemperature = -1;

    public static ZhongXingFloorControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        // The key must match the one onBindView reads back.
        args.putSerializable("controlDevice", controlDevice);

        ZhongXingFloorControlFragment fragment = new ZhongXingFloorControlFragment();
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
        // Runs on every teardown, so the device object carries the latest temperature, even -1 or
        // 0, to whoever handles event code 8.
        controlDevice.setCoreParamvalue(currentTemperature);
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_zhongxing_floor_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Must come first, because initViews uses the device name and getStatus its core value.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getStatus();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        imv_power = (ImageView) findView(R.id.imv_off);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_temperatureBottom = (TextView) findView(R.id.tv_temperatureBottom);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(this);
        findView(R.id.vg_temp).setOnClickListener(this);
    }

    private void getStatus() {
        currentTemperature = controlDevice.getCoreParamvalue();
        // Any non-zero value, including the unknown -1, shows the "on" icon.
        changePowerBtnStatus(currentTemperature != 0);
        changeTempUI(currentTemperature);
    }

    private void changePowerBtnStatus(boolean on) {
        if (on) {
            imv_power.setImageResource(R.drawable.on);
        } else {
            imv_power.setImageResource(R.drawable.off);
        }
    }

    private void changeTempUI(int newSelectTemp) {
        String temperature;
        if (newSelectTemp == -1) {
            temperature = "未知";
        } else if (newSelectTemp == 0) {
            temperature = "OFF";
        } else {
            temperature = String.valueOf(newSelectTemp) + "℃";
        }
        tv_temperature.setText(temperature);
        tv_temperatureBottom.setText(temperature);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == R.id.imv_off) {
            // Example: at 25 this remembers 25 and sends 0. A later tap sends 25 again. With no
            // remembered value, from 0 or -1 it sends NORMAL_TEMP, 30.
            if (currentTemperature > 0) {
                lastOffTemp = currentTemperature;
                control(0);
            } else {
                if (lastOffTemp == 0) {
                    control(getNormalTemp());
                } else {
                    control(lastOffTemp);
                }
            }
        } else if (v.getId() == R.id.vg_temp) {
            // Built with the MIN_TEMP and MAX_TEMP bounds. The picked value is sent unchanged as
            // the new temperature.
            SelectPositionDialog dialog = new SelectPositionDialog(getContext(),
                    MIN_TEMP, MAX_TEMP, 1, new ISelectPosition() {
                @Override
                public void selectValue(int position) {
                    controlTemp(position);
                }
            });
            dialog.show();
        }
    }

    private void controlTemp(int position) {
        control(position);
    }

    private void control(final int temp) {
        controlByWan(temp);
    }

    private void controlByWan(final int temp) {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.smarthome.example/v1/CtrlMachine/SetZTEGroundHeating?num=" + machine.getDeviceNum())
                .param("zteGroundHeating", temp)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        // Applies the requested temp, not anything from the response body, which
                        // is ignored beyond success.
                        controlSuccess(temp);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // Failure only shows the message, so currentTemperature and the UI keep
                        // the old value.
                        showShort(msg);
                    }
                })
                .build()
                .post();
    }

    private void controlSuccess(int newSelectTemp) {

        currentTemperature = newSelectTemp;
        showShort("控制成功");
        changePowerBtnStatus(currentTemperature != 0);
        changeTempUI(newSelectTemp);
    }

    //获取正常的温度
    private int getNormalTemp() {
        // Single place that decides the power-on default.
        return NORMAL_TEMP;
    }
}
