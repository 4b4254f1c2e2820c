/*
 * Edits or deletes one existing room on the machine over the local network. The name field starts
 * with the room's current name. Confirm sends a new Room with the same ID and the edited name.
 * Only after success is the passed-in ROOM renamed, the dialog closed and CALLBACK.onEdited
 * called. Delete first asks for confirmation through ROOM_MANAGE's tip dialog. Only onConfirm
 * calls deleteRoom, which on success closes and calls CALLBACK.onDeleted. Both requests stop the
 * loading dialog on either outcome.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.DeleteRoomCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

public class EditRoomDialog extends CommonDialog {

    private static final String TAG = "EditRoomDialog";

    private final EditRoomCallBack CALLBACK;
    /**
     * Supplies the confirmation dialog for deletion; this class only calls showTipDialog on it.
     */
    private IRoomManage ROOM_MANAGE;
    /**
     * The caller's room object; its name is changed in place after a successful edit, so the
     * caller's list sees the new name.
     */
    private Room ROOM;

    private EditText edt_roomName;
    private Machine machine;

    public EditRoomDialog(Context context, IRoomManage roomManage, Machine machine, Room room, EditRoomCallBack callBack) {
        super(context);
        this.CALLBACK = callBack;
        this.ROOM_MANAGE = roomManage;
        this.ROOM = room;
        this.machine = machine;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_room_edit;
    }

    @Override
    protected void initViews(View rootLayout) {
        edt_roomName = (EditText) rootLayout.findViewById(R.id.edt_roomName);
        edt_roomName.setText(ROOM.getRoomName());
        // Puts the cursor after the existing name so typing appends to it.
        edt_roomName.setSelection(ROOM.getRoomName().length());
    }

    @Override
    protected void initListeners(View rootLayout) {
        rootLayout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editRoom();
            }
        });

        rootLayout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from onConfirm; onCancel does nothing, so the room stays.
                ROOM_MANAGE.showTipDialog("确定删除房间吗？\n删除房间后房间下的所有设备将被删除", new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        deleteRoom();
                    }

                    @Override
                    public void onCancel() {
                    }
                });

            }
        });
    }

    private void deleteRoom() {
        LoadingUtil.showLoadingDialog(CONTEXT);
        AreaNetClient.deleteRoom(machine.getAreaIP(),
                machine.getDeviceNum(),
                machine.getDevicePwd(),
                ROOM.getRoomID(),
                new DeleteRoomCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        // Closes before notifying, and the null check lets callers pass no
                        // callback.
                        cancel();
                        if (CALLBACK != null)
                            CALLBACK.onDeleted();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        LoadingUtil.stopLoadingDialog();
                        // Unlike the edit path, the delete error is translated from its code by
                        // SmartHomeAreaUtil.
                        Toast.makeText(CONTEXT, SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void editFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, errMsg, Toast.LENGTH_SHORT).show();
    }

    private void editRoom() {
        if (checkForm()) {
            LoadingUtil.showLoadingDialog(CONTEXT);
            // A separate Room carries the same ID, so ROOM is left unchanged if the request fails.
            Room room = new Room();
            final String roomName = edt_roomName.getText().toString();
            room.setRoomID(ROOM.getRoomID());
            room.setRoomName(roomName);

            AreaNetClient.editRoom(
                    machine.getAreaIP(),
                    machine.getDeviceNum(),
                    machine.getDevicePwd(),
                    room,
                    new com.brirolor.areasdk.sdk.callback.EditRoomCallBack() {

                        @Override
                        public void onSuccess() {
                            LoadingUtil.stopLoadingDialog();
                            cancel();
                            // The name is captured before the request, so this applies what was
                            // sent, not later text in the field.
                            ROOM.setRoomName(roomName);
                            if (CALLBACK != null)
                                CALLBACK.onEdited();
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // Code -16 gets a name-length message, the same mapping as when adding
                            // a room.
                            if (errCode == -16)
                                editFail("名字长度错误");
                            else
                                editFail(errMsg);
                        }
                    });
        }
    }

    private boolean checkForm() {
        if (edt_roomName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "房间名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected String setTitle() {
        return "编辑房间";
    }

    public interface EditRoomCallBack {
        void onEdited();

        void onDeleted();
    }
}
