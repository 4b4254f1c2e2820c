/*
 * Dialog for editing one device on a gateway machine: rename it, move it to another room, set
 * group-link or double-link slave devices, or delete it. It edits a Gson copy of the device, so
 * the caller's object is only a source. initViews creates the adapters and link popups, and
 * onBindView's getData then fills them, so getData needs initViews to have run first. The popups
 * report choices back through IEditDeviceDialog and set lastOperate. saveDevice applies only the
 * link kind chosen last, then sends the whole device with V2Client.editDevice and posts EventData
 * code 2 on success.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.IDeviceListPageV2;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.doubleconnect.DoubleConnectPpwd;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.multconnect.MultConnectPpwd;
import com.brirolor.smarthome.util.PropertyUtil;
import com.brirolor.smarthome.util.DeviceUtil;
import com.brirolor.smarthomeglobal.base.BaseTitleDialog;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditDeviceV2DialogNew extends BaseTitleDialog implements View.OnClickListener, IEditDeviceDialog {

    /**
     * Supplies the IP and port used to look up the V2Client for every gateway call in this dialog.
     */
    protected Machine mMachine;

    /**
     * Working copy from copyDevice; name and room edits are written here and the whole object is
     * sent by editDevice.
     */
    protected Device mDevice;

    /**
     * Slave picked in the double-link popup; null means none was picked, and checkSaveDoubleSet
     * then falls back to DeviceUtil.getFromDevice.
     */
    private Device doubleFromDevice;

    private EditText edtDeviceName;
    private Spinner spinnerRoom;

    private TextView tvDeviceType;


    private TextView tvMulControlDevs;
    private TextView tvDoubleControlDevs;
    private TextView tvEditController;
    private TextView tvEditMultipurpose;


    private TextView btnDeleteDevice;
    private TextView btnSaveDevice;
    private View divingDelete;

    private ArrayAdapter mRoomAdapter;
    /**
     * Parallel to mRoomList: name i belongs to room i, which lets saveDevice map the spinner
     * position back to a Room.
     */
    private List<String> mRoomNameList = new ArrayList<>();

    private MultConnectPpwd mMultConnectPpwd;
    private DoubleConnectPpwd mDoubleConnectPpwd;

    private IDeviceListPageV2 callback;

    private List<Room> mRoomList;//房间列表
    private List<Device> mDeviceList;

    public EditDeviceV2DialogNew(Context context, Machine machine, Device device, List<Device> deviceList, List<Room> roomList, IDeviceListPageV2 deviceListPageV2) {
        super(context);
        mMachine = machine;
        this.mRoomList = roomList;
        this.mDeviceList = deviceList;
        this.callback = deviceListPageV2;
        mDevice = copyDevice(device);
    }

    //拷贝一个新的设备，和当前设备数据完全一样
    private Device copyDevice(Device device) {
        // Serializing to JSON and parsing back yields a separate Device object; Gson turns a null
        // device into "null" and back to null, which show() then reports instead of opening.
        Gson gson = GsonUtil.getGson();
        String json = gson.toJson(device);
        return gson.fromJson(json, new TypeToken<Device>() {
        }.getType());
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_edit_device_new;
    }

    @Override
    public void show() {
        // A null copy means the source device was null; a toast replaces the dialog.
        if (mDevice == null) {
            ToastUtil.showShort(AppGlobal.getApplicationContext(), "设备数据错误");
            return;
        }
        super.show();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        getData();
    }

    @Override
    protected void initViews() {
        edtDeviceName = findViewById(R.id.edtDeviceName);
        spinnerRoom = findViewById(R.id.spinnerRoom);

        tvMulControlDevs = findViewById(R.id.tvMulControlDevs);
        tvDoubleControlDevs = findViewById(R.id.tvDoubleControlDevs);

        spinnerTemplet = findViewById(R.id.spinnerTemp);
        vgMulConnectSet = findViewById(R.id.vgMulConnectSet);
        vgAssociatedTemp = findViewById(R.id.vgAssociatedTemp);

        btnDeleteDevice = findViewById(R.id.tvDeleteDevice);
        btnSaveDevice = findViewById(R.id.tvSaveDevice);
        divingDelete = findViewById(R.id.divingDelete);

        tvDeviceType = findViewById(R.id.tvDeviceType);

        tvEditController = findViewById(R.id.tv_editController);
        tvEditMultipurpose = findViewById(R.id.tv_editMultipurpose);

        int devType = mDevice.getDevType();
        // Only these device type codes show the edit-controller entry, and only type 88 shows the
        // multipurpose entry; both stay hidden otherwise.
        if (devType == 84 || devType == 151 || devType == 152 || devType == 153) {
            tvEditController.setVisibility(View.VISIBLE);
        }

        if (devType == 88) {
            tvEditMultipurpose.setVisibility(View.VISIBLE);
        }

        edtDeviceName.setText(mDevice.getDevName());
        // Puts the cursor after the existing name.
        edtDeviceName.setSelection(mDevice.getDevName().length());

        tvDeviceType.setText(String.valueOf(mDevice.getDevType()));

        initRoomAdapter();
        // initMulConnectUi sets mainIdAttribute, which getData later checks before touching the
        // popups.
        initMulConnectUi();
        intiTempletUI();

        // Keeps the soft keyboard closed when the dialog opens even though the name field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private ViewGroup vgAssociatedTemp;//具备关联模板还是（窗帘）
    private Spinner spinnerTemplet;
    private ArrayAdapter mTempletSelectAdapter;
    private List<String> mTempletNameList = new ArrayList<>();
    private List<Device> templetDeviceList = new ArrayList<>();


    private void intiTempletUI() {
        // The template section is always hidden; its spinner still gets an adapter over the empty
        // name list.
        vgAssociatedTemp.setVisibility(View.GONE);
        initTempletSelectAdapter();
    }


    @Override
    protected void initListeners() {
        btnDeleteDevice.setOnClickListener(this);
        btnSaveDevice.setOnClickListener(this);

        tvMulControlDevs.setOnClickListener(this);
        tvDoubleControlDevs.setOnClickListener(this);
        tvEditController.setOnClickListener(this);
        tvEditMultipurpose.setOnClickListener(this);

    }

    @Override
    protected String setTitle() {
        return "编辑";
    }

    private void initRoomAdapter() {
        mRoomAdapter = new ArrayAdapter(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, mRoomNameList);
        spinnerRoom.setAdapter(mRoomAdapter);
    }

    private void initMulConnectAdapter() {
        // Each popup receives this dialog as IEditDeviceDialog so it can call back with the user's
        // selection.
        mMultConnectPpwd = new MultConnectPpwd(getContext(), this, mDevice, mRoomList);
    }

    private void initDoubleConnectAdapter() {
        mDoubleConnectPpwd = new DoubleConnectPpwd(getContext(), this, mDevice, mRoomList);
    }

    private void initTempletSelectAdapter() {
        mTempletSelectAdapter = new ArrayAdapter(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, mTempletNameList);
        spinnerTemplet.setAdapter(mTempletSelectAdapter);
    }

    /**
     * Room names always load; link data loads only when the device has a mainDeviceId attribute,
     * because only then were the popups created.
     */
    private void getData() {
        getRoomData();
        if (mainIdAttribute != null) {
            getMulConnectData();
            getDoubleConnectData();
        }
    }

    private void getRoomData() {
        mRoomNameList.clear();
        int index = 0;
        // Picks the spinner index of the device's current room; with room ids [3, 7] and roomID 7
        // the index is 1. If no id matches, index stays 0 and the first room is shown.
        for (int i = 0; i < mRoomList.size(); i++) {
            Room ro = mRoomList.get(i);
            mRoomNameList.add(ro.getRoomName());
            if (mDevice.getRoomID() == ro.getId()) {
                index = i;
            }
        }

        mRoomAdapter.notifyDataSetChanged();
        spinnerRoom.setSelection(index);
    }

    private void getMulConnectData() {
        mMultConnectPpwd.initData(mDeviceList);
    }

    private void getDoubleConnectData() {
        // Double-link data is loaded only when DeviceUtil reports no group-link support, matching
        // the click handler that refuses the double-link popup in that case.
        if (!DeviceUtil.isSupportMultConnect(mDevice, mDeviceList)) {
            mDoubleConnectPpwd.initData(mDeviceList);
        }
    }

    protected boolean checkForm() {
        // A name of only spaces counts as empty; the saved name itself is taken untrimmed in
        // saveDevice.
        if ("".equals(edtDeviceName.getText().toString().trim())) {
            showShort("设备名称不能为空");
            return false;
        }
        return true;
    }

    protected void saveDevice() {
        // checkSaveTemplate always returns false here, so the branch below always stores the typed
        // name.
        boolean isSave = checkSaveTemplate();//保存模板
        String devNmei = edtDeviceName.getText().toString();
        int position = spinnerRoom.getSelectedItemPosition();
        // Relies on mRoomList and mRoomNameList sharing indices.
        Room room = mRoomList.get(position);
        if (!isSave) {
            mDevice.setDevName(devNmei);//如果不是模板直接保存名称
        }

        mDevice.setRoomID(room.getId());//保存的房间
        // The link calls run before editDevice and their results are not awaited; each reports its
        // own failure independently of the save.
        checkSaveMulConnectSet();
        checkSaveDoubleSet();

        V2Client v2Client = TcV2Manager.getInstance().getV2Client(mMachine.getIp(), mMachine.getPort());
        LoadingUtil.showLoadingDialog(getContext());
        // Action code 1 sends an edit; deleteDevice sends the same call with code 2.
        v2Client.editDevice(mDevice, 1, new OnControlCallBack() {
            @Override
            public void onSuccess() {
                // Callbacks can arrive after the dialog is gone, so UI work and cancel only happen
                // while it is alive.
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog();
                    showShort("保存成功");
                    // Both delete paths post the same event code 2.
                    EventBus.getDefault().post(new EventData<>(2, null));
                    cancel();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "修改失败: " + msg);
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog();
                    showShort("修改失败: " + msg);
                }
            }
        });
    }

    protected void controlProperty(String field, String cmd, String txt) {
        // Targets this dialog's own device id.
        controlProperty(mDevice.getId(), field, cmd, txt);
    }

    private void controlProperty(long deviceId, String field, String value, String txt) {
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(mMachine.getIp(), mMachine.getPort());
        // Result is not returned to the caller: success is only logged and failure shows a toast
        // prefixed with txt.
        v2Client.controlDevice(deviceId, field, value, new OnControlCallBack() {
            @Override
            public void onSuccess() {
                Log.d(TAG, txt + "成功");
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, txt + "失败: " + msg);
                ToastUtil.showShort(AppGlobal.getApplicationContext(), txt + "失败： " + msg);
            }
        });
    }

    private void deleteDevice() {
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(mMachine.getIp(), mMachine.getPort());
        // Action code 2 removes the device; unlike saveDevice, no loading dialog is shown.
        v2Client.editDevice(mDevice, 2, new OnControlCallBack() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "删除设备成功");
                EventBus.getDefault().post(new EventData<>(2, null));
                cancel();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "删除设备失败: " + msg);
                ToastUtil.showShort(AppGlobal.getApplicationContext(), "删除设备失败： " + msg);
            }
        });
    }

    private void deleteMultipurposeChildDevice() {
        // A multipurpose child is removed through its parent: a configSubDevice command goes to
        // the parent's id with value "1|id|type", so child 25 of type 3 sends "1|25|3".
        long multipurposeId = DeviceUtil.getMultipurposeId(mDevice);
        String cmd = "1" + "|" + mDevice.getId() + "|" + mDevice.getDevType();
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(mMachine.getIp(), mMachine.getPort());
        v2Client.controlDevice(multipurposeId, "configSubDevice", cmd, new OnControlCallBack() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "删除设备成功");
                EventBus.getDefault().post(new EventData<>(2, null));
                cancel();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "删除设备失败: " + msg);
                ToastUtil.showShort(AppGlobal.getApplicationContext(), "删除设备失败： " + msg);
            }
        });
    }


    //region 组联、双联的
    private DevAttribute mainIdAttribute;

    /**
     * lastOperate records which popup reported last; saveDevice applies only that link kind, so
     * picking double-link after group-link discards the group-link choice.
     */
    private static final int OP_NONE = -1;
    private static final int OP_MULT_CONNECT = 0;
    private static final int OP_DOUBLE_CONNECT = 1;
    private int lastOperate = OP_NONE;//最后一次操作
    private ViewGroup vgMulConnectSet;

    private void initMulConnectUi() {
        // Devices without a mainDeviceId attribute cannot be linked: the link section is hidden
        // and neither popup is created.
        mainIdAttribute = PropertyUtil.getPropertyByName(mDevice, "mainDeviceId");
        if (mainIdAttribute == null) {
            vgMulConnectSet.setVisibility(View.GONE);
        } else {
            initMulConnectAdapter();
            initDoubleConnectAdapter();
        }
    }

    private void checkSaveMulConnectSet() {
        if (lastOperate == OP_MULT_CONNECT) {
            if (mainIdAttribute == null) {
                Log.w(TAG, "这个设备不允许设置多联");
                return;
            }

            List<Device> devices = mMultConnectPpwd.getConnectDevices();
            List<Integer> deviceIdList = new ArrayList<>();

            for (Device device : devices) {
                // Device ids are long but setMultiControl takes Integer ids, so each id is
                // narrowed to int.
                deviceIdList.add((int) device.getId());
            }

            // Success needs no action; failure only toasts and does not stop the save.
            setMultiControl(deviceIdList, new OnControlCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(int code, String msg) {
                    showShort("设置多联子设备失败，请确认网关是否支持多联");
                }
            });

        }
    }

    private void checkSaveDoubleSet() {
        if (lastOperate == OP_DOUBLE_CONNECT) {
            if (mainIdAttribute == null) {
                Log.w(TAG, "这个设备不允许设置双联");
                return;
            }

            Device currentDevice = mDevice;
            Device fromDevice = doubleFromDevice;

            if (fromDevice == null) {//没有手动选择主设备，就自动匹配
                // Automatic path: the slave DeviceUtil finds is passed with a null master, which
                // writes an empty mainDeviceId and so clears that slave's link.
                fromDevice = DeviceUtil.getFromDevice(currentDevice, mDeviceList);
                if (fromDevice != null) {
                    setDoubleControl(null, fromDevice);
                }
            } else {
                // Writes the current device's id into fromDevice's mainDeviceId, making fromDevice
                // follow the current device. A different previous slave is cleared first.
                Device oldFromDevice = DeviceUtil.getFromDevice(currentDevice, mDeviceList);
                if (oldFromDevice != null && oldFromDevice.getId() != fromDevice.getId()) {
                    setDoubleControl(null, oldFromDevice);
                }
                setDoubleControl(currentDevice, fromDevice);
            }
        }
    }


    @Override
    public void setMultiControl(List<Integer> deviceIdList, OnControlCallBack callback) {
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(mMachine.getIp(), mMachine.getPort());
        if (v2Client != null) {
            v2Client.setMultiControl(mDevice.getId(), deviceIdList, callback);
        }
    }

    @Override
    public void setDoubleControl(Device mainDevice, Device fromDevice) {
        // Ignored when the device is set up for group link. The value written is the master's id,
        // e.g. "12" for master 12 with the set label, or an empty string with the clear label when
        // mainDevice is null.
        if (!DeviceUtil.isSupportMultConnect(mDevice, mDeviceList)) {
            String mainDeviceId = mainDevice != null ? String.valueOf(mainDevice.getId()) : "";
            controlProperty(fromDevice.getId(), "mainDeviceId", mainDeviceId, TextUtils.isEmpty(mainDeviceId) ? "清除从设备" : "设置从设备");
        }
    }
    //endregion


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDeleteDevice) {
            // Multipurpose children are deleted through their parent device; all others are
            // deleted directly.
            if (DeviceUtil.isMultipurposeChildDevice(mDevice)) {
                deleteMultipurposeChildDevice();
            } else {
                deleteDevice();
            }

        } else if (id == R.id.tvSaveDevice) {
            if (checkForm()) {
                saveDevice();
            }

        } else if (id == R.id.tvMulControlDevs) {
            mMultConnectPpwd.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else if (id == R.id.tvDoubleControlDevs) {
            // Double link is refused once group link is configured; the user is told to use group
            // link instead.
            if (DeviceUtil.isSupportMultConnect(mDevice, mDeviceList)) {
                ToastUtil.showShort(getContext(), "当前设备已经配置了组联，请使用组联配置");
            } else {
                mDoubleConnectPpwd.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        } else if (id == R.id.tv_editController) {
            if (callback != null) {
                // The callback receives the working copy, not the original device passed to the
                // constructor.
                callback.gotoEditController(mDevice);
            }
            dismiss();

        } else if (id == R.id.tv_editMultipurpose) {
            if (callback != null) {
                callback.onEditMultipurpose(mDevice);
            }
            dismiss();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {

    }

    @Override
    public void updateMultiFromDevText(String txt) {
        // Strips the first and last characters, so "[A, B]" shows as "A, B"; strings shorter than
        // two characters leave the label unchanged.
        if (txt.length() >= 2) {
            tvMulControlDevs.setText(txt.substring(1, txt.length() - 1));
        }
        tvMulControlDevs.requestLayout();
        // Choosing group link resets the double-link label and makes save apply group link only.
        tvDoubleControlDevs.setText("不设置");
        lastOperate = OP_MULT_CONNECT;
    }

    @Override
    public void updateDoubleFromDev(Device fromDevice, String fromDeviceName) {
        // Stored for checkSaveDoubleSet; the group-link label is cleared and save will apply
        // double link only.
        this.doubleFromDevice = fromDevice;
        tvDoubleControlDevs.setText(fromDeviceName);
        tvMulControlDevs.setText("");
        lastOperate = OP_DOUBLE_CONNECT;
    }

    /**
     * Always false, so saveDevice always writes the typed name.
     */
    private boolean checkSaveTemplate() {
        return false;
    }


}
