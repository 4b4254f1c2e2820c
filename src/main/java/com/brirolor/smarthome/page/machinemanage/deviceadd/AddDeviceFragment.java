/*
 * Hosts two DeviceSelectFragment children: one built with the machine type constant and one with
 * the camera type constant. Each sits in its own container of the add-device layout. onBindView
 * sets the toolbar title, hides its right button and lets its left button pop the page, then loads
 * both children.
 */
package com.brirolor.smarthome.page.machinemanage.deviceadd;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.deviceeselect.DeviceSelectFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

/**
 * 添加设备：列出主机型号和摄像机、猫眼型号，选中后由 DeviceSelectFragment 在本页之上打开添加页
 */
public class AddDeviceFragment extends SwipeBackBaseFragment {

    private CustomToolBar toolBal;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_add_device;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        toolBal.setTitle("添加设备");
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // loadRootFragment is called once per container, so both selection lists are on screen
        // together, each in its own frame.
        loadRootFragment(R.id.fl_machine, DeviceSelectFragment.newInstance(DeviceSelectFragment.MACHINE_TYPE_MACHINE));
        loadRootFragment(R.id.fl_camera, DeviceSelectFragment.newInstance(DeviceSelectFragment.MACHINE_TYPE_CAMERA));
    }
}
