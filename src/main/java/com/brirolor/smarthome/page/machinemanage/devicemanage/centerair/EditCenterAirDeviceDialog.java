/*
 * Edits a central air-conditioning device's name and room, and offers either a count group or a
 * button that opens SetCenterAirAddressDialog, depending on the device's unit code. initViews
 * fills the name field, hides one of those two controls and loads the room spinner from ROOM_LIST.
 * Spinner positions match ROOM_LIST indexes, and the confirm handler and editDevice rely on this
 * to map the selection back to a room ID. Confirm sends an edit only when the name or room has
 * changed. On success the local DEVICE takes the new values before the dialog closes and CALLBACK
 * is notified.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.centerair;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.ByteUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.EditDeviceBaseDialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.IDeviceListPage;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑中央空调设备的对话框
 */

public class EditCenterAirDeviceDialog extends EditDeviceBaseDialog {

    /**
     * Rooms in spinner order; the spinner's selected position is used directly as an index into
     * this list.
     */
    private final List<Room> ROOM_LIST;
    private final IDeviceListPage DEVICE_LIST_PAGE;

    private EditText edt_deviceName;
    private Spinner spinner_room;
    private ViewGroup vg_count;

    public EditCenterAirDeviceDialog(Context context,
                                     IDeviceListPage deviceListPage,
                                     Machine machine, Device device,
                                     List<Room> roomList, EditDeviceBaseDialog.EditDeviceCallBack callBack) {
        super(context, machine, device, callBack);
        this.ROOM_LIST = roomList;
        this.DEVICE_LIST_PAGE = deviceListPage;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_centerair_device_edit;
    }

    @Override
    protected void initViews(View root) {
        edt_deviceName = root.findViewById(R.id.edt_deviceName);
        spinner_room = root.findViewById(R.id.spinner_room);
        vg_count = root.findViewById(R.id.vg_count);

        edt_deviceName.setText(DEVICE.getName());
        // Puts the cursor after the existing name so that typing appends to it.
        edt_deviceName.setSelection(DEVICE.getName().length());
        checkShowSetCountAndAddress();
        initSpinner();
    }

    private void checkShowSetCountAndAddress() {
        int unitCode = DEVICE.getUnitCode();
        // 单元码第3、4字节均为0时只显示数量设置，否则只显示地址设置
        if (ByteUtil.getInt3Byte(unitCode) == 0 && ByteUtil.getInt4Byte(unitCode) == 0) {
            // With both bytes zero, the address dialog cannot be opened from here; if either byte
            // is non-zero, the count group is hidden instead.
            findViewById(R.id.btn_setAddress).setVisibility(View.GONE);
        } else {
            vg_count.setVisibility(View.GONE);
        }
    }

    private void initSpinner() {
        List<String> roomNameList = new ArrayList<>();
        // index keeps the ROOM_LIST position in step with the for-each loop.
        int index = 0;
        int selectionIndex = 0;
        for (Room room : ROOM_LIST) {
            roomNameList.add(room.getRoomName());
            if (DEVICE.getRoomID() == room.getRoomID()) {
                // If several rooms share the device's room ID, the last one wins; if none matches,
                // the first room stays selected. Example: room IDs 3, 7, 9 with device room 7 give
                // index 1.
                selectionIndex = index;
            }
            index++;
        }

        ArrayAdapter<String> roomAdapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner_dialog, R.id.tv_name, roomNameList);
        spinner_room.setAdapter(roomAdapter);
        spinner_room.setSelection(selectionIndex);
    }

    @Override
    protected void initListeners(View root) {
        root.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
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
        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkForm()) {
                    return;
                }
                final String deviceName = edt_deviceName.getText().toString();
                final int roomID = ROOM_LIST.get(spinner_room.getSelectedItemPosition()).getRoomID();
                // When nothing changed, no request is sent: the dialog closes and CALLBACK fires
                // as if the edit had succeeded. The name is compared as typed, so added spaces
                // count as a change even though checkForm trims only for its blank test.
                if (DEVICE.getName().equals(deviceName) && DEVICE.getRoomID() == roomID) {
                    cancel();
                    if (CALLBACK != null) {
                        CALLBACK.onEdited();
                    }
                } else {
                    editDevice();
                }
            }
        });

        root.findViewById(R.id.btn_setAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address dialog gets only the device ID and opens on top of this one, which
                // stays open.
                new SetCenterAirAddressDialog(CONTEXT, DEVICE.getDevID()).show();
            }
        });
    }

    private void editDevice() {
        // The inherited check can stop the edit before any loading dialog or request.
        if (!checkControllingEquipment()) {
            return;
        }
        final int position = spinner_room.getSelectedItemPosition();
        // The room ID is narrowed to short, and this same value is written back to DEVICE on
        // success.
        final short roomID = (short) ROOM_LIST.get(position).getRoomID();
        final String deviceName = edt_deviceName.getText().toString();
        // A new Device carries the unchanged ID, unit code and type plus the new name and room, so
        // DEVICE itself changes only after the host accepts the edit.
        final Device updateDevice = new Device();
        updateDevice.setDevID(DEVICE.getDevID());
        updateDevice.setUnitCode(DEVICE.getUnitCode());
        updateDevice.setDevType(DEVICE.getDevType());
        updateDevice.setName(deviceName);
        updateDevice.setRoomID(roomID);
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.editDevice(MACHINE.getAreaIP(), MACHINE.getDeviceNum()
                , MACHINE.getDevicePwd(), updateDevice, new com.brirolor.areasdk.sdk.callback.EditDeviceCallBack() {
                    @Override
                    public void onSuccess() {
                        // The loading dialog stops and the local DEVICE takes the new name and
                        // room before the dialog closes and CALLBACK is notified.
                        editDeviceSuccess(deviceName, roomID);
                        cancel();
                        if (CALLBACK != null) {
                            CALLBACK.onEdited();
                        }
                    }

                    @Override
                    public void onFail(final int code, final String msg) {
                        // Code -16 gets a local name-length message; other codes show the SDK
                        // text.
                        if (code == -16) {// 名字长度错误
                            editFail("名字长度错误");
                        } else {
                            editFail(msg);
                        }
                    }
                });
    }

    private boolean checkForm() {
        // Trimming makes a name of only spaces count as empty, while the name that is sent keeps
        // its spaces.
        if (edt_deviceName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void editDeviceSuccess(String deviceName, short roomID) {
        LoadingUtil.stopLoadingDialog();
        DEVICE.setName(deviceName);
        DEVICE.setRoomID(roomID);
    }

    private void editCenterAirCountSuccess() {
        LoadingUtil.stopLoadingDialog();
        cancel();
        if (CALLBACK != null) {
            CALLBACK.onEdited();
        }
    }

    private void editFail(String msg) {
        // On failure the dialog stays open with the user's edits in place.
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String setTitle() {
        return "编辑设备";
    }
}
