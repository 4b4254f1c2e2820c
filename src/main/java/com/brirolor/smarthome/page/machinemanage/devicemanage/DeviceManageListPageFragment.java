/*
 * Shows one room's devices in a list and opens the matching edit dialog when a row's edit area is
 * tapped. Its data, namely the machine, the room, all rooms, this room's devices and all devices,
 * comes from the arguments, from saved state, or from refreshData called by the parent fragment on
 * each reload. Before its view exists, refreshData replaces the arguments that onCreate reads;
 * once the view exists, it updates the fields and the adapter's list in place. Edits post an
 * EventBus event with action 2 so the parent reloads from the host, while deletions remove the row
 * directly.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.utils.ByteUtil;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.centerair.EditCenterAirDeviceCountDialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.centerair.EditCenterAirDeviceDialog;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceManageListPageFragment extends BaseFragment implements IDeviceListPage {

    private RecyclerView rcv_deviceList;
    /**
     * The adapter keeps this exact list, so once initAdapter has run it must be changed with clear
     * and addAll, never reassigned.
     */
    private List<Device> deviceListAtThisRoom = new ArrayList<>();
    private List<Room> roomList;
    private DeviceListAdapter mAdapter;
    /**
     * Set in onCreateView and never reset; it decides whether refreshData writes the fields or the
     * arguments.
     */
    private boolean isCreate;
    private Room room;
    private List<Device> allDevices;
    private Machine machine;

    public static DeviceManageListPageFragment newInstance(
            Machine machine, Room room,
            List<Room> roomList,
            List<Device> deviceListAtThisRoom,
            List<Device> devices) {
        Bundle args = new Bundle();
        putData(args, machine, room, roomList, deviceListAtThisRoom, devices);
        DeviceManageListPageFragment fragment = new DeviceManageListPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshData(
            Machine machine,
            Room room,
            List<Room> roomList,
            List<Device> deviceListAtThisRoom,
            List<Device> devices){
        // Example: a page built for a room but not yet shown gets new arguments that its onCreate
        // reads later; a page already showing copies the new group into its existing list and
        // redraws.
        if (isCreate){
            this.machine = machine;
            this.room = room;
            this.roomList = roomList;
            this.allDevices = devices;
            this.deviceListAtThisRoom.clear();
            this.deviceListAtThisRoom.addAll(deviceListAtThisRoom);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }else {
            Bundle bundle = new Bundle();
            putData(bundle,machine, room, roomList, deviceListAtThisRoom, devices);
            setArguments(bundle);
        }
    }

    /**
     * The lists are cast to Serializable, so callers must pass serializable list types such as the
     * ArrayList instances the parent uses.
     */
    private static void putData(Bundle args, Machine machine, Room room, List<Room> roomList, List<Device> deviceListAtThisRoom, List<Device> devices) {
        args.putSerializable("room", room);
        args.putSerializable("equipment", machine);
        args.putSerializable("roomList", (Serializable) roomList);
        args.putSerializable("deviceListAtThisRoom", (Serializable) deviceListAtThisRoom);
        args.putSerializable("allDevices", (Serializable) devices);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current fields are saved, so a restored page shows the latest refreshData values
        // rather than its first arguments.
        putData(outState, machine, room, roomList, deviceListAtThisRoom, allDevices);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, and saved state, when present, is
        // read in place of the arguments.
        setRetainInstance(true);
        Bundle bundle;
        if (savedInstanceState == null){
            bundle = getArguments();
        }else {
            bundle = savedInstanceState;
        }
        if (bundle != null){
            room = (Room) bundle.getSerializable("room");
            deviceListAtThisRoom = (List<Device>) bundle.getSerializable("deviceListAtThisRoom");
            allDevices = (List<Device>) bundle.getSerializable("allDevices");
            roomList = (List<Room>) bundle.getSerializable("roomList");
            machine = (Machine) bundle.getSerializable("equipment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marked before the base class builds the view; onBindView then creates the adapter over
        // deviceListAtThisRoom.
        isCreate = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_list;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        initViews();
    }


    private void initViews() {
        rcv_deviceList = (RecyclerView) findView(R.id.rcv_deviceList);
        initAdapter();
    }

    private void initAdapter() {
        rcv_deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_deviceList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter shares deviceListAtThisRoom and reports edit taps back through this fragment
        // as IDeviceListPage.
        mAdapter = new DeviceListAdapter(getContext(), this, deviceListAtThisRoom);
        rcv_deviceList.setAdapter(mAdapter);
    }

    //----------------------- IDeviceListPage 回调 ------------------------

    @Override
    public void editDevice(final Device device, final int position) {
        int devType = device.getDevType();
        // There are three routes: controllable alarm devices first fetch their alarm details from
        // the host; count-type devices open one of two center-air dialogs; every other device
        // opens the generic edit dialog with all rooms and all devices.
        if (DeviceTypeUtil.isAlarmDevice(devType) && !DeviceTypeUtil.isCannotControlAlarmDevice(devType)){
            // 报警设备才能填写延时
            LoadingUtil.showLoadingDialog(getContext());
             AreaNetClient.searchAlarmDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(),
                    new SearchAlarmDeviceCallBack() {
                @Override
                public void onSuccess(List<AlarmDevice> alarmDeviceList) {
                    // The loading dialog is closed on both outcomes, before the alive check.
                    LoadingUtil.stopLoadingDialog();
                    if (isAlive()) {
                        for (AlarmDevice alarmDevice : alarmDeviceList) {
                            LogUtil.d(TAG, "onSuccess: " + alarmDevice);
                            // Only the first alarm entry with the same device ID is used; it takes
                            // the listed device's name, room, status, type and unit code, and
                            // return skips the not-found message.
                            if (alarmDevice.getDevID() == device.getDevID()){
                                LogUtil.d(TAG, "onSuccess: " + alarmDevice + "   position = " + position);
                                alarmDevice.setName(device.getName());
                                alarmDevice.setRoomID(device.getRoomID());
                                alarmDevice.setStatus(device.getStatus());
                                alarmDevice.setDevType(device.getDevType());
                                alarmDevice.setUnitCode(device.getUnitCode());
                                new EditAlarmDeviceDialog(
                                        getContext(),
                                        DeviceManageListPageFragment.this,
                                        machine,
                                        alarmDevice,
                                        roomList,
                                        new EditDeviceBaseDialog.EditDeviceCallBack() {
                                            @Override
                                            public void onDeleted() {
                                                if (isAlive())
                                                    mAdapter.notifyItemRemovedAndRangeChanged(position);
                                            }
                                            @Override
                                            public void onEdited() {
                                                // Action 2 makes DeviceManageFragment reload all
                                                // rooms and devices from the host, which in turn
                                                // updates this page through refreshData.
                                                EventBus.getDefault().post(new EventData<>(2, null));
                                            }
                                        }).show();
                                return;
                            }
                        }
                        // Reached when the list is empty or no entry matched the device ID.
                        showShort("搜索不到该设备的报警延时信息");
                    }
                }
                @Override
                public void onFail(int code, String msg) {
                    LoadingUtil.stopLoadingDialog();
                    showShort(SmartHomeAreaUtil.getErrMsg(code));
                }
            });
        }else if (DeviceTypeUtil.isNeedSetCountDevType(devType)){
            // 需要设置路数的设备类型
            if (checkNeedSetCount(device)){
                new EditCenterAirDeviceCountDialog(getContext(),
                        DeviceManageListPageFragment.this,
                        machine, device,
                        new EditDeviceBaseDialog.EditDeviceCallBack() {
                            @Override
                            public void onDeleted() {
                                mAdapter.notifyItemRemovedAndRangeChanged(position);
                            }
                            @Override
                            public void onEdited() {
                                EventBus.getDefault().post(new EventData<>(2, null));
                            }
                        }).show();
            }else {
                new EditCenterAirDeviceDialog(getContext(),
                        DeviceManageListPageFragment.this,
                        machine, device, roomList,
                        new EditDeviceBaseDialog.EditDeviceCallBack() {
                            @Override
                            public void onDeleted() {
                                mAdapter.notifyItemRemovedAndRangeChanged(position);
                            }
                            @Override
                            public void onEdited() {
                                EventBus.getDefault().post(new EventData<>(2, null));
                            }
                        }).show();
            }
        }else {
            new EditDeviceDialog(getContext(),
                    DeviceManageListPageFragment.this,
                    machine, device, roomList, allDevices,
                    new EditDeviceBaseDialog.EditDeviceCallBack() {
                        @Override
                        public void onDeleted() {
                            mAdapter.notifyItemRemovedAndRangeChanged(position);
                        }

                        @Override
                        public void onEdited() {
                            EventBus.getDefault().post(new EventData<>(2, null));
                        }
                    }).show();
        }
    }

    /**
     * 通过设备编码判断是否需要设置路数
     */
    private boolean checkNeedSetCount(Device device){
        // Only the unit code decides here; the caller has already checked that the type is a
        // count-type device.
        int unitCode = device.getUnitCode();
        return  ByteUtil.getInt3Byte(unitCode) == 0 && ByteUtil.getInt4Byte(unitCode) == 0; // 第三、四个字节都为0则没有设置路数
    }

}
