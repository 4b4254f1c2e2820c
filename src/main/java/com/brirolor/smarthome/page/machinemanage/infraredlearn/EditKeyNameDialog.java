/*
 * Renames one infrared key on the machine. The text box starts with the key's current name, and
 * confirm runs editName. After checkControllingEquipment and a non-blank check, editName sends the
 * key with its new name through AreaNetClient.editInfraredKey. On success the dialog closes and
 * the callback receives the new name; on failure the old name is put back and a toast shows the
 * error, leaving the dialog open for another try. An unchanged name just closes the dialog without
 * a request.
 */
package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.callback.EditKeyCallBack;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;

/**
 * 描述：编辑按键名称的dialog
 */

public class EditKeyNameDialog extends CommonDialog {
    private static final String TAG = "EditKeyNameDialog";
    private final EditKeyNameCallBack CALLBACK;
    private EditText edt_name;
    /**
     * The caller's key object is changed in place: its name is set before the request and restored
     * if the request fails.
     */
    private InfraredKey KEY;
    private Machine machine;

    public EditKeyNameDialog(Context context, InfraredKey keyName, Machine machine, EditKeyNameCallBack callBack) {
        super(context);
        this.CALLBACK = callBack;
        this.KEY = keyName;
        this.machine = machine;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_remote_name_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_name = (EditText) rootView.findViewById(R.id.edt_name);
        edt_name.setText(KEY.getKeyName());
        // Puts the cursor after the existing name.
        edt_name.setSelection(KEY.getKeyName().length());
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editName();
            }
        });
    }

    private void editName() {
        if (checkControllingEquipment()) {
            if (checkForm()) {
                // Captured before setKeyName so onFail can roll the key back to it.
                final String oldName = KEY.getKeyName();
                final String newName = edt_name.getText().toString();
                // Compares the untrimmed text, so "Power " differs from "Power" and is sent with
                // its space; checkForm only rejects text that trims to empty.
                if (!newName.equals(KEY.getKeyName())) {
                    LoadingUtil.showLoadingDialog(CONTEXT);
                    // Set before the call because the request sends the KEY object itself, which
                    // carries the name.
                    KEY.setKeyName(newName);
                    LogUtil.d(TAG, "editName: " + KEY);
                    AreaNetClient.editInfraredKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), KEY, new EditKeyCallBack() {
                        @Override
                        public void onSuccess() {
                            LoadingUtil.stopLoadingDialog();
                            // The dialog closes before the callback runs, so the callback sees it
                            // already dismissed.
                            EditKeyNameDialog.this.cancel();
                            if (CALLBACK != null) {
                                CALLBACK.onEdited(newName);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            KEY.setKeyName(oldName);
                            // Error code -16 gets a fixed message in place of the server's
                            // errorMsg; every other code shows errorMsg as given.
                            if (errorCode == -16) {
                                editFail("名字长度错误");
                            } else {
                                editFail(errorMsg);
                            }
                        }
                    });
                } else {
                    cancel();
                }
            }
        }
    }

    /**
     * Only stops the loading dialog and toasts, so the dialog stays open with the typed text.
     */
    private void editFail(String errorMsg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, errorMsg, Toast.LENGTH_SHORT).show();
    }

    private boolean checkForm() {
        if (edt_name.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "按键名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected String setTitle() {
        return "编辑按键名称";
    }

    /**
     * Called only after a successful edit, with the name that was sent.
     */
    public interface EditKeyNameCallBack {
        void onEdited(String keyName);
    }
}
