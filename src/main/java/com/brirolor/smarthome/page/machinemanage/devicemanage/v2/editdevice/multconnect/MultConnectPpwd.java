/*
 * Shows a full-screen popup for picking several devices of the main device's type to link with it
 * as a group. initData builds the candidate list, seeds the selection from
 * DeviceUtil.getFromDeviceList, binds both to MultConnectDevAdapter and pushes the starting
 * selection text to the edit screen. Taps toggle the selection inside the adapter; the confirm
 * button pushes the updated text and closes, while the close button only closes. getConnectDevices
 * and updateConnectedDevices need initData to have run first, because the adapter is created
 * there.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.multconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.IEditDeviceDialog;
import com.brirolor.smarthome.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供给编辑设备界面，组联连接相关的配置
 */
public class MultConnectPpwd extends PopupWindow implements View.OnClickListener {

    private final IEditDeviceDialog editDeviceControl;
    private final Device mMainDevice;
    private final Context mContext;
    private ListView devList;
    private MultConnectDevAdapter mMultConnectDevAdapter;
    private List<Room> roomList;

    public MultConnectPpwd(Context context, IEditDeviceDialog editDeviceControl, Device mainDevice, List<Room> roomList) {
        mContext = context;
        this.editDeviceControl = editDeviceControl;
        this.mMainDevice = mainDevice;
        this.roomList = roomList;
        View contentView = LayoutInflater.from(context).inflate(R.layout.ppwd_mult_connect_layout, null);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        initView(contentView);
    }

    private void initView(View contentView) {
        devList = contentView.findViewById(R.id.lv_devList);
        TextView tv_dialog_title = contentView.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("请选择组联设备");

        contentView.findViewById(R.id.imv_close).setOnClickListener(this);
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * Candidates are every device of the main device's type except the main device itself; unlike
     * the double-control popup, no binding attribute is checked.
     */
    public void initData(List<Device> dataList) {
        List<Device> connectDevList = new ArrayList<>();
        for (Device device : dataList) {
            if (mMainDevice.getDevType() == device.getDevType()
                    && mMainDevice.getId() != device.getId()) {
                connectDevList.add(device);
            }
        }
        List<Device> connectedList = DeviceUtil.getFromDeviceList(mMainDevice, dataList);
        mMultConnectDevAdapter = new MultConnectDevAdapter(mContext, connectDevList, connectedList, roomList);
        devList.setAdapter(mMultConnectDevAdapter);
        updateConnectedDevices();
    }

    /**
     * Returns the adapter's live selection list, which already includes taps made before the popup
     * was closed without confirming.
     */
    public List<Device> getConnectDevices() {
        return mMultConnectDevAdapter.getConnectedList();
    }

    /**
     * Builds one label per selected device, the device name followed by the room name, and sends
     * them as a JSON array string. For example, two selected devices give an array of two quoted
     * labels, and an empty selection gives "[]".
     */
    private void updateConnectedDevices() {
        List<Device> connectedDevices = mMultConnectDevAdapter.getConnectedList();
        List<String> nameList = new ArrayList<>();
        for (Device device : connectedDevices) {
            nameList.add(device.getDevName() + DeviceUtil.getRoomNameByRoomId(device.getRoomID(), roomList));
        }
        String connectDevs = JSON.toJSONString(nameList);
        editDeviceControl.updateMultiFromDevText(connectDevs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imv_close) {
            // Closing leaves the edit screen's text unchanged, although the taps have already
            // changed the selection list itself.
            dismiss();
        } else if (id == R.id.btn_confirm) {
            updateConnectedDevices();
            dismiss();
        }
    }
}
