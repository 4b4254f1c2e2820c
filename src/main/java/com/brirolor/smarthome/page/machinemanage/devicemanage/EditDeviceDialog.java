/*
 * Builds a dialog that edits one smart-home device on a gateway machine. It can rename the device
 * and move it to another room. For some device types it can also bind a scene or pair the device
 * with another of the same type, and for a few types it offers a test toggle. initViews fills the
 * fields and spinners from the device, room list and device list passed in, and starts an
 * asynchronous scene fetch when scenes apply. Confirming runs AreaNetClient calls in a fixed
 * order: scene panel edit, device edit, double-set call, then editSuccess. A failed scene or
 * double-set step is shown and the chain goes on, while a failed device edit stops it with
 * editFail.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.areasdk.sdk.callback.EditScenePanelCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑设备弹出框
 */
public class EditDeviceDialog extends EditDeviceBaseDialog {

    /**
     * The tag is the class name of the hosting context, not of this dialog, so log lines from
     * controlDeviceByArea carry that name.
     */
    private String TAG = getContext().getClass().getName();

    /**
     * Rooms offered in the room spinner; a spinner position indexes this list directly when the
     * edit is saved.
     */
    private final List<Room> ROOM_LIST;
    /**
     * Devices on the same machine, scanned once in initSpinner to find double-set partners.
     */
    private final List<Device> DEVICE_LIST;
    private final IDeviceListPage DEVICE_LIST_PAGE;
    private EditText edt_deviceName;
    private Spinner spinner_room;
    private ViewGroup vg_doubleSet;
    private Spinner spinner_doubleSet;
    /**
     * Partner candidates only; spinner positions are offset by two because of the two fixed
     * leading entries in the double-set spinner.
     */
    private List<Device> doubleSetDeviceList;
    private Spinner spinner_scene;
    private ViewGroup vg_scene;
    /**
     * mSceneList and sceneNameList are kept parallel, so index i names scene i; the scene adapter
     * is bound to sceneNameList itself, so refilling it and calling notifyDataSetChanged updates
     * the spinner.
     */
    private List<Scene> mSceneList = new ArrayList<>();
    private List<String> sceneNameList = new ArrayList<>();
    private ArrayAdapter<String> spinner_adapter;
    /**
     * True only after a scene fetch succeeded; editDevice skips the scene step while it is false.
     */
    private boolean isGetScene = false;
    private Button btn_test;
    private Device device;
    private Machine machine;

    public EditDeviceDialog(Context context, IDeviceListPage devicelistPage,
                            Machine machine, Device device, List<Room> roomList,
                            List<Device> deviceList, EditDeviceCallBack callBack) {
        // The base class receives machine, device and callback; device and machine are also kept
        // here for the test button and network calls.
        super(context, machine, device, callBack);
        this.ROOM_LIST = roomList;
        this.DEVICE_LIST = deviceList;
        this.DEVICE_LIST_PAGE = devicelistPage;
        this.device = device;
        this.machine = machine;
    }

    @Override
    protected Object setRootLayout() {
        // The layout resource id is returned as an Object for the base class to inflate.
        return R.layout.dialog_device_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_deviceName = rootView.findViewById(R.id.edt_deviceName);
        spinner_room = rootView.findViewById(R.id.spinner_room);
        spinner_doubleSet = rootView.findViewById(R.id.spinner_doubleSet);
        vg_doubleSet = rootView.findViewById(R.id.vg_doubleSet);
        vg_scene = rootView.findViewById(R.id.vg_scene);
        btn_test = rootView.findViewById(R.id.btn_test);
        // Hidden by default and shown only for the device types listed next.
        btn_test.setVisibility(View.GONE);
        // 仅部分设备类型显示测试按钮
        if (device.getDevType() == 6
                || device.getDevType() == 9 ||
                device.getDevType() == 10 ||
                device.getDevType() == 47 ||
                device.getDevType() == 48)
            btn_test.setVisibility(View.VISIBLE);

        edt_deviceName.setText(DEVICE.getName());
        // Puts the cursor after the current name so typing appends to it.
        edt_deviceName.setSelection(DEVICE.getName().length());

        //判断是否有双联操作
        if (DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())) {
            //判断是否是接入网关
            if (machine.getDeviceType() == 4 ||
                    MachineTypeUtil.isGatewayControledByRF(machine.getDeviceType())) {
                // A double-set device on a type-4 machine or an RF-controlled gateway hides the
                // pairing row. The spinner is still filled and stays at position 0, so doEdit
                // never issues a double-set call for it.
                vg_doubleSet.setVisibility(View.GONE);
            }
        } else vg_doubleSet.setVisibility(View.GONE);

        // Scene devices on RF-controlled gateways hide the scene row. Other scene devices create
        // the adapter before the fetch so its callback has a spinner to refresh.
        if (DeviceTypeUtil.isSceneControlDevice(DEVICE.getDevType())) {
            //判断是否是接入网关
            if (MachineTypeUtil.isGatewayControledByRF(machine.getDeviceType())) {
                vg_scene.setVisibility(View.GONE);
            } else {
                spinner_scene = rootView.findViewById(R.id.spinner_scene);
                spinner_adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, sceneNameList);
                spinner_scene.setAdapter(spinner_adapter);
                getScene(true);
            }
        } else vg_scene.setVisibility(View.GONE);

        initSpinner();
    }

    private void getScene(boolean isBlock) {
        // Cleared before each request so a stale success cannot enable the scene step while a new
        // fetch is pending.
        isGetScene = false;
        AreaNetClient.searchScene(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchSceneCallBack() {
            @Override
            public void onSuccess(List<Scene> sceneList, int totalNum) {
                // The callback can arrive after the dialog closed; isAlive guards every view and
                // toast access.
                if (isAlive()) {
                    LogUtil.d("EditDeviceDialog", "onSuccess: " + sceneList.toString());
                    mSceneList.clear();
                    mSceneList.addAll(sceneList);
                    sceneNameList.clear();
                    int position = 0;
                    for (int i = 0; i < mSceneList.size(); i++) {
                        Scene scene = mSceneList.get(i);
                        sceneNameList.add(scene.getName());
                        // A scene device's status holds its bound scene ID. Example: status 5 with
                        // scenes of IDs 3, 5, 7 selects position 1. With no match the first scene
                        // is selected; with several matches the last one wins.
                        if (DEVICE.getStatus() == scene.getSceneID())
                            position = i;
                    }
                    spinner_adapter.notifyDataSetChanged();
                    spinner_scene.setSelection(position);
                    isGetScene = true;
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (isAlive()) {
                    Toast.makeText(getContext(), "获取情景列表失败", Toast.LENGTH_SHORT).show();
                    LogUtil.d("EditDeviceDialog", "onFail: " + msg);
                }
            }
        });
    }

    private void initSpinner() {
        //设置房间spinner数据
        List<String> roomStrList = new ArrayList<>();
        int selectRoomPosition = 0;
        // The spinner preselects the room whose ID equals the device's room ID, or position 0 if
        // none match.
        for (int i = 0, size = ROOM_LIST.size(); i < size; i++) {
            Room room = ROOM_LIST.get(i);
            roomStrList.add(room.getRoomName());
            if (DEVICE.getRoomID() == room.getRoomID())
                selectRoomPosition = i;
        }
        ArrayAdapter<String> roomAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, roomStrList);
        spinner_room.setAdapter(roomAdapter);
        spinner_room.setSelection(selectRoomPosition);

        //设置双联spinner数据
        if (DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())) {
            doubleSetDeviceList = new ArrayList<>();
            List<String> doubleSetStrList = new ArrayList<>();
            // Position 0 means leave pairing unchanged and position 1 means cancel pairing; real
            // partners start at position 2.
            doubleSetStrList.add("不操作");
            doubleSetStrList.add("取消双联设置");
            for (int i = 0; i < DEVICE_LIST.size(); i++) {
                Device device = DEVICE_LIST.get(i);
                // A partner must be a double-set device of exactly the same type and must not be
                // the device itself.
                if (DeviceTypeUtil.isDoubleSetDevice(device.getDevType()) && device.getDevType() == DEVICE.getDevType() && device.getDevID() != DEVICE.getDevID()) {
                    doubleSetDeviceList.add(device);
                    doubleSetStrList.add(device.getName());
                }
            }
            ArrayAdapter<String> doubleSetAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, doubleSetStrList);
            spinner_doubleSet.setAdapter(doubleSetAdapter);
            spinner_doubleSet.setSelection(0);
        }
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DEVICE_LIST_PAGE.showTipDialog("确定删除设备？", true, new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        deleteDevice();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingUtil.showLoadingDialog(getContext());
                // A status of 1 or 100 counts as on and sends 0. Otherwise type 10 sends 100 and
                // other types send 1. Example: a type-10 device at status 0 is sent 100.
                if (device.getStatus() == 1 || device.getStatus() == 100) {
                    if (device.getStatus() != 0) {
                        controlDeviceByArea(machine, device, 0);
                    }
                } else {
                    if (device.getDevType() == 10) {
                        controlDeviceByArea(machine, device, 100);
                    } else {
                        controlDeviceByArea(machine, device, 1);
                    }
                }
            }
        });
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkForm()) {
                    editDevice();
                }
            }
        });
    }

    private void controlDeviceByArea(Machine machine, final Device device, int status) {
        LoadingUtil.showLoadingDialog(getContext(), false);
        LogUtil.d(TAG, "controlDevice: status=" + status + "   " + device);
        AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), device.getDevID(), 0, status, new ControlDeviceCallBack() {
            @Override
            public void onSuccess(int status) {
                Log.d(TAG, "controlDevice onSuccess: resultStatus = " + status);
                // The status returned by the gateway is stored back on the device, so the next tap
                // sends the opposite value.
                device.setStatus((short) status);
                LoadingUtil.stopLoadingDialog();
                ToastUtil.showShort(getContext(), "控制成功");
            }

            @Override
            public void onFail(int errorCode, String msg) {
                LoadingUtil.stopLoadingDialog();
                ToastUtil.showShort(getContext(), "控制失败");
            }
        });
    }

    private void editDevice() {
        // Nothing is sent unless the base class's checkControllingEquipment returns true.
        if (checkControllingEquipment()) {
            final int selectedPosition = spinner_room.getSelectedItemPosition();
            final short roomID = (short) ROOM_LIST.get(selectedPosition).getRoomID();
            final String deviceName = edt_deviceName.getText().toString();
            // A fresh Device carries the edits so the shown device keeps its old name and room
            // until the gateway accepts them in editSuccess.
            final Device device = new Device();
            device.setDevID(DEVICE.getDevID());
            device.setUnitCode(DEVICE.getUnitCode());
            device.setDevType(DEVICE.getDevType());
            device.setName(deviceName);
            device.setRoomID(roomID);
            //判断是否可以操作情景
            if (DeviceTypeUtil.isSceneControlDevice(DEVICE.getDevType()) && isGetScene && !mSceneList.isEmpty() && !(MachineTypeUtil.isGatewayControledByRF(machine.getDeviceType()))) {
                // Loading stays up across the whole chain. Both scene panel outcomes go on to
                // doEdit, so a failed scene binding still saves the name and room.
                LoadingUtil.showLoadingDialog(getContext(), false);
                // Scene names were added in the same order as mSceneList, so the spinner position
                // indexes mSceneList directly. isGetScene and the emptiness check guarantee that
                // list has entries.
                AreaNetClient.editScenePanel(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), device.getDevID(), mSceneList.get(spinner_scene.getSelectedItemPosition()).getSceneID(), new EditScenePanelCallBack() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(CONTEXT, "情景设置成功", Toast.LENGTH_LONG).show();
                        doEdit(device, roomID, deviceName);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        Toast.makeText(CONTEXT, "情景设置失败：" + SmartHomeAreaUtil.getErrMsg(errorCode), Toast.LENGTH_LONG).show();
                        doEdit(device, roomID, deviceName);
                    }
                });
            } else {
                doEdit(device, roomID, deviceName);
            }
        }
    }

    private void doEdit(final Device device, final short roomID, final String deviceName) {
        LoadingUtil.showLoadingDialog(getContext(), false);
        // The SDK callback type is fully qualified because this dialog's own EditDeviceCallBack
        // name is already in use.
        AreaNetClient.editDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), device, new com.brirolor.areasdk.sdk.callback.EditDeviceCallBack() {
            @Override
            public void onSuccess() {
                // For a device with no double-set spinner adapter this is an invalid position. Its
                // type check then fails first, so it goes straight to editSuccess.
                final int selectedItemPosition = spinner_doubleSet.getSelectedItemPosition();
                //判断是否有双连操作
                if (DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType()) && (selectedItemPosition != 0) && !(MachineTypeUtil.isGatewayControledByRF(machine.getDeviceType()))) {
                    int secondDeviceId = 0;
                    if (selectedItemPosition != 1)
                        secondDeviceId = doubleSetDeviceList.get(selectedItemPosition - 2).getDevID();
                    AreaNetClient.doubleSet(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), DEVICE.getDevID(), secondDeviceId, new DoubleSetCallBack() {
                        @Override
                        public void onSuccess() {
                            //编辑成功
                            editSuccess(deviceName, roomID);
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            Toast.makeText(CONTEXT, "设置双联开关失败:" + SmartHomeAreaUtil.getErrMsg(errorCode), Toast.LENGTH_LONG).show();
                            //双连失败，其他操作继续
                            editSuccess(deviceName, roomID);
                        }
                    });
                } else {
                    editSuccess(deviceName, roomID);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Gateway error -16 is shown as a name length error; any other code shows the
                // gateway's own message.
                if (errorCode == -16) {
                    editFail("名字长度错误");
                } else editFail(msg);
            }
        });
    }

    private boolean checkForm() {
        // Only the trimmed text must be non-empty. editDevice sends the text as typed, including
        // any outer spaces.
        String deviceName = edt_deviceName.getText().toString().trim();
        if (deviceName.equals("")) {
            Toast.makeText(CONTEXT, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void editSuccess(String name, short roomID) {
        // This is the end of the success path, so it closes the loading dialog left open by
        // doEdit.
        LoadingUtil.stopLoadingDialog();
        // The shared device is changed only here, after the gateway accepted the edit, so the list
        // page can redraw from it in onEdited.
        DEVICE.setName(name);
        DEVICE.setRoomID(roomID);
        // The dialog is cancelled before the callback runs; CALLBACK may be null, and the edit
        // still counts as saved.
        cancel();
        if (CALLBACK != null) {
            CALLBACK.onEdited();
        }
    }

    private void editFail(String errorMsg) {
        // The dialog stays open on failure so the user can correct the name and confirm again.
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String setTitle() {
        // The title is returned for the base class to show in its header.
        return "编辑设备";
    }

}
