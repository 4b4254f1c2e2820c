/*
 * Collects a room name and asks the V2 gateway client for this machine's IP and port to add it,
 * showing a loading dialog while the call runs. On success it stops loading, notifies the caller
 * and closes. On failure it stops loading, shows the gateway's message and stays open so the user
 * can try again.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage.v2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;

/**
 * Adds a room on a V2 gateway (editRoom with operate 0, add).
 */
public class AddRoomV2Dialog extends CommonDialog {
    private final AddRoomCallBack CALLBACK;
    private final Machine machine;

    private EditText edt_roomName;

    public AddRoomV2Dialog(Context context, Machine machine, AddRoomCallBack callBack) {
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
                // A blank or whitespace-only name is rejected before any network call; for example
                // "  " trims to empty and only a toast is shown.
                if (edt_roomName.getText().toString().trim().equals("")) {
                    showShort("房间名不能为空");
                    return;
                }
                LoadingUtil.showLoadingDialog(CONTEXT);
                Room room = new Room();
                // The untrimmed text is sent, so leading or trailing spaces the user typed stay in
                // the stored name.
                room.setRoomName(edt_roomName.getText().toString());
                // Operate 0 asks the gateway to add the room; the new Room carries only its name.
                TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort()).editRoom(room, 0, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        // The caller is notified before cancel, so it can refresh its room list as
                        // the dialog closes.
                        CALLBACK.onSuccess();
                        cancel();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LoadingUtil.stopLoadingDialog();
                        showShort(msg);
                    }
                });
            }
        });
    }

    @Override
    protected String setTitle() {
        return "添加房间";
    }

    public interface AddRoomCallBack {
        void onSuccess();
    }
}
