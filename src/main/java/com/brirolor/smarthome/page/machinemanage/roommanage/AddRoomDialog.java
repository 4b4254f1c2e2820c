/*
 * Collects a room name and asks the machine over the local network to add it as a room. The
 * confirm button first runs checkControllingEquipment and then checkForm. When both pass, it shows
 * a loading dialog, builds a Room holding only the name and calls AreaNetClient.addRoom with the
 * machine's IP, number and password. On success it stops loading, notifies CALLBACK and closes. On
 * failure it stops loading and shows a toast.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;

public class AddRoomDialog extends CommonDialog {
    /**
     * Notified only after the machine confirms the new room, so the caller can reload its room
     * list then.
     */
    private final AddRoomCallBack CALLBACK;

    private EditText edt_roomName;

    private Machine machine;

    public AddRoomDialog(Context context, Machine machine, AddRoomCallBack callBack) {
        super(context);
        this.machine = machine;
        this.CALLBACK = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_room_add;
    }

    @Override
    protected void initViews(View rootLayout) {
        edt_roomName = (EditText) rootLayout.findViewById(R.id.edt_roomName);
    }

    @Override
    protected void initListeners(View rootLayout) {
        rootLayout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && short-circuits, so checkForm runs only when the first check passes.
                if (checkControllingEquipment() && checkForm()) {
                    LoadingUtil.showLoadingDialog(CONTEXT);
                    final Room room = new Room();
                    // The name is sent as typed; trimming is used only to test for emptiness.
                    room.setRoomName(edt_roomName.getText().toString());

                    AreaNetClient.addRoom(machine.getAreaIP(),
                            machine.getDeviceNum(),
                            machine.getDevicePwd(),
                            room,
                            new com.brirolor.areasdk.sdk.callback.AddRoomCallBack() {
                                @Override
                                public void onSuccess() {
                                    LoadingUtil.stopLoadingDialog();
                                    CALLBACK.onSuccess();
                                    // Closes only after the callback has run; on failure the
                                    // dialog stays open for another try.
                                    cancel();
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {
                                    // Error code -16 gets a name-length message; other codes show
                                    // the SDK's own text.
                                    if (errCode == -16)
                                        editFail("名字长度错误");
                                    else
                                        editFail(errMsg);
                                }
                            });
                }
            }
        });
    }

    private void editFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, errMsg, Toast.LENGTH_SHORT).show();
    }

    private boolean checkForm() {
        // A name of only whitespace counts as empty and blocks the request.
        if (edt_roomName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "房间名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected String setTitle() {
        return "添加房间";
    }

    public interface AddRoomCallBack {
        void onSuccess();
    }
}
