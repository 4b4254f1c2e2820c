/*
 * Edits one device: its name, its room, the attributes marked for setting and, when the device has
 * a mainDeviceId property, which device of the same type is linked to it as a double-set partner.
 * The constructor works on a Gson copy of the device and collects the attributes to show.
 * initViews then fills the name field, the room spinner, the attribute list and the double-set
 * spinner. Saving writes the name and room into the copy, sends mainDeviceId property changes to
 * the partner devices, then submits the edited copy. Delete submits the copy with a different
 * operation code, and success of either posts an event and closes the dialog.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.IDeviceListPageV2;
import com.brirolor.smarthome.page.machinemanage.dialog.V2CommonAreaDialog;
import com.brirolor.smarthome.util.PropertyUtil;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.DeviceUtil;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class EditDeviceV2Dialog extends V2CommonAreaDialog implements View.OnClickListener {
    private RecyclerView rcv;
    private EditText edt_deviceName;
    private Spinner spinner_room;//所在房间
    private DevAttribute mainIdAttribute;
    /**
     * Filled in the constructor from the device's properties and shown through
     * DevAttributeAdapter. Field initializers run before the constructor body, so this list
     * already exists when getAttributes fills it.
     */
    private List<DevAttribute> settingAttributeList = new ArrayList<>();
    private DevAttributeAdapter devAttributeAdapter;
    private TextView tvDeviceType;
    private IDeviceListPageV2 callback;
    private Machine machine;
    private ViewGroup vgDoubleSet;
    private Spinner spinnerDoubleSet;
    private TextView tvEditController;

    public EditDeviceV2Dialog(Context context, IDeviceListPageV2 callback, Machine machine, Device device, List<Room> rooms, List<Device> devices) {
        super(context);
        this.callback = callback;
        String json = GsonUtil.getGson().toJson(device);
        this.machine = machine;
        // Serializing and parsing back gives a separate Device, so name and room edits change only
        // this copy until editDevice submits it.
        this.device = GsonUtil.getGson().fromJson(json, Device.class);
        this.roomList = rooms;
        this.allDevices = devices;
        // Must follow the assignment above, since it reads this.device.
        getAttributes();
    }

    /**
     * Index-aligned with mDoubleSetNameList: position 0 is the placeholder, and
     * getSelectedFromDevice maps a spinner position straight into this list.
     */
    private List<Device> mDoubleSetDeviceList;   //用来进行双联相关设备设置
    private ArrayAdapter mDoubleSetAdapter;
    private List<String> mDoubleSetNameList = new ArrayList<>();  //双联界面名称列表，包括设备名称及所在房间名称
    private List<Device> allDevices;
    private List<Room> roomList;
    private Device device;

    /**
     * 获取项目中设置显示的属性
     */
    private void getAttributes() {
        List<DevAttribute> attrList = device.getProperties();
        if (attrList != null) {
            for (DevAttribute property : attrList) {
                // Only properties with edit type 3 are kept for the attribute list.
                if (property.getEditType() == 3) {
                    settingAttributeList.add(property);
                }
            }

        }
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_device_edit_v2;
    }

    @Override
    protected void initViews(View view) {
        rcv = findViewById(R.id.rcv);
        edt_deviceName = findViewById(R.id.edt_deviceName);
        spinner_room = findViewById(R.id.spinner_room);
        tvDeviceType = findViewById(R.id.tvDeviceType);
        vgDoubleSet = findViewById(R.id.vgDoubleSet);
        spinnerDoubleSet = findViewById(R.id.spinnerDoubleSet);
        tvEditController = findViewById(R.id.tv_editController);
        // The controller-edit entry is shown only for device type 84 or an IR child type;
        // otherwise its visibility is left as the layout sets it.
        if(device.getDevType()==84 || DeviceTypeUtil.isIrBaoChildDevice(device.getDevType())){
            tvEditController.setVisibility(View.VISIBLE);
        }
        edt_deviceName.setText(device.getDevName());
        // Places the cursor after the existing name.
        edt_deviceName.setSelection(device.getDevName().length());
        tvDeviceType.setText(String.valueOf(device.getDevType()));
        initSpinner();
        initAdapter();
        initDoubleSetUi();
    }

    /**
     * 获取双联相关数据，包含选项中显示的名称
     */
    private void getDoubleSetData() {
        mDoubleSetDeviceList = new ArrayList<>();
        mDoubleSetDeviceList.addAll(allDevices);
        //找到双联主设备
        long mainDeviceId = 0;
        // The device that DeviceUtil.getFromDevice returns for this device is taken as the one
        // currently linked, and its id picks the initial spinner position.
        Device mainDevice = DeviceUtil.getFromDevice(device, allDevices);
        if(mainDevice!=null){
            mainDeviceId = mainDevice.getId();
        }
        // Removing in place and stepping i back keeps the next element from being skipped.
        // Example: with this device as id 5 of type 7 and devices [A id 3 type 7, B id 4 type 2,
        // this id 5 type 7], only A remains.
        for(int i=0;i<mDoubleSetDeviceList.size();i++){
            if(mDoubleSetDeviceList.get(i).getDevType()!=device.getDevType()||
                    mDoubleSetDeviceList.get(i).getId()==device.getId()){    //设备类型不一致或是本身，都不列入双联设置对象
                mDoubleSetDeviceList.remove(i);
                i--;
            }
        }
        Device defaultDevice = new Device();
        defaultDevice.setDevName("不设置");
        // The placeholder at index 0 stands for no partner; getSelectedFromDevice treats position
        // 0 as null.
        mDoubleSetDeviceList.add(0, defaultDevice);
        mDoubleSetNameList.clear();
        int currSelectePosition = 0;
        for(int i=0;i<mDoubleSetDeviceList.size();i++){
            Device doubleDevice = mDoubleSetDeviceList.get(i);
            mDoubleSetNameList.add(doubleDevice.getDevName() + DeviceUtil.getRoomNameByRoomId(doubleDevice.getRoomID(), roomList));
            // When no linked device is found, mainDeviceId stays 0, and the id check stops a row
            // with id 0 from matching it; with no match, position 0 stays selected.
            if(doubleDevice.getId()!=0 && mainDeviceId==doubleDevice.getId()){//当前主设备
                currSelectePosition = i;
            }
        }
        // The name list is the adapter's backing list, so it is cleared and refilled in place and
        // the adapter is then notified.
        mDoubleSetAdapter.notifyDataSetChanged();
        spinnerDoubleSet.setSelection(currSelectePosition);
    }

    private void initDoubleSetUi() {
        mainIdAttribute = PropertyUtil.getPropertyByName(device, "mainDeviceId");
        if(mainIdAttribute==null){
            vgDoubleSet.setVisibility(View.GONE);
        }else{
            // The adapter must exist before getDoubleSetData runs, because that method notifies
            // it.
            initDoubleSetAdapter();
            getDoubleSetData();
        }
    }

    /**
     * 检查是否需要保存双联设置
     */
    private void checkSaveDoubleSet(){
        if(mainIdAttribute==null){
            Log.w(TAG, "这个设备不允许设置双联");
            return;
        }
        // The edited device is the main side; the spinner choice is the partner that receives the
        // mainDeviceId value.
        Device mainDevice = device;
        Device fromDevice = getSelectedFromDevice();
        // Choosing the placeholder clears the current partner, if there is one, by sending it an
        // empty mainDeviceId.
        if(fromDevice==null){  //清除双联设备,查出原来的从设备
            Device oldFromDevice = DeviceUtil.getFromDevice(mainDevice, allDevices);
            if(oldFromDevice!=null){
                doubleSetDevice(null, oldFromDevice);
            }
        }else{
            Device oldFromDevice = DeviceUtil.getFromDevice(mainDevice, allDevices);
            // Switching partners first clears the old one so it no longer points at this device.
            // Example: old partner id 3 and new choice id 4 sends a clear to 3 and a set to 4,
            // while choosing 3 again only resends the set.
            if(oldFromDevice!=null && oldFromDevice.getId()!=fromDevice.getId()){
                doubleSetDevice(null, oldFromDevice);
            }
            doubleSetDevice(mainDevice, fromDevice);
        }
    }

    /**
     * 获取当前选中的双联从设备，返回null表示还没设置
     */
    private Device getSelectedFromDevice(){
        int selectedPosition = spinnerDoubleSet.getSelectedItemPosition();
        if(selectedPosition==0){    //双联从为空
            return null;
        }
        return mDoubleSetDeviceList.get(selectedPosition);
    }

    private void doubleSetDevice(Device mainDevice, Device fromDevice){
        // An empty value means clear; otherwise the value is the main device's id as text, and the
        // tip text follows from which case applies.
        String mainValue = "";
        if(mainDevice!=null){
            mainValue = String.valueOf(mainDevice.getId());
        }
        String tip = TextUtils.isEmpty(mainValue) ? "清除从设备" : "设置从设备";
        controlProperty(fromDevice.getId(), "mainDeviceId",mainValue, tip);
    }

    /**
     * 属性控制
     */
    private void controlProperty(long devid, String propName, String value, final String tipMsg) {
        // The outcome is only logged, with a toast on failure; editDevice goes on to submit the
        // device without checking it.
        TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort())
                .controlDevice(devid, propName, value, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, tipMsg+"成功");
                    }

                    @Override
                    public void onFail(int i, String s) {
                        Log.e(TAG, tipMsg+"失败: "+s);
                        ToastUtil.showShort(AppGlobal.getApplicationContext(), tipMsg+"失败： "+s);
                    }
                });
    }

    @Override
    protected void initListeners(View view) {
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        tvEditController.setOnClickListener(this);
        spinner_room.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected room's id is written into the copy as soon as the choice changes,
                // stored as a short.
                short currRoomId = (short) roomList.get(i).getId();
                device.setRoomID(currRoomId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            // Deletion only happens after the user confirms the tip dialog.
            showTipDialog("确定删除设备？", true, new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    deleteDevice();
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (v.getId() == R.id.btn_confirm) {//保存修改
            if (checkForm()) {
                editDevice();
            }
        }else if(v.getId()==R.id.tv_editController){
            // Hands the device copy to the page to edit its controller, then closes with dismiss
            // rather than going through the save path.
            callback.gotoEditController(device);
            dismiss();
        }
    }

    private void initAdapter() {
        devAttributeAdapter = new DevAttributeAdapter(settingAttributeList);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(devAttributeAdapter);
    }

    private void initSpinner() {
        List<String> nameList = new ArrayList<>();
        int size = roomList.size();
        int selectedPos = 0;
        for (int i = 0; i < size; i++) {
            Room room = roomList.get(i);
            nameList.add(room.getRoomName());
            // If no room matches the device's room id, the first room stays selected. For example,
            // room ids [1,2,3] with device room 2 selects position 1.
            if(device.getRoomID()==room.getId()){
                selectedPos = i;
            }
        }
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, nameList);
        spinner_room.setAdapter(adapter);
        spinner_room.setSelection(selectedPos);
    }

    private void initDoubleSetAdapter(){
        mDoubleSetAdapter = new ArrayAdapter(getContext(),  R.layout.item_spinner_dialog, R.id.tv_name, mDoubleSetNameList);
        spinnerDoubleSet.setAdapter(mDoubleSetAdapter);
    }

    private boolean checkForm() {
        String deviceName = edt_deviceName.getText().toString().trim();
        // Only the trimmed name is checked here; editDevice saves the untrimmed text.
        if (deviceName.equals("")) {
            showShort("设备名称不能为空");
            return false;
        }
        return true;
    }

    /**
     * 编辑设备
     */
    private void editDevice() {
        int currRoomPos = spinner_room.getSelectedItemPosition();
        // The room id is read again from the spinner rather than relying only on the listener's
        // earlier write.
        short currRoomId = (short) roomList.get(currRoomPos).getId();
        String deviceName = edt_deviceName.getText().toString();
        device.setDevName(deviceName);
        device.setRoomID(currRoomId);
        // Partner property changes are sent before the device edit itself, which uses operation
        // code 1.
        checkSaveDoubleSet();
        LoadingUtil.showLoadingDialog(getContext(), false);
        TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort()).editDevice(device, 1, new OnControlCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                // Same event and close as a successful delete.
                EventBus.getDefault().post(new EventData(2, null));
                cancel();
            }

            @Override
            public void onFail(int i, String s) {
                // On failure the dialog stays open with the user's edits, so saving can be
                // retried.
                editFail(s);
            }
        });
    }

    private void editFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        showShort(msg);
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // Deletion proceeds only when checkControllingEquipment() returns true; otherwise nothing
        // is sent.
        if (checkControllingEquipment()) {
            LoadingUtil.showLoadingDialog(getContext(), false);
            // The same editDevice call is used here with operation code 2 for deletion.
            TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort()).editDevice(device, 2, new OnControlCallBack() {
                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    EventBus.getDefault().post(new EventData(2, null));
                    cancel();
                }

                @Override
                public void onFail(int i, String s) {
                    LoadingUtil.stopLoadingDialog();
                    showShort("删除失败:" + s);
                }
            });
        }
    }

    @Override
    protected String setTitle() {
        return "编辑设备";
    }


}
