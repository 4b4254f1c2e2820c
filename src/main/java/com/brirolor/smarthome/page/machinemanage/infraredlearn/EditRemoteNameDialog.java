/*
 * Renames an infrared remote using the same flow as the key dialog. editName checks the text is
 * not blank, sets the new name on the remote and sends it through AreaNetClient.editInfrared.
 * Success closes the dialog and passes the name to the callback; failure restores the old name,
 * stops the loading dialog and toasts the error while the dialog stays open. Unlike the key dialog
 * there is no equipment check, and a failure always shows the server's message.
 */
package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.EditInfraredCallBack;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;

/**
 * 描述：编辑红外设备命名
 */

public class EditRemoteNameDialog extends CommonDialog {
    private final EditRemoteNameCallBack CALLBACK;
    private EditText edt_name;
    /**
     * The caller's remote is changed in place, so the caller's own copy shows the new name once
     * the request succeeds.
     */
    private Remote REMOTE;
    private Machine machine;

    public EditRemoteNameDialog(Context context, Remote remote, Machine machine, EditRemoteNameCallBack callBack) {
        super(context);
        this.CALLBACK = callBack;
        this.REMOTE = remote;
        this.machine = machine;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_remote_name_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_name = (EditText) rootView.findViewById(R.id.edt_name);
        edt_name.setText(REMOTE.getName());
        edt_name.setSelection(REMOTE.getName().length());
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
        if (checkForm()) {
            // Saved before setName so onFail can put it back.
            final String oldName = REMOTE.getName();
            final String name = edt_name.getText().toString();
            // An unchanged name, compared exactly without trimming, closes the dialog without
            // sending anything.
            if (!name.equals(REMOTE.getName())) {
                LoadingUtil.showLoadingDialog(CONTEXT);
                // Must come before editInfrared because the request carries the name inside
                // REMOTE.
                REMOTE.setName(name);
                AreaNetClient.editInfrared(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), REMOTE, new EditInfraredCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        // Closes the dialog before the callback is told of the new name.
                        EditRemoteNameDialog.this.cancel();
                        if (CALLBACK != null) {
                            CALLBACK.onEdited(name);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Restores the name so the remote object matches the name the device still
                        // has.
                        REMOTE.setName(oldName);
                        LoadingUtil.stopLoadingDialog();
                        Toast.makeText(CONTEXT, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                cancel();
            }
        }
    }

    /**
     * Rejects text that is empty or only whitespace; any other text, including leading or trailing
     * spaces, passes unchanged.
     */
    private boolean checkForm() {
        if (edt_name.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "遥控器名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected String setTitle() {
        return "编辑遥控器名称";
    }

    public interface EditRemoteNameCallBack {
        void onEdited(String remoteName);
    }
}
