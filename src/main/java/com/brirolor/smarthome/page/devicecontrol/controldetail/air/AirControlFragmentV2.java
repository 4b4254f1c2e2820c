/*
 * Air-conditioner detail screen that takes a DeviceSchema from its arguments and copies its
 * properties, except "learnedKey", into the inherited bottomPropertyList, which a
 * PropertyListAdapter shows. The "switch" and "temperature" properties also drive a large
 * on/off/temperature header. onBindView must keep its order: properties are collected before the
 * adapter is built over the same list, and refreshUI needs that adapter. refreshUI redraws the
 * header and the list, then recomputes whether the current mode forbids temperature changes.
 * clickPropertyItem checks that flag before passing a tap to the base class.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.devicecontrol.controldetail.BaseDeviceDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.PropertyListAdapter;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.PropertyUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.MachineTypeUtil;

import java.util.List;

/**
 * 空调控制详情
 */
public class AirControlFragmentV2 extends BaseDeviceDetailFragment implements View.OnClickListener, IPropertyControl {

    private CustomToolBar toolBal;
    private RecyclerView rcvProperty;
    private PropertyListAdapter mPropertyListAdapter;
    private TextView tvTemperature, tvSymbol;

    private Property switchProperty;
    private Property tempProperty;

    public static AirControlFragmentV2 newInstance(DeviceSchema deviceSchema) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceSchema", deviceSchema);
        AirControlFragmentV2 fragment = new AirControlFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_air_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // deviceSchema is an inherited field, restored here from the arguments set by newInstance.
        deviceSchema = (DeviceSchema) getArguments().getSerializable("deviceSchema");
        getProperties();
        initViews();
        initListeners();
        // The first render comes from the schema values, and it also computes forbidControlTemp so
        // the flag is correct before any tap.
        refreshUI();
        // Only for machines that MachineTypeUtil reports as V1 is searchData(true) called, after
        // the first render.
        if (MachineTypeUtil.isV1Machine(ControllingMachineHolder.getInstance().getMachine().getDeviceType())) {
            searchData(true);
        }
    }

    private void getProperties() {
        // A null property list leaves bottomPropertyList empty and both header properties null.
        if (deviceSchema.getProperties() != null) {
            for (Property property : deviceSchema.getProperties()) {
                if (property.getName().equals("learnedKey")) {
                    continue;
                }
                if (property.getName().equals("switch")) {
                    switchProperty = property;
                } else if (property.getName().equals("temperature")) {
                    tempProperty = property;
                }

                // switch and temperature are kept in the list too, so they also appear as rows.
                bottomPropertyList.add(property);
            }
        }
    }

    //当前模式下是否禁止控制温度
    private boolean forbidControlTemp = false;

    private void updateForbidControlTemp() {
        // Other device types never change the flag, so it keeps its last value, false at first.
        if (deviceSchema.getDevType() == 1||deviceSchema.getDevType()==151) { //红外空调
            for (Property property : bottomPropertyList) {
                // The mode entry is found by its English display name, and its value is parsed as
                // a double so both numeric and text values work. Example: "3" gives 3.0, which
                // forbids temperature control, while "1" clears the flag.
                if (property.getDisplay().getEn().equals("mode")) {
                    double currentValue = Double.parseDouble(property.getValue().toString());
                    if (currentValue == 0 ||
                            currentValue == 3 ||
                            currentValue == 4) {
                        forbidControlTemp = true;
                        // The loop stops at the first forbidding mode entry so that a later entry
                        // cannot clear the flag.
                        break;
                    } else {
                        forbidControlTemp = false;
                    }
                }
            }
        }
    }

    @Override
    public void clickPropertyItem(int position) {
        //改变点击事件,
        //当是红外空调时，当前模式下禁止控制温度
        if (forbidControlTemp && bottomPropertyList.get(position).getName().equals("temperature")) {
            showLong("当前模式下不能控制温度");
        } else {
            super.clickPropertyItem(position);
        }
    }


    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        rcvProperty = (RecyclerView) findView(R.id.rcvProperty);
        tvTemperature = (TextView) findView(R.id.tvTemperature);
        tvSymbol = (TextView) findView(R.id.tvSymbol);

        toolBal.setTitle(deviceSchema.getName() + getIsOnlineString());

        initAdapter();
    }

    private void initAdapter() {
        // The adapter gets the list itself, so later value changes appear after
        // notifyDataSetChanged in refreshUI.
        mPropertyListAdapter = new PropertyListAdapter(bottomPropertyList, this);
        rcvProperty.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvProperty.setAdapter(mPropertyListAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    @Override
    public void refreshUI() {
        // If neither PropertyUtil check matches, the header text is left as it was.
        if (switchProperty != null) {
            if (PropertyUtil.isValueFalse(switchProperty)) { //当开关为false时
                tvTemperature.setText("关闭");
                tvSymbol.setVisibility(View.GONE);
            } else if (PropertyUtil.isValueTrue(switchProperty)) { //当开关为true时
                tvTemperature.setText("开启");
            }
        }

        if (tempProperty != null) {
            String unit = tempProperty.getUnit() == null ? "" : tempProperty.getUnit();
            String temperature = String.valueOf(tempProperty.getValue());

            tvSymbol.setText(unit);
            // When the switch is off, the off text set above stays and the unit is hidden;
            // otherwise the temperature overwrites the header. Example: switch on, value 26 and
            // unit "℃" give "26" with "℃" visible.
            if (switchProperty != null && PropertyUtil.isValueFalse(switchProperty)) {
                tvSymbol.setVisibility(View.GONE);
            } else {
                tvTemperature.setText(temperature);
                tvSymbol.setVisibility(View.VISIBLE);
            }
        } else {
            tvSymbol.setVisibility(View.GONE);
        }

        mPropertyListAdapter.notifyDataSetChanged();

        // This runs after the list refresh, so it uses the values just shown.
        updateForbidControlTemp();
    }
}
