/*
 * Shows an air monitor's properties from a DeviceSchema passed in the arguments, split into a
 * horizontal center list and a vertical bottom list. onBindView reads the schema, builds the views
 * and the adapters over both lists, then getProperties fills the lists and refreshUI notifies the
 * adapters. The adapters hold the list objects themselves, so the lists are cleared and refilled
 * in place rather than replaced. deviceSchema and bottomPropertyList are inherited from
 * BaseDeviceDetailFragment.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.airmonitor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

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

public class AirMonitorDetailFragmentV2 extends BaseDeviceDetailFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    private RecyclerView rcvBottom;
    private RecyclerView rcvCenter;
    /**
     * The center adapter is built over this exact instance, so assigning a new list would leave
     * the adapter showing the old one.
     */
    private List<Property> centerAttributeList = new ArrayList<Property>();
    private PropertyListAdapter bottomAdapter;
    private DeviceDetailCenterAdapter centerAdapter;


    public static AirMonitorDetailFragmentV2 newInstance(DeviceSchema schema) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceSchema", schema);
        AirMonitorDetailFragmentV2 fragment = new AirMonitorDetailFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }


    @Override
    protected Object setLayout() {
        return R.layout.fragment_air_monitor_v2;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // The schema must be read before initViews, which uses it for the title, and before
        // getProperties. The adapters created in initViews must exist before refreshUI notifies
        // them.
        getBundleData(getArguments());
        initViews();
        initListeners();
        getProperties();
        refreshUI();
    }

    private void getBundleData(Bundle arguments) {
        deviceSchema = (DeviceSchema) arguments.getSerializable("deviceSchema");
    }


    /**
     * Each property goes to at most one list: center-type properties go to the center list, and
     * all others go to the bottom list. A schema with null or empty properties leaves both lists
     * empty.
     */
    private void getProperties() {
        centerAttributeList.clear();
        bottomPropertyList.clear();
        List<Property> properties = deviceSchema.getProperties();
        if (properties != null) {
            for (Property property : properties) {
                if (PropertyUtil.isDetailCenterProperty(property)) {
                    // Center properties must have a non-null value, since toString is called on
                    // it.
                    String s = property.getValue().toString();
                    //除温度外  若值为"-1"  或者"-1.0" 则表示无效  不添加到显示list中
                    if (!("-1".equals(s) || "-1.0".equals(s)) || property.getName().equals("temperature")) {
                        centerAttributeList.add(property);
                    }
                } else {
                    //可读或可写的属性才显示到底部列表中
                    int access = property.getAccess();
                    // The check is true when bit 1 or bit 2 is set. For example, access 1, 2 or 3
                    // is listed, while 0 or 4 is skipped.
                    if ((access & 1) > 0 || (access & 2) > 0) {
                        bottomPropertyList.add(property);
                    }
                }
            }
        }

    }


    private void initViews() {
        rcvBottom = (RecyclerView) findView(R.id.rcvBottom);
        rcvCenter = (RecyclerView) findView(R.id.rcvCenter);
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        // The title is the schema name with the base class's online-status text appended.
        toolBal.setTitle(deviceSchema.getName() + getIsOnlineString());
        initAdapter();
    }


    private void initAdapter() {
        rcvBottom.setLayoutManager(new LinearLayoutManager(getContext()));
        // The bottom adapter also receives this fragment, unlike the center adapter.
        bottomAdapter = new PropertyListAdapter(bottomPropertyList, this);
        rcvBottom.setAdapter(bottomAdapter);

        rcvCenter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        centerAdapter = new DeviceDetailCenterAdapter(centerAttributeList);
        rcvCenter.setAdapter(centerAdapter);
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
        bottomAdapter.notifyDataSetChanged();
        centerAdapter.notifyDataSetChanged();
    }
}
