/*
 * Generic device detail screen. newInstance stores the schema in the arguments. onBindView reads
 * it back, splits the properties into a horizontal centre list and a bottom list, wires the
 * toolbar back button and the centre text, then calls refreshUI. refreshUI splits the properties
 * again and notifies both adapters; the lists are cleared and refilled, never replaced, so the
 * adapters keep seeing the same objects. The centre text shows the switch property's value, and
 * tapping it toggles through the base clickPropertyItem.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.devicecontrol.controldetail.detailadapter.DeviceDetailCenterAdapter;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DisplayUtil;
import com.brirolor.smarthome.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用控制界面
 */
public class CommonControlFragment extends BaseDeviceDetailFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private RecyclerView rcvCenter;
    private RecyclerView rcvBottom;
    private TextView tvCenter;

    /**
     * 中心属性
     */
    private List<Property> centerAttributeList = new ArrayList<>();

    private PropertyListAdapter bottomAdapter;
    private DeviceDetailCenterAdapter centerAdapter;

    /**
     * Set to the switch property found during the split; when there is none, the centre text keeps
     * its layout text and has no click listener.
     */
    private Property switchProperty;

    public static CommonControlFragment newInstance(DeviceSchema data) {
        Bundle bundle = new Bundle();
        // The key must match the one read back in onBindView.
        bundle.putSerializable("deviceSchema", data);
        CommonControlFragment fragment = new CommonControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_common_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Order matters: the schema comes before the split, the split before the adapters that
        // wrap the lists, switchProperty before the listeners, and the adapters before refreshUI.
        deviceSchema = (DeviceSchema) getArguments().getSerializable("deviceSchema");
        getProperties();
        initViews();
        initListeners();
        refreshUI();
    }

    private void getProperties() {
        centerAttributeList.clear();
        bottomPropertyList.clear();
        List<Property> propertyList = deviceSchema.getProperties();
        if (propertyList == null) {
            return;
        }
        for (Property property : propertyList) {
            if (property.getName().equals("learnedKey")) { //学习码不显示
                continue;
            }
            if (property.getName().equals("isOnline")) { //在线不显示
                continue;
            }
            // A property goes to the centre list if PropertyUtil marks it, otherwise to the bottom
            // list only when access has bit 1 or bit 2 set; for example, access 0 is hidden and
            // access 3 is listed.
            if (PropertyUtil.isDetailCenterProperty(property)) {
                centerAttributeList.add(property);
            } else {
                int access = property.getAccess();
                if ((access & 1) > 0 || (access & 2) > 0) {
                    bottomPropertyList.add(property);
                }
            }
            if (property.getName().equals("switch")) {
                switchProperty = property;
            }
        }
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        rcvCenter = (RecyclerView) findView(R.id.rcvCenter);
        rcvBottom = (RecyclerView) findView(R.id.rcvBottom);
        tvCenter = (TextView) findView(R.id.tvCenter);

        // The offline suffix is added only here, so refreshUI does not change the title later.
        toolBal.setTitle(deviceSchema.getName() + getIsOnlineString());
        initAdapter();
    }

    private void initAdapter() {
        rcvBottom.setLayoutManager(new LinearLayoutManager(getContext()));
        // Wraps the shared bottomPropertyList, with this fragment as its callback for taps.
        bottomAdapter = new PropertyListAdapter(bottomPropertyList, this);
        rcvBottom.setAdapter(bottomAdapter);

        rcvCenter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        centerAdapter = new DeviceDetailCenterAdapter(centerAttributeList);
        rcvCenter.setAdapter(centerAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        if (switchProperty != null) {
            tvCenter.setOnClickListener(this);
        }
    }

    private void changeCenterUi() {
        if (switchProperty != null) {
            tvCenter.setText(DisplayUtil.getValueName(switchProperty, getContext()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.tvCenter) {
            // Reached only when switchProperty was non-null at bind time, since only then is the
            // listener set.
            clickPropertyItem(switchProperty);
        }
    }
    @Override
    public void refreshUI() {
        // Splits the properties again after searchData or an event has changed them, before
        // notifying both adapters.
        getProperties();
        changeCenterUi();
        centerAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
    }
}
