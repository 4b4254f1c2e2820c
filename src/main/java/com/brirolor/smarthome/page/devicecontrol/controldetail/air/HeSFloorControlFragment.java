/*
 * Controls a floor-heating device whose core parameter holds the setpoint directly, with 0 meaning
 * off. onBindView reads the device from the arguments, wires the toolbar, power icon and
 * temperature row, and shows the stored value. Power and temperature clicks go through control to
 * one request that carries an on/off flag and a temperature. The toolbar's right button opens
 * EditHesHeatingDialog, whose result is sent by a second request for the antifreeze setting.
 * Fields change only in the success callbacks, and leaving the view writes the setpoint back to
 * the device and posts it on the EventBus.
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
import com.brirolor.smarthome.page.machinemanage.devicemanage.EditHesHeatingDialog;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.util.ControllingMachineHolder;

import org.greenrobot.eventbus.EventBus;

public class HeSFloorControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    private TextView tv_temperature, tv_temperatureBottom, last_btn;
    private ImageView imv_power;

    /**
     * This range is offered by the temperature dialog through getMinTemp and getMaxTemp.
     */
    private final int MAX_TEMP = 32;//最大温度
    private final int MIN_TEMP = 16;//最小温度
    /**
     * Used when powering on with no remembered setpoint, and as the temperature sent alongside an
     * off command.
     */
    private final int NORMAL_TEMP = 30;//启动后的默认温度

    /**
     * changeTempUI shows 0 as off and -1 as unknown; getStatus replaces the initial value with the
     * device value.
     */
    private int currentTemperature = -1;//当前温度
    /**
     * The field default of 0 means nothing is remembered yet. It lives only as long as this
     * fragment instance.
     */
    private int lastOffTemp;//关闭前最后要保存的温度
    private int currentSwichStatus = 0;//防冻温度开关状态 0：关 1：开
    /**
     * Both antifreeze fields are set only by controlAntifreezeSuccess, after the server accepts a
     * setting.
     */
    private int currentAntifreezeTemperature = -1;//当前防冻温度

    /**
     * 地暖
     */
    public static HeSFloorControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        HeSFloorControlFragment fragment = new HeSFloorControlFragment();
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
        // Only the heating setpoint is written back here. The antifreeze values were already put
        // on controlDevice when that request succeeded.
        controlDevice.setCoreParamvalue(currentTemperature);
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_hes_floor_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getStatus();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        // The power icon uses the layout id imv_off, and initListeners registers its click on the
        // same id.
        imv_power = (ImageView) findView(R.id.imv_off);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_temperatureBottom = (TextView) findView(R.id.tv_temperatureBottom);

        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(this);
        findView(R.id.vg_temp).setOnClickListener(this);
    }

    /**
     * 获取当前状态
     */
    private void getStatus() {
        // The core parameter is used as the temperature without decoding. For example, 24 shows
        // 24℃ with the on icon, and 0 shows the off text and icon.
        currentTemperature = controlDevice.getCoreParamvalue();
        changePowerBtnStatus(currentTemperature == 0 ? false : true);
        changeTempUI(currentTemperature);
    }

    private void changePowerBtnStatus(boolean isStart) {
        if (isStart) {
            imv_power.setImageResource(R.drawable.on);
        } else {
            imv_power.setImageResource(R.drawable.off);
        }
    }

    /**
     * Gives one text button the theme-coloured look and returns the previous one, tracked in
     * last_btn, to the grey look, so at most one stays highlighted. Passing false only greys the
     * given button and ignores null.
     */
    private void changeBtnStatus(TextView tv_btnStatus, boolean isChoosed) {
        if (isChoosed) {
            //获取颜色
            tv_btnStatus.setTextColor(getResources().getColor(R.color.themeColor));
            tv_btnStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));

            //恢复上一个
            if (last_btn != null && last_btn != tv_btnStatus) {
                changeBtnStatus(last_btn, false);
            }
            last_btn = tv_btnStatus;
        } else if (tv_btnStatus != null) {
            tv_btnStatus.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            tv_btnStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
        }
    }

    private int getNormalTemp() {
        return NORMAL_TEMP;
    }

    private void changeTempUI(int temperature) {
        String temperatureStr;
        switch (temperature) {
            case 0:
                temperatureStr = "关闭";
                break;
            case -1:
                temperatureStr = "未知";
                break;
            default:
                temperatureStr = temperature + "℃";
                break;
        }
        tv_temperature.setText(temperatureStr);
        tv_temperatureBottom.setText(temperatureStr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            more();
        } else if (id == R.id.imv_off) {
            // Power on resumes the setpoint saved at the last power-off, or 30 the first time.
            // Turning off at 22 and on again sends 22.
            if (currentTemperature <= 0) {//未知、关闭状态
                if (lastOffTemp == 0) {//首次关闭没有上次温度，设置为默认值
                    control(getNormalTemp());
                } else {
                    control(lastOffTemp);
                }
            } else {//正在启动
                // The setpoint is remembered before the off request is sent, so it is kept even if
                // that request fails.
                lastOffTemp = currentTemperature;
                control(0);//关闭
            }
        } else if (id == R.id.vg_temp) {
            // The picked value from 16 to 32 is sent directly; because it is non-zero, it also
            // switches the heating on.
            SelectPositionDialog dialog = new SelectPositionDialog(getContext(), getMinTemp(), getMaxTemp(), 1, new ISelectPosition() {
                @Override
                public void selectValue(int position) {
                    controlTemp(position);
                }
            });
            dialog.show();
        }
    }

    private void more() {
        // The dialog receives controlDevice and reports back a switch status and a temperature for
        // the antifreeze setting.
        EditHesHeatingDialog dialog = new EditHesHeatingDialog(getContext(), controlDevice
                , new EditHesHeatingDialog.EditHesDeviceCallBack() {
            @Override
            public void onEdited(int switchStatus, int temperature) {
                controlAntifreezeByWan(switchStatus, temperature);
            }
        });
        dialog.show();
    }


    private void controlTemp(int temperature) {
        control(temperature);
    }

    private void control(int temperature) {
        controlByWan(temperature);
    }

    private void controlByWan(int temp) {
        final int temperature = temp;
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // Off is sent as cmSwitch 0 with the default 30 as temperature instead of 0. On is sent as
        // cmSwitch 1 with the chosen value.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.example/v1/CtrlMachine/SetHesGroundHeatingControl?num=" + machine.getDeviceNum())
                .param("cmSwitch", temperature == 0 ? 0 : 1)
                .param("temperature", temperature == 0 ? getNormalTemp() : temperature)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean model) {
                        // The captured value, which is 0 for off, becomes the new current
                        // temperature.
                        controlSuccess(temperature);
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // Failure only shows the message; currentTemperature and lastOffTemp stay
                        // as they were.
                        showShort(message);
                    }
                })
                .build()
                .post();
    }

    /**
     * Sends the dialog's switch status and temperature unchanged to a separate endpoint. It does
     * not touch the heating setpoint or the power state.
     */
    private void controlAntifreezeByWan(int switchStatus, int temp) {
        final int antifreezeTemperature = temp;
        final int antifreezeSwitchStatus = switchStatus;
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.example/v1/CtrlMachine/SetHesGroundHeatingSetting?num=" + machine.getDeviceNum())
                .param("cmSwitch", antifreezeSwitchStatus)
                .param("temperature", antifreezeTemperature)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean model) {
                        controlAntifreezeSuccess(antifreezeSwitchStatus, antifreezeTemperature);
                    }

                    @Override
                    public void onFail(String code, String message) {
                        showShort(message);
                    }
                })
                .build()
                .post();
    }

    private void controlSuccess(int cuttentTemp) {
        currentTemperature = cuttentTemp;
        showShort("控制成功");
        changePowerBtnStatus(currentTemperature == 0 ? false : true);
        changeTempUI(currentTemperature);
    }

    /**
     * The parameters shadow the fields, hence the this. prefix. The status is stored in the
     * device's switch state and the temperature in its core parameter type, so the device posted
     * in onDestroyView carries them.
     */
    private void controlAntifreezeSuccess(int currentSwichStatus, int currentAntifreezeTemperature) {
        this.currentSwichStatus = currentSwichStatus;
        this.currentAntifreezeTemperature = currentAntifreezeTemperature;
        controlDevice.setSwitchState(this.currentSwichStatus);
        controlDevice.setCoreParamType(this.currentAntifreezeTemperature);
        showShort("控制成功");
    }

    private int getMaxTemp() {
        return MAX_TEMP;
    }

    private int getMinTemp() {
        return MIN_TEMP;
    }
}
