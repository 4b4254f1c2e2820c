/*
 * Shows a light's detail page built from a DeviceSchema passed in the fragment arguments, and
 * sends control commands for it. onBindView reads the schema, binds the views, attaches click
 * listeners and then lets initData pick the switch, position and colorTemperature properties out
 * of the schema's property list before initStatusUi renders them. A section whose property is
 * missing is hidden, and a hidden view takes no clicks, so its dialog never opens. Taps send
 * either the switch toggle value or a number chosen in a SelectPositionDialog through
 * controlDeviceByWan. refreshUI re-renders from the stored property references when the base class
 * reports a state change.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.light;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.devicecontrol.controldetail.BaseDeviceDetailFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.smarthome.util.DisplayUtil;
import com.brirolor.smarthome.util.PropertyUtil;

import java.util.List;

/**
 * 开关灯及位置   ==设备详情
 */
public class OpenAndPositionDetailFragment extends BaseDeviceDetailFragment implements View.OnClickListener {
    private View vBottomLine;
    private CustomToolBar toolBal;
    private TextView tvSwitchName;      //左边上方描述，如客厅
    private ImageView imv_switch;   //button 按钮, 开或者关按钮

    private TextView tv_describe_center;    //灯名称
    private TextView tv_powerStatus;    //开关 开和关,或者 位置：具体数量
    private TextView tvSymbol;   // 位置的单位， 开和关状态时则不显示
    private ViewGroup vgPosition;               //包含位置的上方不整个viewgroup，用于和开关灯那里区分用的
    private TextView tvPositionName;            //位置名称
    private TextView tvPositionValue;       //位置的具体数量
    private TextView tvUnit;    //位置的单位
    private ViewGroup vgColorTemp;              //包含色温的上方不整个viewgroup，用于和开关灯那里区分用的
    private TextView tvColorTempName;          //色温名称
    private TextView tvColorTempValue;       //色温具体数值
    private TextView tvColorTempUnit;    //色温的单位

    /**
     * These three fields stay null until initData finds a property with the matching name; a null
     * field hides its section, and controlPower checks the switch field before sending.
     */
    private Property switchProperty;    //开关的属性，包含zh displayName
    private Property positionAttribute;
    private Property colorTempAttribute;

    /**
     * Stores the schema under the "deviceSchema" key that onBindView reads back, so a fragment
     * built without this factory has no schema to read.
     */
    public static OpenAndPositionDetailFragment newInstance(DeviceSchema deviceSchema) {
        Bundle args = new Bundle();
        args.putSerializable("deviceSchema", deviceSchema);
        OpenAndPositionDetailFragment fragment = new OpenAndPositionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_control_light;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // The schema must be read before initViews, which builds the toolbar title from its name
        // plus the online-status text.
        deviceSchema = (DeviceSchema) getArguments().getSerializable("deviceSchema");

        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        tvSwitchName = findView(R.id.tvSwitchName);
        imv_switch = findView(R.id.imv_switch);
        tv_describe_center = findView(R.id.tv_describe_center);
        tv_powerStatus = findView(R.id.tv_powerStatus);



        tvSymbol = findView(R.id.tvSymbol);

        tvPositionName = findView(R.id.tvPositionName);
        tvPositionValue = findView(R.id.tvPositionValue);
        vgPosition = findView(R.id.vgPosition);
        tvUnit = findView(R.id.tvUnit);

        vgColorTemp = findView(R.id.vgColorTemp);
        tvColorTempName = findView(R.id.tvColorTempName);
        tvColorTempValue = findView(R.id.tvColorTempValue);
        tvColorTempUnit = findView(R.id.tvColorTempUnit);

        vBottomLine = findView(R.id.vBottomLine);

        toolBal.setTitle(deviceSchema.getName()+ getIsOnlineString() );
    }

    private void initData() {
        //设备包含的属性：switch 开关； position 位置;  colorTemperature 色温
        List<Property> propertyList = deviceSchema.getProperties();
        // A null or empty list leaves all three properties null, so initStatusUi hides the
        // power-bottom, position and colour temperature sections.
        if (propertyList != null && propertyList.size() > 0) {
            for (Property property : propertyList) {
                // Names must match exactly and other names are ignored; if a name appears twice,
                // the later property wins because each match overwrites the field.
                switch (property.getName()) {
                    case "switch":
                        switchProperty = property;
                        break;
                    case "position":
                        positionAttribute = property;
                        break;
                    case "colorTemperature":
                        colorTempAttribute = property;
                        break;
                    default:
                        break;
                }
            }
        }
        initStatusUi();
    }

    private void initStatusUi(){
        // The unit symbol is hidden at the start of every render, so it shows only when the
        // position branch below turns it back on.
        tvSymbol.setVisibility(View.GONE);
        if (switchProperty != null){
            if (PropertyUtil.isValueTrue(switchProperty)) {
                tv_powerStatus.setText("开启");
                imv_switch.setImageResource(R.drawable.on);
            } else {
                tv_powerStatus.setText("关闭");
                imv_switch.setImageResource(R.drawable.off);
            }
            tvSwitchName.setText(DisplayUtil.getDisplayName(switchProperty.getDisplay()));
        }else{
            // Without a switch property only vgPowerBottom is hidden; the vg_power row and
            // imv_switch still take clicks, but controlPower then sends nothing.
            findView(R.id.vgPowerBottom).setVisibility(View.GONE);
        }

        // The position branch runs after the switch branch and overwrites tv_powerStatus, so when
        // both properties exist the large status text shows the position, not on or off.
        if (positionAttribute != null) {
            // The value goes through its string form and a double before it is truncated to an
            // int, so "35.7" shows as 35; the value must be numeric text.
            int status = (int) Double.parseDouble(String.valueOf(positionAttribute.getValue()));
            // Position 0 shows the closed text with no unit; any other value, for example 35,
            // shows "35" followed by the property's unit.
            if (status == 0){
                tv_powerStatus.setText("关闭");
                tvSymbol.setVisibility(View.GONE);
            }else{
                tv_describe_center.setText(DisplayUtil.getDisplayName(positionAttribute.getDisplay()));
                tv_powerStatus.setText(String.valueOf(status));
                tvSymbol.setVisibility(View.VISIBLE);
                tvSymbol.setText(positionAttribute.getUnit());
            }
            tvPositionName.setText(DisplayUtil.getDisplayName(positionAttribute.getDisplay()));
            tvUnit.setText(positionAttribute.getUnit());
            tvPositionValue.setText(String.valueOf(status));
        }else{
            vgPosition.setVisibility(View.GONE);
        }

        // Colour temperature uses the same string-to-double-to-int conversion (4000.0 shows as
        // 4000), but it reads the zh name directly instead of going through DisplayUtil.
        if (colorTempAttribute != null) {
            tvColorTempName.setText(colorTempAttribute.getDisplay().getZh());
            tvColorTempValue.setText(String.valueOf((int)Double.parseDouble(String.valueOf(colorTempAttribute.getValue()))));
            tvColorTempUnit.setText(colorTempAttribute.getUnit());
        }else{
            // The bottom divider is hidden together with the colour temperature row.
            vgColorTemp.setVisibility(View.GONE);
            vBottomLine.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        // The whole vg_power row and the imv_switch image both toggle power, because onClick
        // handles the two ids the same way.
        findView(R.id.vg_power).setOnClickListener(this);

        imv_switch.setOnClickListener(this);

        vgPosition.setOnClickListener(this);
        vgColorTemp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button's id is read from CustomToolBar at click time instead of being compared
        // with a fixed R id.
        if (id == toolBal.getLeftBtn().getId()) {//返回按钮
            pop();
        } else if (id == R.id.imv_switch||id == R.id.vg_power) {//开关灯按钮
            controlPower();
        } else if (id == R.id.vgPosition) {
            // The dialog is seeded with the property's number range (min, max, step and precision)
            // and its current value, parsed as a float; the int the user picks is sent under the
            // property's own name.
            new SelectPositionDialog(
                    getContext(),
                    positionAttribute.getxNumberRange().getMin(),
                    positionAttribute.getxNumberRange().getMax(),
                    positionAttribute.getxNumberRange().getStep(),
                    positionAttribute.getxNumberRange().getPrecision(),
                    Float.parseFloat(String.valueOf(positionAttribute.getValue())),
                    new ISelectPosition() {
                        @Override
                        public void selectValue(int position) {
                            controlDeviceByWan(positionAttribute.getName(), position);
                        }
                    }).show();
        }else if(id == R.id.vgColorTemp){
            // Same flow as the position dialog, using the colour temperature property's range,
            // value and name.
            new SelectPositionDialog(
                    getContext(),
                    colorTempAttribute.getxNumberRange().getMin(),
                    colorTempAttribute.getxNumberRange().getMax(),
                    colorTempAttribute.getxNumberRange().getStep(),
                    colorTempAttribute.getxNumberRange().getPrecision(),
                    Float.parseFloat(String.valueOf(colorTempAttribute.getValue())),
                    new ISelectPosition() {
                        @Override
                        public void selectValue(int position) {
                            controlDeviceByWan(colorTempAttribute.getName(), position);
                        }
                    }).show();
        }
    }

    /**
     * 实现开关灯功能->远程协议控制
     */
    private void controlPower() {
        // Sends whatever PropertyUtil.getNextBooleanValue returns for the current switch value;
        // this method does not touch the view, and the on/off text changes when initStatusUi runs
        // again through refreshUI.
        if (switchProperty != null) {
            controlDeviceByWan(switchProperty.getName(), PropertyUtil.getNextBooleanValue(switchProperty));
        }
    }


    @Override
    public void refreshUI() {
        // 接收设备状态变化通知刷新UI
        initStatusUi();
    }
}
