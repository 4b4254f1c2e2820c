/*
 * Dialog that collects a scene name and asks the area SDK to create that scene on the given
 * machine, using the machine's area IP, device number and password. Confirm first validates the
 * field and shows a loading dialog. On success it stops the loading dialog, notifies the
 * caller-supplied callback and closes itself. On failure it stops the loading dialog and toasts an
 * error, leaving the dialog open for another try.
 */
package com.brirolor.smarthome.page.machinemanage.scenemode;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;

public class AddSceneDialog extends CommonDialog {

    private Machine machine;

    /**
     * The callback is required, because the success path calls it without checking it first.
     */
    public AddSceneDialog(Context context, Machine machine, AddSceneCallBack addSceneCallBack) {
        super(context);
        CALLBACK = addSceneCallBack;
        this.machine = machine;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_scene_add;
    }

    private EditText edt_sceneName;

    @Override
    protected void initViews(View rootView) {
        edt_sceneName = rootView.findViewById(R.id.edt_sceneName);


    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or whitespace-only name stops here: checkForm shows a toast and
                        // no SDK call is made.
                        if (checkForm()) {
                            LoadingUtil.showLoadingDialog(CONTEXT);
                            Scene scene = new Scene();
                            // The untrimmed text is sent, so a name such as " a " passes the check
                            // and is stored with its spaces.
                            scene.setName(edt_sceneName.getText().toString());
                            AreaNetClient.addScene(machine.getAreaIP(), machine.getDeviceNum(),
                                    machine.getDevicePwd(), scene, new com.brirolor.areasdk.sdk.callback.AddSceneCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            LoadingUtil.stopLoadingDialog();
                                            // The caller is notified before the dialog closes, so
                                            // it can reload its data; the scene list screen uses
                                            // this to refresh.
                                            CALLBACK.onSuccess();
                                            cancel();
                                        }

                                        @Override
                                        public void onFail(int errorCode, String errmsg) {
                                            // Error code -16 gets a fixed name-length message, and
                                            // every other code shows the SDK's own message.
                                            if (errorCode == -16) {
                                                editFail("名字长度错误");
                                            } else
                                                editFail(errmsg);
                                        }
                                    });
                        }
                    }
                });
    }
    /**
     * This is the shared failure path. It ends the loading dialog that confirm opened, then
     * toasts; the dialog itself stays open.
     */
    private void editFail(String errorMsg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, errorMsg, Toast.LENGTH_SHORT).show();
    }
    /**
     * The name is trimmed only for this test, so "   " counts as empty.
     */
    private boolean checkForm() {
        if (edt_sceneName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "情景名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected String setTitle() {
        return "添加情景模式";
    }

    /**
     * Set once in the constructor, this is the dialog's only link back to whoever opened it.
     */
    private final AddSceneCallBack CALLBACK;
    public interface AddSceneCallBack {
        void onSuccess();
    }
}
