/*
 * Prefills the room's current name and offers two actions. Delete asks the page for a confirm tip
 * and then sends operate 2 with the held room. Confirm sends operate 1 with a fresh Room carrying
 * the same id and the new name. Both go through edit, which wraps the V2 client call in a loading
 * dialog and, on success, closes the dialog and reports either the deletion or the edit. The held
 * ROOM is renamed in place only after a successful edit, so any list holding that same object
 * shows the new name.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage.v2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;

/**
 * Renames or deletes a room on a V2 gateway (editRoom with operate 1, edit, or 2, delete).
 */
public class EditRoomV2Dialog extends CommonDialog {
    private final Machine machine;
    private final IRoomManageV2 ROOM_MANAGE;
    private final Room ROOM;
    private final EditRoomCallBack CALLBACK;

    private EditText edt_roomName;

    public EditRoomV2Dialog(Context context, Machine machine, IRoomManageV2 roomManage, Room room, EditRoomCallBack callBack) {
        super(context);
        this.machine = machine;
        this.ROOM_MANAGE = roomManage;
        this.ROOM = room;
        this.CALLBACK = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_room_edit;
    }

    @Override
    protected void initViews(View rootLayout) {
        edt_roomName = (EditText) rootLayout.findViewById(R.id.edt_roomName);
        edt_roomName.setText(ROOM.getRoomName());
    }

    @Override
    protected void initListeners(View rootLayout) {
        rootLayout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms the tip; cancelling it leaves the dialog
                // as it was.
                ROOM_MANAGE.showTipDialog("确定删除房间吗？\n删除房间后房间下的所有设备将被删除", new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        edit(ROOM, 2);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        rootLayout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomName = edt_roomName.getText().toString();
                // The name is checked after trimming but sent untrimmed, so "  " is refused while
                // " Hall " is kept with its spaces.
                if (roomName.trim().equals("")) {
                    showShort("房间名不能为空");
                    return;
                }
                // A copy is sent instead of the held room, so the held room keeps its old name if
                // the gateway rejects the rename.
                Room room = new Room();
                room.setId(ROOM.getId());
                room.setRoomName(roomName);
                edit(room, 1);
            }
        });
    }

    /**
     * operate 1 renames and 2 deletes; on success, any value other than 2 takes the rename branch.
     */
    private void edit(final Room room, final int operate) {
        LoadingUtil.showLoadingDialog(CONTEXT);
        TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort()).editRoom(room, operate, new OnControlCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                cancel();
                if (operate == 2) {
                    CALLBACK.onDeleted();
                } else {
                    // Copies the name from the sent copy into the held room; for example, a room
                    // renamed from "Hall" to "Study" changes ROOM only at this point.
                    ROOM.setRoomName(room.getRoomName());
                    CALLBACK.onEdited();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The dialog stays open on failure so the user can retry; the gateway's message is
                // shown as it is.
                LoadingUtil.stopLoadingDialog();
                showShort(msg);
            }
        });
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
