/*
 * Shows a dialog that lets the user rename one door-lock key, with the field prefilled from its
 * current label. The confirm button runs editDoorKey, which validates the input and builds a copy
 * of the key carrying the new label. It sends that copy either through the V2 LAN client or
 * through a REST call, depending on the controlling machine's type and the current network mode.
 * Only after success is the caller's key given the new label, the callback fired and the dialog
 * closed. On failure the dialog stays open and shows a toast.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorkey;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk5000.bean.DoorLockKey;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * v2门锁编辑标签对话框
 */
public class EditDoorKeyDialogV2 extends CommonDialog {
    /**
     * The caller's key. It is read to prefill the field and to copy its ids, and its label is
     * changed in place only after a successful edit, so the caller already sees the new label when
     * onEdited runs.
     */
    private SmartDoorKey DOOR_KEY;
    private EditText edt_keyLabel;
    private final EditDoorKeyCallBack CALLBACK;
    /**
     * Supplies the lock's device id for both request paths.
     */
    private DeviceSchema DOOR_LOCK;

    public EditDoorKeyDialogV2(Context context, DeviceSchema deviceSchema, SmartDoorKey key, EditDoorKeyCallBack callBack) {
        super(context);
        this.CALLBACK = callBack;
        this.DOOR_LOCK = deviceSchema;
        this.DOOR_KEY = key;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_door_key_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_keyLabel = (EditText) rootView.findViewById(R.id.edt_keyLabel);
        edt_keyLabel.setText(DOOR_KEY.getLabel());
        // Places the cursor after the existing label so that typing appends to it.
        edt_keyLabel.setSelection(DOOR_KEY.getLabel().length());
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDoorKey();
            }
        });
    }

    private void editDoorKey() {
        // Both checks must pass. checkControllingEquipment comes from the base dialog, and
        // checkForm rejects a label that is empty after trimming.
        if (checkControllingEquipment() && checkForm()) {
            // A fresh object carries the new label, so DOOR_KEY keeps its old label if the request
            // fails.
            SmartDoorKey smartDoorKey = new SmartDoorKey();
            String keyName = edt_keyLabel.getText().toString();
            smartDoorKey.setDevId(DOOR_KEY.getDevId());
            smartDoorKey.setKeyType(DOOR_KEY.getKeyType());
            smartDoorKey.setPwdId(DOOR_KEY.getPwdId());
            // The label is sent as typed, without the trim that checkForm applies.
            smartDoorKey.setLabel(keyName);
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            // The LAN path is used unless the machine is a U9 indoor machine or the net mode is
            // WAN; for example, a non-U9 machine in WAN mode goes through the REST call.
            if (!MachineTypeUtil.isU9IndoorMachine(machine.getDeviceType()) && SmartHomeAreaUtil.currentNetMode != SmartHomeAreaUtil.NET_MODE_WAN) {
                editDoorKeyByArea(machine, smartDoorKey);
            } else {
                editDoorKeyByWan(machine, smartDoorKey);
            }
        }
    }

    /**
     * 公网修改钥匙
     */
    private void editDoorKeyByWan(Machine machine, final SmartDoorKey smartDoorKey) {
        Map<String, Object> body = new HashMap<>(6);

        body.put("id", DOOR_LOCK.getId());
        body.put("pwdId", smartDoorKey.getPwdId());
        body.put("keyType", smartDoorKey.getKeyType());
        // actionType 1 and a timeout of 10 are fixed values here; the LAN call likewise passes 1
        // as its action argument.
        body.put("actionType", 1);
        body.put("label", smartDoorKey.getLabel());
        body.put("timeout", 10);

        String content = GsonUtil.getGson().toJson(body);
        // The builder is given CONTEXT for its loading indicator, so this path makes no
        // LoadingUtil calls of its own.
        RestClient.builder().loading(CONTEXT).url("/smarthome/api/v1/ctl/SetSmartLock?num=" + machine.getDeviceNum()).raw(content).callback(new ResultData3CallBack<String>(String.class) {
            @Override
            public void onSuccess(String entity) {
                DOOR_KEY.setLabel(smartDoorKey.getLabel());
                CALLBACK.onEdited();
                cancel();
            }

            @Override
            public void onFail(int code, String msg) {
                Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
            }
        }).build().post();
    }

    /**
     * 局域网修改钥匙
     */
    private void editDoorKeyByArea(Machine machine, final SmartDoorKey smartDoorKey) {
        // The loading dialog is stopped in both callbacks, through editFail on failure.
        LoadingUtil.showLoadingDialog(getContext());
        DoorLockKey doorLockKey = new DoorLockKey();
        // Both ids are parsed as longs, so pwdId and the lock id must hold decimal digits.
        doorLockKey.setId(Long.parseLong(smartDoorKey.getPwdId()));
        doorLockKey.setDeviceId(Long.parseLong(DOOR_LOCK.getId()));
        doorLockKey.setLabel(smartDoorKey.getLabel());
        // the V2 gateway's LAN client, on the address and port that MachineManageFragment connects it to
        TcV2Manager.getInstance().getV2Client(machine.getAreaIP(), 9887).editDoorLockKeyLabel(doorLockKey, 1, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        DOOR_KEY.setLabel(smartDoorKey.getLabel());
                        CALLBACK.onEdited();
                        cancel();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Error code -16 gets a fixed message in place of the text the lock
                        // returns.
                        if (errCode == -16) {
                            editFail("名字长度错误");
                        } else
                            editFail(errMsg);
                    }
                });
    }

    private boolean checkForm() {
        String keyName = edt_keyLabel.getText().toString().trim();

        if (keyName.equals("")) {
            Toast.makeText(CONTEXT, "标签不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void editFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String setTitle() {
        return "编辑标签";
    }

    public interface EditDoorKeyCallBack {
        void onEdited();
    }
}
