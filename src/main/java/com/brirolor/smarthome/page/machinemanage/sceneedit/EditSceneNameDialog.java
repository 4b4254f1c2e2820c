/*
 * Prefills the scene's current name. On confirm it sends the V1 area client an edited Scene that
 * carries only the original scene ID and the trimmed new name, addressed with the gateway IP,
 * device number and password given at construction. A loading dialog covers the call. Success
 * closes the dialog and passes the new name back. Failure maps the error code to a message and
 * leaves the dialog open. The held scene is never changed here, so updating it is up to the
 * callback.
 */
package com.brirolor.smarthome.page.machinemanage.sceneedit;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

/**
 * Renames a V1 scene on its gateway and reports the new name.
 */
public class EditSceneNameDialog extends CommonDialog {
    private final String areaIP;
    private final String deviceNum;
    private final String pwd;
    private final Scene scene;
    private final EditSceneCallBack callBack;

    private EditText edt_name;

    public EditSceneNameDialog(Context context, String areaIP, String deviceNum, String pwd, Scene scene, EditSceneCallBack callBack) {
        super(context);
        this.areaIP = areaIP;
        this.deviceNum = deviceNum;
        this.pwd = pwd;
        this.scene = scene;
        this.callBack = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_remote_name_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_name = (EditText) rootView.findViewById(R.id.edt_name);
        edt_name.setText(scene.getName());
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed once and reused, so the name sent and the name reported match; for
                // example " Movie " becomes "Movie".
                final String name = edt_name.getText().toString().trim();
                if (name.equals("")) {
                    showShort("名称不能为空");
                    return;
                }
                // A new Scene is built rather than editing the held one, so a failed call leaves
                // the original untouched.
                Scene edited = new Scene();
                edited.setSceneID(scene.getSceneID());
                edited.setName(name);
                LoadingUtil.showLoadingDialog(CONTEXT);
                // The SDK callback is named in full because it shares its simple name with this
                // dialog's own EditSceneCallBack.
                AreaNetClient.editScene(areaIP, deviceNum, pwd, edited, new com.brirolor.areasdk.sdk.callback.EditSceneCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        cancel();
                        callBack.onChangeSuccess(name);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        LoadingUtil.stopLoadingDialog();
                        // The SDK's errMsg is not shown; the text comes from errCode alone.
                        showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                    }
                });
            }
        });
    }

    @Override
    protected String setTitle() {
        return "修改情景名称";
    }

    public interface EditSceneCallBack {
        void onChangeSuccess(String newSceneName);
    }
}
