/*
 * Shows a metering socket from a DeviceSchema, using the schema's property values instead of
 * querying records. refreshDatas picks the switch, todayPower, monthPower and realTimePower
 * properties by name and redraws from them. It runs on bind, after each switch change and whenever
 * the base class calls refreshUI. A toggle sends a PATCH with the switch's next boolean value.
 * Opening then fetches fresh device data and merges it into the schema, while closing updates the
 * values locally.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceData;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.devicecontrol.controldetail.BaseDeviceDetailFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.PropertyUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * desc：仅计量插座详情页面 新版本 V2
 */
public class CalculatedSocketFragmentV2 extends BaseDeviceDetailFragment implements View.OnClickListener {
    /**
     * Chosen in the control callback from the sent value and compared in controlSuccess.
     */
    private static final int STATUS_CLOSE = 0;
    private static final int STATUS_OPEN = 1;
    /**
     * Filled by name in refreshDatas; each stays null if the schema never had that property.
     */
    private Property switchProperty, todayPowerProperty, monthPowerProperty, realTimePowerProperty;
    private TextView tv_powerStatus, tv_nowPower, tv_todayElectric, tv_monthElectric;
    private CustomToolBar toolBal;
    private ImageView imv_switch;

    /**
     * Stores the schema under the key that onBindView reads back into the inherited deviceSchema
     * field.
     */
    public static ISupportFragment newInstance(DeviceSchema schema) {
        Bundle args = new Bundle();
        args.putSerializable("deviceSchema", schema);
        CalculatedSocketFragmentV2 fragment = new CalculatedSocketFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_calculate_socket_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Must be set before initViews, which builds the title from the schema.
        deviceSchema = (DeviceSchema) getArguments().getSerializable("deviceSchema");
        initViews();
        initListeners();
        refreshDatas();
    }

    /**
     * Scans again on every call, so changed values show up. Fields are never reset, so a property
     * that disappears keeps its earlier object, and with duplicate names the last one wins.
     */
    private void refreshDatas() {
        List<Property> properties = deviceSchema.getProperties();
        if (properties != null && properties.size() > 0) {
            for (Property property : properties) {
                if (property.getName().equals("switch")) {
                    switchProperty = property;
                } else if (property.getName().equals("todayPower")) {
                    todayPowerProperty = property;
                } else if (property.getName().equals("monthPower")) {
                    monthPowerProperty = property;
                } else if (property.getName().equals("realTimePower")) {
                    realTimePowerProperty = property;
                }
            }
        }

        initPowerUI();
        // Nothing is requested, so the dialog opened here is closed again in the same call.
        searchElectricityData(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);

        imv_switch = (ImageView) findView(R.id.imv_switch);
        tv_powerStatus = (TextView) findView(R.id.tv_powerStatus);
        tv_nowPower = (TextView) findView(R.id.tv_nowPower);
        tv_todayElectric = (TextView) findView(R.id.tv_todayElectric);
        tv_monthElectric = (TextView) findView(R.id.tv_monthElectric);

        // The online-status text from the base class is appended to the device name.
        toolBal.setTitle(deviceSchema.getName() + getIsOnlineString());
        // Device type 9 hides the ll_data group.
        if (deviceSchema.getDevType() == 9) {
            findView(R.id.ll_data).setVisibility(View.GONE);
        }
    }

    private void initPowerUI() {
        if (null != switchProperty) {
            // Shows on only when the value's string form is exactly "true"; e.g. Boolean true or
            // "true" shows on, while "1" shows off.
            tv_powerStatus.setText(String.valueOf(switchProperty.getValue()).equals("true") ? "开" : "关");
            imv_switch.setImageResource(String.valueOf(switchProperty.getValue()).equals("true") ? R.drawable.on : R.drawable.off);
        }
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.vg_power).setOnClickListener(this);
        findView(R.id.imv_switch).setOnClickListener(this);
        findView(R.id.vg_nowPower).setOnClickListener(this);
        findView(R.id.vg_todayElectric).setOnClickListener(this);
        findView(R.id.vg_monthElectric).setOnClickListener(this);
    }

    private void searchElectricityData(final boolean showLoading) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }

        if (null != realTimePowerProperty) {
            tv_nowPower.setText(String.valueOf(realTimePowerProperty.getValue()));
        }
        if (null != todayPowerProperty) {
            tv_todayElectric.setText(String.valueOf(todayPowerProperty.getValue()));
        }
        if (null != monthPowerProperty) {
            tv_monthElectric.setText(String.valueOf(monthPowerProperty.getValue()));
        }
        // Closes the dialog opened above in the same call.
        LoadingUtil.stopLoadingDialog();
    }

    //控制设备
    private void controlPower() {
        // Without a switch property the click does nothing. Otherwise the value comes from
        // PropertyUtil.getNextBooleanValue.
        if (null != switchProperty) {
            controlDevice(switchProperty.getName(), PropertyUtil.getNextBooleanValue(switchProperty));
        }
    }

    private void controlDevice(final String propertyName, final Object propertyValue) {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // The body is sent as raw PATCH content. The query string is built by concatenation with a
        // timeout of 10.
        String immutable = DeviceControlUtil.getV2ControlBody(propertyName, propertyValue);

        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url("/smarthome/api/v2/ctl/ctrlDevice"
                        + "?num=" + machine.getDeviceNum()
                        + "&devType=" + deviceSchema.getDevType()
                        + "&machineType=" + machine.getDeviceType()
                        + "&id=" + deviceSchema.getId()
                        + "&timeout=" + 10)
                .patchRaw(immutable)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String s) {
                        // Only a switch change is handled. PropertyUtil.isValueTrue on the sent
                        // value picks open or close, and the response body is not used.
                        if (propertyName.equals("switch")) {
                            if (PropertyUtil.isValueTrue(propertyValue)) {
                                controlSuccess(STATUS_OPEN);
                            } else {
                                controlSuccess(STATUS_CLOSE);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        controlFail(message);
                    }
                })
                .build()
                .patch();
    }

    /**
     * Opening requests the device's current data and redraws when it arrives. Closing writes false
     * and zero power locally and redraws with no request.
     */
    private void controlSuccess(int status) {
        LoadingUtil.stopLoadingDialog();
        showShort("控制成功");
        if (status == STATUS_OPEN) {
            if (isAlive()) {
                Machine machine = ControllingMachineHolder.getInstance().getMachine();

                RestClient.builder()
                        .exitPageAutoCancel(this)
                        .loading(getContext())
                        .url("/smarthome/api/v2/ctl/getDeviceData"
                                + "?" + "num=" + machine.getDeviceNum()
                                + "&id=" + deviceSchema.getId()
                                + "&machineType=" + machine.getDeviceType()
                                + "&timeout=" + 10)
                        .callback(new ResultData3CallBack<DeviceData>(new TypeToken<DeviceData>() {
                        }) {
                            @Override
                            public void onSuccess(DeviceData data) {
                                // Each returned key goes to the first schema property with the
                                // same name. Keys with no match are skipped, and with no property
                                // list nothing is merged, but the page still redraws.
                                List<Property> deviceProperties = deviceSchema.getProperties();
                                if (deviceProperties != null) {
                                    Map<String, Object> properties = data.getProperties();
                                    for (String key : properties.keySet()) {
                                        for (Property property : deviceProperties) {
                                            if (property.getName().equals(key)) {
                                                property.setValue(properties.get(key));
                                                break;
                                            }
                                        }
                                    }
                                }

                                refreshDatas();
                            }

                            @Override
                            public void onFail(int code, String message) {
                                showShort("刷新错误: " + message);
                            }
                        })
                        .build()
                        .get();
            }
        } else if (status == STATUS_CLOSE) {
            // Written as the string "false", which initPowerUI reads as off.
            switchProperty.setValue("false");
            if (null != realTimePowerProperty) {
                realTimePowerProperty.setValue(0);
            }
            refreshDatas();
        }
    }

    private void controlFail(String message) {
        LoadingUtil.stopLoadingDialog();
        showShort(message);
    }

    @Override
    public void refreshUI() {
        // Called by the base class after the schema's values change, and redraws from them.
        refreshDatas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.imv_switch || id == R.id.vg_power) {
            // Details pages get the schema and start at day range, or month range for the month
            // row.
            controlPower();
        } else if (id == R.id.vg_nowPower) {
            start(SocketPowerDetailFragmentV2.newInstance(deviceSchema, SocketPowerDetailFragmentV2.TIME_TYPE_DAY));
        } else if (id == R.id.vg_todayElectric) {
            start(SocketElectricDetailFragmentV2.newInstance(deviceSchema, SocketElectricDetailFragmentV2.TIME_TYPE_DAY));
        } else if (id == R.id.vg_monthElectric) {
            start(SocketElectricDetailFragmentV2.newInstance(deviceSchema, SocketElectricDetailFragmentV2.TIME_TYPE_MONTH));
        }
    }
}
