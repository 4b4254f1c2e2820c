/*
 * Lists the devices of one room and sends edit actions from its rows into dialogs and editor
 * pages. The room, room list and device lists come from saved state or arguments in onCreate.
 * Machine and dtid are read from arguments in onBindView. refreshData either updates the live list
 * the adapter reads or, before the view exists, writes the data into the arguments. A row tap
 * calls editDevice, which searches devices on the machine's V2Client and then builds an edit
 * dialog. That dialog receives this fragment as IDeviceListPageV2 and can call back into
 * gotoEditController or onEditMultipurpose.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.EditDeviceDialogCreator;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.devicecount.SetDeviceCountDialog;
import com.brirolor.smarthome.page.machinemanage.irbaolearn.IrBaoAirLearnFragment;
import com.brirolor.smarthome.page.machinemanage.irbaolearn.IrBaoFanLearnFragment;
import com.brirolor.smarthome.page.machinemanage.irbaolearn.IrBaoTvLearnFragment;
import com.brirolor.smarthome.page.machinemanage.irbaomanager.IrBaoEditControllerFragment;
import com.brirolor.smarthome.page.machinemanage.newmultipurpose.MultipurposeEditFragment;
import com.brirolor.util.LoadingUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceManageListPageV2Fragment extends BaseFragment implements IDeviceListPageV2 {

    private RecyclerView rcv_deviceList;
    private List<Device> allDevices;
    private List<Room> roomList;
    /**
     * Set only in onCreateView and never reset here, so after the first view creation refreshData
     * always takes the direct-update path.
     */
    private boolean isCreate;//视图是否已创建
    /**
     * initAdapter hands this exact object to the adapter, so refreshData changes it in place
     * instead of reassigning it. onCreate may first replace it with the list from the Bundle.
     */
    private List<Device> deviceListAtThisRoom = new ArrayList<>();

    private Room room;//需要经常刷新
    private Machine machine;//不需要刷新
    /**
     * Read from arguments in onBindView and passed on to the controller and learn pages.
     */
    private int dtid;

    private DeviceListV2Adapter mAdapter;

    public static DeviceManageListPageV2Fragment newInstance(Room room,
                                                             Machine machine, int dtid, List<Room> roomList,
                                                             List<Device> deviceListAtThisRoom,
                                                             List<Device> allDevices) {
        Bundle args = new Bundle();
        putData(args, room, roomList, deviceListAtThisRoom, allDevices);
        args.putSerializable("machine", machine);
        args.putInt("dtid", dtid);
        DeviceManageListPageV2Fragment fragment = new DeviceManageListPageV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshData(Room room, List<Room> roomList, List<Device> deviceListAtThisRoom,
                            List<Device> allDevices) {
        if (isCreate) {
            this.room = room;
            this.roomList = roomList;
            this.allDevices = allDevices;
            // Clearing and refilling keeps the list object the adapter holds, so
            // notifyDataSetChanged shows the new devices.
            this.deviceListAtThisRoom.clear();
            this.deviceListAtThisRoom.addAll(deviceListAtThisRoom);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // The existing arguments are copied first so that machine and dtid survive while the
            // four room and device entries are overwritten; onCreate reads them later.
            Bundle args = new Bundle();
            if (getArguments() != null) {
                args.putAll(getArguments());
            }
            putData(args, room, roomList, deviceListAtThisRoom, allDevices);
            setArguments(args);
        }
    }

    private static void putData(Bundle arg, Room room,
                                List<Room> roomList,
                                List<Device> deviceListAtThisRoom,
                                List<Device> allDevices) {
        arg.putSerializable("room", room);
        // These casts throw ClassCastException if a list's runtime class is not Serializable.
        arg.putSerializable("roomList", (Serializable) roomList);
        arg.putSerializable("deviceListAtThisRoom", (Serializable) deviceListAtThisRoom);
        arg.putSerializable("allDevices", (Serializable) allDevices);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current fields, so a re-created fragment gets the latest refreshData values
        // instead of the original arguments.
        putData(outState, room, roomList, deviceListAtThisRoom, allDevices);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is kept across configuration changes, so its fields carry over
        // rather than being rebuilt from the Bundle.
        setRetainInstance(true);
        // Saved state is preferred over the arguments because it holds the latest data.
        Bundle data = savedInstanceState != null ? savedInstanceState : getArguments();
        if (data != null) {
            room = (Room) data.getSerializable("room");
            deviceListAtThisRoom = (List<Device>) data.getSerializable("deviceListAtThisRoom");
            allDevices = (List<Device>) data.getSerializable("allDevices");
            roomList = (List<Room>) data.getSerializable("roomList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marked before the view is built; from this point on refreshData writes to the fields
        // directly.
        isCreate = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_list;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Machine and dtid come only from the arguments. They are not saved in
        // onSaveInstanceState, and refreshData keeps them by copying the existing arguments.
        machine = (Machine) getArguments().getSerializable("machine");
        dtid = getArguments().getInt("dtid");
        initViews();
    }

    private void initViews() {
        rcv_deviceList = (RecyclerView) findView(R.id.rcv_deviceList);
        initAdapter();
    }

    private void initAdapter() {
        rcv_deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_deviceList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter gets this fragment as its row-click callback and the shared room device
        // list.
        mAdapter = new DeviceListV2Adapter(getContext(), this, deviceListAtThisRoom);
        rcv_deviceList.setAdapter(mAdapter);
    }

    @Override
    public void editDevice(final Device device, final int position) {
        // Devices that need a count go straight to the count dialog, with no device search.
        if (device.isNeedSetCount()) {
            new SetDeviceCountDialog(getContext(), device, machine).show();
            return;
        }
        // The client is looked up by the machine's IP and port. If there is none, the tap does
        // nothing and no loading dialog is shown.
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort());
        if (v2Client != null) {
            if (isAlive())
                LoadingUtil.showLoadingDialog(getContext());
            // The loading dialog shown here is stopped on every outcome, either in these callbacks
            // or in showEditDeviceDialog.
            v2Client.searchDevice(createSearchConfig(), new OnSearchDeviceCallBack() {
                @Override
                public void onSuccess(List<Device> devices) {
                    // If the fragment is gone, the dialog is skipped but the loading indicator is
                    // still closed.
                    if (isAlive())
                        showEditDeviceDialog(device, devices);
                    else
                        LoadingUtil.stopLoadingDialog();
                }

                @Override
                public void onFail(int code, String msg) {
                    // Stopped before the isAlive check so the loading dialog never stays open
                    // after a failure.
                    LoadingUtil.stopLoadingDialog();
                    if (isAlive()) {
                        showShort("搜索失败: " + msg);
                    }
                }
            });
        }
    }

    private void showEditDeviceDialog(final Device device, final List<Device> devices) {
        // 情景类设备需要先获取情景列表
        if (device.getClassify() == 8) {
            // The client is looked up a second time for the scene search. The scene list is then
            // passed to the dialog creator.
            TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort())
                    .searchScene(new OnSearchSceneCallBack() {
                        @Override
                        public void onSuccess(List<Scene> sceneList) {
                            if (isAlive()) {
                                EditDeviceDialogCreator.create(getContext(), machine, device,
                                        devices, roomList, sceneList, DeviceManageListPageV2Fragment.this).show();
                            }
                            // The stop sits outside the isAlive check, so it runs whether or not
                            // the dialog was shown.
                            LoadingUtil.stopLoadingDialog();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            LoadingUtil.stopLoadingDialog();
                            showShort("搜索失败: " + msg);
                        }
                    });
        } else {
            // For every classify other than 8, the dialog is built at once with a null scene list.
            EditDeviceDialogCreator.create(getContext(), machine, device, devices,
                    roomList, null, this).show();
            LoadingUtil.stopLoadingDialog();
        }
    }

    private SearchDeviceConfig createSearchConfig() {
        // All three flags are switched on. The search result becomes the device list the edit
        // dialog receives.
        SearchDeviceConfig searchDeviceConfig = new SearchDeviceConfig();
        searchDeviceConfig.setWithFromDevice(true);
        searchDeviceConfig.setWithTempDevice(true);
        searchDeviceConfig.setWithNeedSetCountDevice(true);
        return searchDeviceConfig;
    }

    @Override
    public void gotoEditController(Device device) {
        // Only types 84, 151, 152 and 153 open a page. Any other type does nothing.
        switch (device.getDevType()) {
            case 84:
                // Type 84 opens the controller editor, which gets every device serialized to a
                // JSON string along with machine, dtid and the device.
                getParentDelegate().start(IrBaoEditControllerFragment.Companion.newInstance(machine, dtid,
                        device,GsonUtil.getGson().toJson(allDevices)));
                break;

            case 152://电视
                getParentDelegate().start(
                        IrBaoTvLearnFragment.Companion.newInstance(device, dtid, machine));
                break;

            case 151://空调
                getParentDelegate().start(IrBaoAirLearnFragment.Companion.newInstance(device, dtid, machine));
                break;

            // Type 153 opens IrBaoFanLearnFragment with the same device, dtid and machine
            // arguments as the other learn pages.
            case 153:
                getParentDelegate().start(IrBaoFanLearnFragment.Companion.newInstance(device, dtid, machine));
                break;
        }
    }

    @Override
    public void onEditMultipurpose(Device device) {
        // The multipurpose editor gets the machine, the device and the full device list as a JSON
        // string.
        getParentDelegate().start(
                MultipurposeEditFragment.Companion.newInstance(machine,device,GsonUtil.getGson().
                        toJson(allDevices)));
    }

}
