/*
 * Schema-driven detail screen. The device's property list is split into a horizontal center list
 * and a vertical bottom list, and a property named "switch" drives the center on/off text.
 * onBindView reads the DeviceSchema from the arguments, splits the properties, builds the adapters
 * and draws once. refreshUI repeats the split and redraws, so initViews must already have created
 * the adapters. The adapters hold the same list objects that getProperties clears and refills,
 * which is why notifyDataSetChanged is enough to show new data.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.fresh;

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
import com.brirolor.smarthome.page.devicecontrol.controldetail.detailadapter.DeviceDetailCenterAdapter;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

public class FreshControlFragmentV2 extends BaseDeviceDetailFragment implements View.OnClickListener {

    private CustomToolBar toolBal;

    private RecyclerView rcvCenter, rcvBottom;
    private TextView tvCenter;

    /**
     * The same instance is given to centerAdapter; it is cleared and refilled in place, never
     * replaced.
     */
    private List<Property> centerAttributeList = new ArrayList<>();

    private DeviceDetailCenterAdapter centerAdapter;
    private PropertyListAdapter bottomAdapter;

    /**
     * The last property named "switch" in the list; it stays null until one is found.
     */
    private Property switchProperty;

    public static FreshControlFragmentV2 newInstance(DeviceSchema controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("deviceSchema", controlDevice);
        FreshControlFragmentV2 fragment = new FreshControlFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_fresh_control_v2;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {

        deviceSchema = (DeviceSchema) getArguments().getSerializable("deviceSchema");
        getProperties();
        initViews();
        initListeners();
        refreshUI();
    }

    private void getProperties() {
        // Clearing first keeps repeated refreshUI calls from adding the same properties twice.
        centerAttributeList.clear();
        bottomPropertyList.clear();

        List<Property> propertyList = deviceSchema.getProperties();
        if (propertyList != null) {
            for (Property property : propertyList) {
                if (PropertyUtil.isDetailCenterProperty(property)) {
                    //属性列表中符合中部条件的显示在中部，其余可读或可写的显示在底部
                    centerAttributeList.add(property);
                } else {
                    int propertyAuthority = property.getAccess();
                    // Either access bit 1 or bit 2 is enough. For example, access 2 is listed,
                    // while 4 or 0 is not. Center properties skip this test.
                    if ((propertyAuthority & 1) > 0 || (propertyAuthority & 2) > 0) {
                        bottomPropertyList.add(property);
                    }
                }
                // Runs for center and bottom properties alike. A property with a null name would
                // throw NullPointerException here.
                if (property.getName().equals("switch")) {
                    switchProperty = property;
                }
            }
        }
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        rcvCenter = findView(R.id.rcvCenter);
        rcvBottom = findView(R.id.rcvBottom);
        tvCenter = findView(R.id.tvCenter);

        toolBal.setTitle(deviceSchema.getName() + getIsOnlineString());

        initAdapter();
    }

    private void initAdapter() {
        rcvBottom.setLayoutManager(new LinearLayoutManager(getContext()));
        bottomAdapter = new PropertyListAdapter(bottomPropertyList, this);
        rcvBottom.setAdapter(bottomAdapter);

        // The center list scrolls horizontally; the bottom list uses the default vertical layout.
        rcvCenter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        centerAdapter = new DeviceDetailCenterAdapter(centerAttributeList);
        rcvCenter.setAdapter(centerAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
    }


    private void changeCenterUi() {
        if (switchProperty != null) {
            Object object = switchProperty.getValue();
            // The value is accepted as a Boolean or as the string "true" or "false". Anything
            // else, including null, leaves the text as it was.
            if (Boolean.FALSE.equals(object) || "false".equals(object)) {
                tvCenter.setText("关闭");
            } else if (Boolean.TRUE.equals(object) || "true".equals(object)) {
                tvCenter.setText("开启");
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == toolBal.getLeftBtn().getId()) {

            pop();
        }
    }


    @Override
    public void refreshUI() {

        // Rebuilds both lists from the schema's current properties before the adapters are told to
        // redraw.
        getProperties();
        changeCenterUi();
        centerAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();

    }

}
