/*
 * Shows an alarm-type device from a DeviceSchema passed in the arguments, with a horizontal list
 * of center properties plus a status line and a description line. initUI clears the list and the
 * tracked property fields, walks the schema's properties, then sets the title and the two texts
 * and notifies the adapter. refreshUI re-runs initUI, so each refresh re-reads the whole schema.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.alarm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.utils.TimeUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.devicecontrol.controldetail.BaseDeviceDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.detailadapter.DeviceDetailCenterAdapter;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DisplayUtil;
import com.brirolor.smarthome.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmDeviceDetailFragmentV2 extends BaseDeviceDetailFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private TextView tv_describe_center;
    private RecyclerView rcvCenter;
    private TextView tv_alarmStatus;
    /**
     * The adapter is built over this instance in initAdapter, and initUI only clears and refills
     * it in place.
     */
    private List<Property> centerAttributeList = new ArrayList<>();
    private DeviceDetailCenterAdapter centerAdapter;
    /**
     * Fields set by initUI. They are reset at the start of each call, so a property missing from a
     * later schema leaves its field null.
     */
    private Property securityStateProperty;
    private Property anyMovementProperty;
    private Property updateTimeProperty;
    private Property inOrOutProperty;
    private Property openOrCloseProperty;


    public static AlarmDeviceDetailFragmentV2 newInstance(DeviceSchema schema) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceSchema", schema);
        AlarmDeviceDetailFragmentV2 fragment = new AlarmDeviceDetailFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_alarm_device_detail_v2;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // The schema must be read before initUI, and initViews must run first because initUI
        // writes to the views and the adapter it creates.
        getBundleData(getArguments());
        initViews();
        initListeners();
        initUI();
    }

    private void getBundleData(Bundle arguments) {
        deviceSchema = (DeviceSchema) arguments.getSerializable("deviceSchema");
    }


    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_describe_center = (TextView) findView(R.id.tv_describe_center);
        tv_alarmStatus = (TextView) findView(R.id.tv_alarmStatus);
        rcvCenter = (RecyclerView) findView(R.id.rcvCenter);
        initAdapter();
    }


    private void initAdapter() {
        rcvCenter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        centerAdapter = new DeviceDetailCenterAdapter(centerAttributeList);
        rcvCenter.setAdapter(centerAdapter);
    }

    /**
     * Runs once on bind and again on each refreshUI; it is the only code that assigns the five
     * property fields and sets the title.
     */
    private void initUI() {
        centerAttributeList.clear();
        securityStateProperty = null;
        anyMovementProperty = null;
        updateTimeProperty = null;
        inOrOutProperty = null;
        openOrCloseProperty = null;
        // With a null schema, only the list clearing and the adapter notify take effect, so the
        // title and both texts keep their earlier values.
        if (deviceSchema != null) {
            List<Property> properties = deviceSchema.getProperties();
            if (properties != null) {
                for (Property property : properties) {
                    if (PropertyUtil.isDetailCenterProperty(property)) {
                        // Center properties must have a non-null value, since toString is called
                        // on it.
                        String s = property.getValue().toString();
                        //除温度外  若值为"-1"  或者"-1.0" 则表示无效  不添加到显示list中
                        if (!("-1".equals(s) || "-1.0".equals(s)) || property.getName().equals("temperature")) {
                            centerAttributeList.add(property);
                        }
                    } else {
                        // If two properties share a name, the later one in the list replaces the
                        // earlier one in its field.
                        if (property.getName().equals("SecurityState")) {
                            securityStateProperty = property;
                        } else if (property.getName().equals("AnyMovement")) {
                            anyMovementProperty = property;
                        } else if(property.getName().equals("updateTime")){
                            updateTimeProperty = property;
                        } else if(property.getName().equals("InOrOut")){
                            inOrOutProperty = property;
                        } else if(property.getName().equals("OpenOrClose")){
                            //门磁
                            openOrCloseProperty = property;
                        }
                    }
                }
            }
            toolBal.setTitle(deviceSchema.getName()+getIsOnlineString());
            
            // The formatted update time goes into the description line first, but any of the four
            // status branches below overwrites it. The time therefore stays visible only when none
            // of AnyMovement, InOrOut, OpenOrClose or SecurityState is present.
            if (updateTimeProperty != null) {
                Date date = TimeUtil.stringToyyyy_MM_dd_HH_mm_ss(updateTimeProperty.getValue().toString());
                tv_describe_center.setText(TimeUtil.dateToHH_mm(date));
            }
            // The first present property wins, in the order AnyMovement, InOrOut, OpenOrClose,
            // SecurityState. For example, a schema with both InOrOut and SecurityState shows
            // InOrOut.
            if (anyMovementProperty != null) {
                tv_alarmStatus.setText(DisplayUtil.getValueName(anyMovementProperty, getContext()));
                tv_describe_center.setText(DisplayUtil.getDisplayName(anyMovementProperty.getDisplay()));
            } else if(inOrOutProperty!=null){
                tv_alarmStatus.setText(DisplayUtil.getValueName(inOrOutProperty, getContext()));
                tv_describe_center.setText(DisplayUtil.getDisplayName(inOrOutProperty.getDisplay()));
            } else if(openOrCloseProperty!=null){
                tv_alarmStatus.setText(DisplayUtil.getValueName(openOrCloseProperty, getContext()));
                tv_describe_center.setText(DisplayUtil.getDisplayName(openOrCloseProperty.getDisplay()));
            } else if (securityStateProperty != null) {
                tv_alarmStatus.setText(DisplayUtil.getValueName(securityStateProperty, getContext()));
                tv_describe_center.setText(DisplayUtil.getDisplayName(securityStateProperty.getDisplay()));
            }
        }
        // Notifies the adapter even when the schema is null, so a cleared list is drawn empty.
        centerAdapter.notifyDataSetChanged();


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
        // Unlike the air monitor page, a refresh here rebuilds everything from deviceSchema.
        initUI();
    }
}
