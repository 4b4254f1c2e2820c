/*
 * A dialog that sends an old and a new password through AreaNetClient to a LAN gateway addressed
 * by IP and number. Empty fields stop with a prompt. Otherwise a loading dialog covers the
 * request. Success closes the dialog and hands the new password to the callback, while failure
 * shows a message derived from the error code and keeps the dialog open.
 */
package com.brirolor.smarthome.page.machinemanage.machineedit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ChangePasswordCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

/**
 * 修改局域网网关密码的对话框：输入原密码和新密码，由网关校验原密码
 */
public class ChangeAreaPswDialog extends CommonDialog {

    private final String AREA_IP;
    private final String NUM;
    private final ChangePswCallBack CALLBACK;

    private EditText edt_oldPsw, edt_newPsw;

    public ChangeAreaPswDialog(Context context, String areaIP, String num, ChangePswCallBack callBack) {
        super(context);
        this.AREA_IP = areaIP;
        this.NUM = num;
        this.CALLBACK = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_change_area_psw;
    }

    @Override
    protected void initViews(View root) {
        edt_oldPsw = root.findViewById(R.id.edt_oldPsw);
        edt_newPsw = root.findViewById(R.id.edt_newPsw);
    }

    @Override
    protected void initListeners(View root) {
        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePsw();
            }
        });
    }

    private void changePsw() {
        // Both inputs are trimmed, so surrounding spaces are never part of a password, and a field
        // of only spaces counts as empty.
        String oldPsw = edt_oldPsw.getText().toString().trim();
        // Declared final because the success callback reports it.
        final String newPsw = edt_newPsw.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsw) || TextUtils.isEmpty(newPsw)) {
            Toast.makeText(CONTEXT, "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingUtil.showLoadingDialog(CONTEXT, false);
        AreaNetClient.changePassword(AREA_IP, NUM, oldPsw, newPsw, new ChangePasswordCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                cancel();
                // Only the new password is reported; the old one is not kept anywhere.
                CALLBACK.onChangeSuccess(newPsw);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LoadingUtil.stopLoadingDialog();
                // The gateway's error code is turned into readable text by
                // SmartHomeAreaUtil.getErrMsg; the gateway's own message is not shown.
                Toast.makeText(CONTEXT, "修改失败:" + SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected String setTitle() {
        return "修改密码";
    }

    /**
     * 修改成功回调
     */
    public interface ChangePswCallBack {
        void onChangeSuccess(String newPsw);
    }
}
