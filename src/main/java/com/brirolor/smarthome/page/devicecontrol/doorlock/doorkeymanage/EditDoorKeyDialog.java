/*
 * Edits one door key's label and sends the change either to the server or over the local area
 * network, using the same route choice as the key list. The confirm button checks for a controlled
 * machine and a non-blank label, builds a copy of the key with the new label, and sends it. Only
 * after success is the label written into the original key, the caller notified through
 * EditDoorKeyCallBack, and the dialog closed. On failure the dialog stays open with a toast so the
 * user can retry.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.EditDoorLockKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

public class EditDoorKeyDialog extends CommonDialog {

    private EditText edt_keyLabel;

    /**
     * DOOR_LOCK supplies the lock id; DOOR_KEY is the caller's own key object, and it is updated
     * only when the edit succeeds.
     */
    private ControlDevice DOOR_LOCK;
    private SmartDoorKey DOOR_KEY;
    private final EditDoorKeyCallBack CALLBACK;

    public EditDoorKeyDialog(Context context, ControlDevice doorLock, SmartDoorKey smartDoorKey, EditDoorKeyCallBack callBack) {
        super(context);
        this.CALLBACK = callBack;
        this.DOOR_LOCK = doorLock;
        this.DOOR_KEY = smartDoorKey;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_door_key_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_keyLabel = (EditText) rootView.findViewById(R.id.edt_keyLabel);
        edt_keyLabel.setText(DOOR_KEY.getLabel());
        // Puts the cursor after the current label so typing appends to it.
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
        // Both checks short-circuit: the label is validated only if a controlled machine exists,
        // and either failure leaves the dialog open.
        if (!checkControllingEquipment() || !checkForm()) return;

        // A fresh copy carries the typed label so DOOR_KEY keeps its old label if the request
        // fails.
        final SmartDoorKey smartDoorKey = new SmartDoorKey();

        String keyLabel = edt_keyLabel.getText().toString();

        smartDoorKey.setDevId(DOOR_KEY.getDevId());
        smartDoorKey.setKeyType(DOOR_KEY.getKeyType());
        smartDoorKey.setPwdId(DOOR_KEY.getPwdId());
        smartDoorKey.setLabel(keyLabel);

        Machine machine = ControllingMachineHolder.getInstance().getMachine();

        // U9 indoor machines and net mode 0 go through the server, others through the area network
        if (MachineTypeUtil.isU9IndoorMachine(machine.getDeviceType()) || SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_WAN) {
            editDoorKeyByWan(machine, smartDoorKey);
        } else {
            editDoorKeyByArea(machine, smartDoorKey);
        }

    }

    private void editDoorKeyByWan(Machine machine, final SmartDoorKey smartDoorKey) {
        // This path asks the request builder for loading through loading(CONTEXT) instead of
        // calling LoadingUtil itself.
        RestClient.builder()
                .loading(CONTEXT)
                .url("/api/app/ctrl/SetSmartLock")
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", DOOR_LOCK.getId())
                .param("actionType", "1")
                .param("pwdId", smartDoorKey.getPwdId())
                .param("keyType", smartDoorKey.getKeyType())
                .param("label", smartDoorKey.getLabel())
                .isUsePublicParams(false)
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String s) {
                        DOOR_KEY.setLabel(smartDoorKey.getLabel());
                        CALLBACK.onEdited();
                        cancel();
                    }

                    @Override
                    public void onFail(String code, String message) {
                        Toast.makeText(CONTEXT, message, Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .post();
    }

    private void editDoorKeyByArea(Machine machine, final SmartDoorKey smartDoorKey) {
        LoadingUtil.showLoadingDialog(getContext());
        // Both the lock id and the key's pwdId must be decimal integer strings, as
        // Integer.parseInt throws otherwise.
        AreaNetClient.editDoorLockKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), Integer.parseInt(DOOR_LOCK.getId()), Integer.parseInt(smartDoorKey.getPwdId()), smartDoorKey.getLabel(), new EditDoorLockKeyCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                DOOR_KEY.setLabel(smartDoorKey.getLabel());
                CALLBACK.onEdited();
                cancel();
            }

            @Override
            public void onFail(int i, String s) {
                // Error code -16 gets a fixed length-error message; any other code shows the SDK's
                // text.
                if (i == -16) {
                    editFail("名字长度错误");
                } else {
                    editFail(s);
                }
            }
        });
    }

    private boolean checkForm() {
        // A label of only spaces counts as empty, but the untrimmed text is what gets sent.
        if (edt_keyLabel.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "标签不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Closes the loading dialog opened by editDoorKeyByArea and shows the message, keeping the
     * dialog open for another try.
     */
    private void editFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String setTitle() {
        return "编辑标签";
    }

    /**
     * Called once after a successful edit, before the dialog closes; by then the original key
     * already holds the new label.
     */
    public interface EditDoorKeyCallBack {
        void onEdited();
    }
}
