/*
 * Controls one fan-coil unit through two pieces of state: currentTemperature, taken from the
 * device's core parameter, and currentMode, restored from a JSON AirBean in shared preferences.
 * Clicks on power, temperature or mode are turned into a single integer that controlByWan posts.
 * That integer is 0 to switch off, a temperature, or a mode code from getWanModeParam. Local state
 * and the UI change only in the success callback. On teardown, if the temperature is known, the
 * temperature and mode are saved to preferences and the device is posted on the EventBus.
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
import com.brirolor.smarthome.interceptor.mqtt.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.util.ControllingMachineHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZhongXingWindControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;

    private ImageView imv_power;
    private TextView tv_mode;
    private TextView tv_temperature;
    private TextView tv_temperatureBottom;

    /**
     * Both the temperature picker and the range check in controlMode use these bounds.
     */
    private final int MAX_TEMP = 30;//设置的最大温度
    private final int MIN_TEMP = 16;//设置的最小温度
    private final int NORMAL_TEMP = 16;//默认的温度

    /**
     * These values equal the list positions from getModeList, so a chosen index can be used
     * directly as a mode.
     */
    private final int MODE_AUTO = 0;//默认 自动模式
    private final int MODE_COLD = 1;//制冷
    private final int MODE_WIND = 2;//送风
    private final int MODE_HOT = 3;//制热

    private final int NORMAL_MODE = 0;

    /**
     * Set only when switching off, and kept only for this fragment instance.
     */
    private int lastOffTemp;
    /**
     * -1 unknown, 0 off, any other value is degrees.
     */
    private int currentTemperature = -1;
    private int currentMode = NORMAL_MODE;

    private Gson gson = new Gson();

    public static ZhongXingWindControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        ZhongXingWindControlFragment fragment = new ZhongXingWindControlFragment();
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
        // Skipped while the temperature is still unknown, so nothing is saved or posted if no
        // state was ever loaded.
        if (currentTemperature != -1) {
            saveStatus();
            controlDevice.setCoreParamvalue(currentTemperature);
            EventBus.getDefault().post(new EventData<>(8, controlDevice));
        }
    }

    private void saveStatus() {
        // Writes only when checkControllingMachine() returns true, since the key needs the
        // machine's device number.
        if (checkControllingMachine()) {
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            AirBean airBean = new AirBean();
            airBean.setTemp(currentTemperature);
            airBean.setMode(currentMode);
            // The saved temperature is not read back by getStatus, which takes it from the device
            // instead. Only the mode is restored.
            SharedPreUtils.setString(getSpKey(machine, controlDevice), gson.toJson(airBean));
        }
    }

    private String getSpKey(Machine machine, ControlDevice controlDevice) {
        // Combines account, device number and device id, so each user, machine and device has its
        // own saved mode.
        return UserSessionCache.get().getAccount() + "_" + machine.getDeviceNum() + "_" + controlDevice.getId() + "_airStatus";
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_zhongxing_wind_control;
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
        imv_power = (ImageView) findView(R.id.imv_off);
        tv_mode = (TextView) findView(R.id.tv_mode);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_temperatureBottom = (TextView) findView(R.id.tv_temperatureBottom);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);

        findView(R.id.imv_off).setOnClickListener(this);
        findView(R.id.vg_temp).setOnClickListener(this);
        findView(R.id.vg_mode).setOnClickListener(this);
    }

    private void getStatus() {
        // If this check fails, nothing is painted and currentTemperature stays -1.
        if (checkControllingMachine()) {
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            currentTemperature = controlDevice.getCoreParamvalue();
            String jsonra = SharedPreUtils.getString(getSpKey(machine, controlDevice));
            // With no saved JSON, currentMode keeps NORMAL_MODE, which is auto.
            if (!TextUtils.isEmpty(jsonra)) {
                AirBean airBean = gson.fromJson(jsonra, AirBean.class);
                currentMode = airBean.getMode();
            }
            changePowerBtnStatus(currentTemperature != 0);
            changeTempUI(currentTemperature);
            changeModeUI(currentMode);
        }
    }

    private void changePowerBtnStatus(boolean on) {
        if (on) {
            imv_power.setImageResource(R.drawable.on);
        } else {
            imv_power.setImageResource(R.drawable.off);
        }
    }

    /**
     * Any value outside 0 to 3 leaves the current text unchanged.
     */
    private void changeModeUI(int mode) {
        switch (mode) {
            case MODE_AUTO:
                tv_mode.setText("自动");
                break;
            case MODE_COLD:
                tv_mode.setText("制冷");
                break;
            case MODE_WIND:
                tv_mode.setText("送风");
                break;
            case MODE_HOT:
                tv_mode.setText("制热");
                break;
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

    private List<String> getModeList() {
        // The order must match MODE_AUTO to MODE_HOT, because the dialog's position is passed
        // straight to controlMode.
        List<String> models = new ArrayList<>();
        models.add("自动");
        models.add("制冷");
        models.add("送风");
        models.add("制热");
        return models;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == R.id.imv_off) {
            // Switching off or on always passes mode 0. After success the mode therefore shows as
            // auto. Power-on with nothing remembered sends 16.
            if (currentTemperature > 0) {
                lastOffTemp = currentTemperature;
                control(0, 0);
            } else {
                if (lastOffTemp == 0) {
                    control(NORMAL_TEMP, 0);
                } else {
                    control(lastOffTemp, 0);
                }
            }
        } else if (v.getId() == R.id.vg_temp) {
            SelectPositionDialog dialog = new SelectPositionDialog(getContext(),
                    MIN_TEMP, MAX_TEMP, 1, new ISelectPosition() {
                @Override
                public void selectValue(int position) {
                    controlTemp(position);
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.vg_mode) {
            SelectStringListDialog dialog = new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {
                    controlMode(position);
                }
            }, getModeList());
            dialog.show();
        }
    }

    private void controlTemp(int position) {
        // Only 0 blocks. An unknown -1 still lets a temperature be sent.
        if (currentTemperature == 0) {
            showShort("请先开机");
            return;
        }
        control(position, currentMode);
    }

    private void controlMode(int position) {
        if (currentTemperature == 0) {
            showShort("请先开机");
            return;
        }
        int temp = currentTemperature;
        // A temperature outside 16 to 30, such as -1, becomes 16. That differs from
        // currentTemperature, so controlByWan sends 16, not a mode code, while success still
        // records the new mode.
        if (temp < MIN_TEMP || temp > MAX_TEMP) {
            temp = MIN_TEMP;
        }
        control(temp, position);
    }

    private void control(final int temp, final int mode) {
        controlByWan(temp, mode);
    }

    private void controlByWan(final int temp, final int mode) {
        int newTemp;
        // Order matters, because the mode branch needs the temperature unchanged. Example: at 24
        // in cold mode, picking heat (3) calls control(24, 3), which hits the second branch and
        // sends 5.
        if (temp == 0) {
            newTemp = 0;
        } else if (temp == currentTemperature && mode != currentMode) {//模式发生变化 传递模式值
            newTemp = getWanModeParam(mode);
        } else if (temp != currentTemperature) {//开机或温度改变
            newTemp = temp;
        } else {
            // Same temperature and same mode resends the temperature.
            newTemp = temp;//其他情况
        }
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.smarthome.example/v1/CtrlMachine/SetZTEFanCoil?num=" + machine.getDeviceNum())
                .param("zteFanCoil", newTemp)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        // Stores the requested temp and mode, not newTemp, so a mode change keeps
                        // the real temperature locally.
                        controlSuccess(temp, mode);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // On failure the state and UI stay as they were.
                        showShort(msg);
                    }
                })
                .build()
                .post();
    }

    private void controlSuccess(int newSelectTemp, int newSelectMode) {
        // Setting both fields here keeps the values saved in onDestroyView in step with what the
        // device accepted.
        currentTemperature = newSelectTemp;
        currentMode = newSelectMode;
        showShort("控制成功");
        changePowerBtnStatus(newSelectTemp != 0);
        changeModeUI(newSelectMode);
        changeTempUI(newSelectTemp);
    }

    //模式参数转换 自动0-2/制冷1-4/送风2-3/制热3-5
    private int getWanModeParam(int positionMode) {
        // Codes 2 to 5 lie below MIN_TEMP, so they never coincide with a temperature sent through
        // the same field. Any unknown mode falls back to 2, as auto does.
        if (positionMode == MODE_AUTO) {
            return 2;
        } else if (positionMode == MODE_COLD) {
            return 4;
        } else if (positionMode == MODE_WIND) {
            return 3;
        } else if (positionMode == MODE_HOT) {
            return 5;
        }
        return 2;
    }
}
