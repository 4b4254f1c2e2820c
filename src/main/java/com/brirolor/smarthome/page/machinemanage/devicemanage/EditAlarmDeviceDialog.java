/*
 * Shows a dialog for editing an alarm zone device: its name, room, entry delay, alarm delay, and a
 * scene checkbox that stands for alarm type 1 (checked) or 0. initViews fills the form from the
 * AlarmDevice. On confirm the form is validated. A name or room change goes through editDevice
 * first, and its success moves on to editAlarmDevice when a delay or the type also changed; a
 * change to delays or type alone goes straight to editAlarmDevice. Each successful request writes
 * the new values back into the shared device object, closes the dialog and reports onEdited, while
 * no change at all just closes it.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑防区
 */
public class EditAlarmDeviceDialog extends EditDeviceBaseDialog {

    /**
     * Same object as the base DEVICE, typed as AlarmDevice so the delay and type accessors are
     * reachable; successful edits change it in place.
     */
    private final AlarmDevice DEVICE;
    /**
     * Spinner entries are built in this list's order, and confirm indexes it by spinner position,
     * so it needs at least one room and must keep its order while the dialog is open.
     */
    private final List<Room> ROOM_LIST;
    /**
     * Used here only to show the delete confirmation.
     */
    private final IDeviceListPage DEVICE_LIST_PAGE;

    public EditAlarmDeviceDialog(Context context, IDeviceListPage iDeviceListPage, Machine machine, AlarmDevice device, List<Room> roomList, EditDeviceCallBack callBack) {
        super(context, machine, device, callBack);
        this.DEVICE = device;
        this.ROOM_LIST = roomList;
        this.DEVICE_LIST_PAGE = iDeviceListPage;
    }

    /**
     * Assigned in initViews; every later use depends on that having run.
     */
    private EditText edt_deviceName;
    private EditText edt_intoDelay;
    private EditText edt_alarmDelay;
    private CheckBox cb_scene;
    private Spinner spinner_room;

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_alarmdevice_edit;
    }

    @Override
    protected String setTitle() {
        return "编辑设备";
    }

    @Override
    protected void initViews(View rootView) {
        edt_deviceName = (EditText) rootView.findViewById(R.id.edt_deviceName);
        edt_intoDelay = (EditText) rootView.findViewById(R.id.edt_intoDelay);
        edt_alarmDelay = (EditText) rootView.findViewById(R.id.edt_alarmDelay);
        cb_scene = (CheckBox) rootView.findViewById(R.id.cb_scene);
        spinner_room = (Spinner) rootView.findViewById(R.id.spinner_room);

        edt_deviceName.setText(DEVICE.getName());
        // Puts the cursor after the last character of the name; the name must not be null.
        edt_deviceName.setSelection(DEVICE.getName().length());
        edt_intoDelay.setText(String.valueOf(DEVICE.getIntoDelay()));
        edt_alarmDelay.setText(String.valueOf(DEVICE.getAlarmDelay()));
        int alarmType = DEVICE.getAlarmType();
        // Only alarm type exactly 1 shows as checked; any other value shows unchecked and is saved
        // as 0 if delays or type are then sent.
        cb_scene.setChecked(alarmType==1);
        initSpinner();
    }

    /**
     * Preselects the room whose ID matches the device's: for room IDs [3, 7, 9] and device room 7
     * the selection is 1; with no match it stays 0, and with duplicate IDs the last match wins.
     */
    private void initSpinner() {
        List<String> roomNameList = new ArrayList<>();
        int selection = 0;
        int roomCount = ROOM_LIST.size();
        for (int i = 0; i < roomCount; i++) {
            Room room = ROOM_LIST.get(i);
            roomNameList.add(room.getRoomName());
            if (DEVICE.getRoomID()==room.getRoomID()){
                selection = i;
            }
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name,roomNameList);
        spinner_room.setAdapter(spinnerAdapter);
        spinner_room.setSelection(selection);
    }

    @Override
    protected void initListeners(View rootView) {
        //删除
        rootView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms; cancelling leaves the edit dialog
                // open.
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
        //确定
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkForm()) {
                    String deviceName = edt_deviceName.getText().toString();
                    Room room = ROOM_LIST.get(spinner_room.getSelectedItemPosition());
                    int roomID = room.getRoomID();
                    // The name comparison is exact, so added spaces count as a change; the
                    // name/room request comes first and itself checks for a delay or type change
                    // once it succeeds.
                    if (!DEVICE.getName().equals(deviceName)||DEVICE.getRoomID()!=roomID){
                        editDevice();
                    }else {
                        if (checkNeedToEditAlarmInfo()) {
                            editAlarmDevice();
                        }else {
                            // Nothing changed, so the dialog closes without calling onEdited.
                            cancel();
                        }
                    }
                }

            }
        });
    }


    //检查表单
    private boolean checkForm() {
        // Rejects an empty or whitespace-only name; empty delay fields are rewritten to "0" in the
        // field itself, so every later parse sees "0".
        String deviceName = edt_deviceName.getText().toString();
        if (deviceName.trim().equals("")) {
            Toast.makeText(CONTEXT, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        String intoDelay = edt_intoDelay.getText().toString();
        if (intoDelay.trim().equals("")) {
            edt_intoDelay.setText("0");
        }
        String alarmDelay = edt_alarmDelay.getText().toString();
        if (alarmDelay.trim().equals("")) {
            edt_alarmDelay.setText("0");
        }
        try {
            // Parsed only to validate, and the results are discarded; text such as "1.5" or a
            // value outside int range is rejected, while a leading minus sign is accepted.
            Integer.valueOf(edt_intoDelay.getText().toString());
            Integer.valueOf(edt_alarmDelay.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(CONTEXT, "延时格式错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true if any of the three alarm values differ from the device, e.g. stored alarm
     * delay 0 with field "5"; a parse failure returns false.
     */
    private boolean checkNeedToEditAlarmInfo() {
        try {
            int intoDelay = Integer.valueOf(edt_intoDelay.getText().toString());
            int alarmDelay = Integer.valueOf(edt_alarmDelay.getText().toString());
            int alarmType = cb_scene.isChecked() ? 1 : 0;
            if (DEVICE.getIntoDelay()!=intoDelay||DEVICE.getAlarmDelay()!=alarmDelay||DEVICE.getAlarmType()!=alarmType){
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 编辑设备
     */
    private void editDevice() {
        // Only when checkControllingEquipment returns true does anything below run.
        if (checkControllingEquipment()) {
            int selectedItemPosition = spinner_room.getSelectedItemPosition();
            // The room ID is narrowed to short for Device, so it must fit that range.
            short roomID = (short) ROOM_LIST.get(selectedItemPosition).getRoomID();
            final String deviceName = edt_deviceName.getText().toString();
            // The request carries only the ID, unit code and type copied from the existing device,
            // plus the new name and room.
            Device device = new Device();
            device.setDevID(DEVICE.getDevID());//设备编号
            device.setUnitCode(DEVICE.getUnitCode());//单元编号
            device.setDevType(DEVICE.getDevType());//设备类型
            device.setName(deviceName);//设备名称
            device.setRoomID(roomID);//房间id
            LoadingUtil.showLoadingDialog(getContext(), false);
            AreaNetClient.editDevice(MACHINE.getAreaIP(), MACHINE.getDeviceNum(), MACHINE.getDevicePwd(), device, new com.brirolor.areasdk.sdk.callback.EditDeviceCallBack() {
                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    // The local object is updated only on success, so a failed request leaves it
                    // as it was.
                    DEVICE.setName(deviceName);
                    DEVICE.setRoomID(roomID);
                    // If a delay or type also changed, the alarm request follows and reports
                    // onEdited on its own success; if that request fails, the name/room change has
                    // already been applied.
                    if (checkNeedToEditAlarmInfo()) {
                        editAlarmDevice();
                    }else {
                        cancel();
                        if (CALLBACK != null) {
                            CALLBACK.onEdited();
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // Error code -16 is shown with a fixed name-length message, and any other code
                    // shows the errMsg passed to onFail.
                    if (errCode==-16){
                        editFail("名字长度错误");
                    }else {
                        editFail(errMsg);
                    }
                }
            });
        }
    }

    /**
     * The dialog stays open after a failure, so the user can retry.
     */
    private void editFail(String errmsg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, errmsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 编辑报警延时
     */
    private void editAlarmDevice() {
        if (checkControllingEquipment()) {
            LoadingUtil.showLoadingDialog(getContext(), false);
            // Connection details come from ControllingMachineHolder's current machine, not from
            // the MACHINE field.
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            // Relies on checkForm having already left integer text in both delay fields.
            final int newIntoDelay = Integer.valueOf(edt_intoDelay.getText().toString());
            final int newAlarmDelay = Integer.valueOf(edt_alarmDelay.getText().toString());
            final int newAlarmType = cb_scene.isChecked() ? 1 : 0;

            // The request carries only the device ID and the three alarm values.
            AlarmDevice alarmDevice = new AlarmDevice();
            alarmDevice.setDevID(DEVICE.getDevID());//设备编号
            alarmDevice.setAlarmType(newAlarmType);
            alarmDevice.setIntoDelay(newIntoDelay);
            alarmDevice.setAlarmDelay(newAlarmDelay);

            AreaNetClient.editAlarmDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), alarmDevice, new EditAlarmDeviceCallBack() {
                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    // Written back before closing so the caller sees the new values when onEdited
                    // fires.
                    DEVICE.setAlarmType(newAlarmType);
                    DEVICE.setIntoDelay(newIntoDelay);
                    DEVICE.setAlarmDelay(newAlarmDelay);
                    cancel();
                    if (CALLBACK != null) {
                        CALLBACK.onEdited();
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    LoadingUtil.stopLoadingDialog();
                    // The message is built from the error code through SmartHomeAreaUtil, and
                    // errMsg is not used; the dialog stays open.
                    Toast.makeText(CONTEXT, "编辑报警延时失败:" + SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
