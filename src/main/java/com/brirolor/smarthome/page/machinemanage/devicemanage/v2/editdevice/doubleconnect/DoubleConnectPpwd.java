/*
 * Shows a full-screen popup listing devices that can be chosen as the slave device in a
 * double-control pairing with a main device. initData filters the given devices, puts a "不设置"
 * entry first, reports the current slave to the edit screen and hands the list to
 * DoubleConnectRvAdapter. When a row is tapped, the adapter calls this popup's
 * updateDoubleFromDev, which forwards the choice to the edit screen, refreshes the rows and
 * closes. initData must run before any row can be tapped, because the adapter is only created
 * there.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.doubleconnect;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.IEditDeviceDialog;
import com.brirolor.smarthome.util.PropertyUtil;
import com.brirolor.smarthome.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供给编辑设备界面，双控连接相关的配置
 */
public class DoubleConnectPpwd extends PopupWindow implements View.OnClickListener, IEditDeviceDialog {

    /**
     * Id given to the synthetic "不设置" entry; the adapter checks for it and sends null instead of a
     * device.
     */
    public static final int NO_SET_DOUBLE_ID = -1;
    private final IEditDeviceDialog editDeviceControl;
    private final Device mMainDevice;
    private final List<Room> roomList;
    private RecyclerView rvDev;
    private DoubleConnectRvAdapter doubleConnectRvAdapter;

    public DoubleConnectPpwd(Context context, IEditDeviceDialog editDeviceControl, Device mainDevice, List<Room> roomList) {
        this.editDeviceControl = editDeviceControl;
        this.mMainDevice = mainDevice;
        this.roomList = roomList;
        View contentView = LayoutInflater.from(context).inflate(R.layout.ppwd_double_connect_layout, null);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        initView(contentView, context);
    }

    private void initView(View contentView, Context context) {
        rvDev = contentView.findViewById(R.id.rv_devList);
        rvDev.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        TextView tv_dialog_title = contentView.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("请选择从设备");

        contentView.findViewById(R.id.imv_close).setOnClickListener(this);
    }

    public void initData(List<Device> dataList) {
        List<Device> connectDevList = new ArrayList<>();
        for (Device device : dataList) {
            // Candidates are devices of the main device's type, excluding the main device itself.
            if (mMainDevice.getDevType() == device.getDevType()) {
                if (mMainDevice.getId() == device.getId()) {
                    continue;
                }

                // Candidates without a mainDeviceId attribute are skipped.
                DevAttribute doubleDev = PropertyUtil.getPropertyByName(device, "mainDeviceId");
                if (doubleDev == null) {
                    continue;
                }

                // A candidate is kept if it is already bound to this main device or is unbound
                // (empty or "0"). For example, with main id 12 the values "12", "" and "0" are
                // kept, while "7" is dropped as bound elsewhere.
                if (!doubleDev.getValue().isEmpty() && doubleDev.getValue().equals(String.valueOf(mMainDevice.getId()))) {

                    connectDevList.add(device);
                } else if (doubleDev.getValue().isEmpty() || "0".equals(doubleDev.getValue())) {//尚未绑定主设备
                    connectDevList.add(device);
                }
            }
        }
        Device noSetDev = new Device();
        noSetDev.setId(NO_SET_DOUBLE_ID);
        noSetDev.setDevName("不设置");
        // Index 0 holds the "不设置" entry; the adapter relies on this position to show it as checked
        // when there is no current slave.
        connectDevList.add(0, noSetDev);
        Device fromDevice = DeviceUtil.getFromDevice(mMainDevice, dataList);
        doubleConnectRvAdapter = new DoubleConnectRvAdapter(fromDevice, this, roomList);
        rvDev.setAdapter(doubleConnectRvAdapter);
        doubleConnectRvAdapter.setNewData(connectDevList);

        // Reports the starting selection to the edit screen, labelled as device name plus room
        // name, or as the "不设置" text when there is none.
        if (fromDevice != null) {
            editDeviceControl.updateDoubleFromDev(fromDevice, fromDevice.getDevName() + DeviceUtil.getRoomNameByRoomId(fromDevice.getRoomID(), roomList));
        } else {
            editDeviceControl.updateDoubleFromDev(null, noSetDev.getDevName());
        }
    }

    @Override
    public void setDoubleControl(Device device, Device controlledDevice) {
    }

    @Override
    public void setMultiControl(List<Integer> ids, OnControlCallBack onControlCallBack) {
    }

    /**
     * The adapter calls this on a row tap, passing null for "不设置". notifyDataSetChanged redraws
     * the check marks from the adapter's new selection before the popup closes.
     */
    @Override
    public void updateDoubleFromDev(Device device, String fromDevName) {
        editDeviceControl.updateDoubleFromDev(device, fromDevName);
        doubleConnectRvAdapter.notifyDataSetChanged();
        dismiss();
    }

    @Override
    public void updateMultiFromDevText(String connectDevs) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_close) {
            dismiss();
        }
    }
}
