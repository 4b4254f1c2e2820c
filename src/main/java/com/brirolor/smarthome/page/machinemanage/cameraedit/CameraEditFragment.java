/*
 * Provides a screen for adding, editing or deleting one camera record by sending it to the
 * "/smarthome/api/device" endpoint with POST, PUT or DELETE. onCreate reads the mode and a Machine
 * from the arguments that newInstance stores. initViews fills or locks the form by mode, and
 * onClick sends each button to validation, a confirmation dialog, a request, QR scanning or a LAN
 * search. LAN search takes one of two paths by device type: a worker-thread SearchLAN scan posted
 * back to the main thread, or Cloud2Util.octLanSearchDevice, whose SDK callbacks onNotify forwards
 * as handler messages and onHandler passes to analysisCloud2Data. Both paths end in an
 * AreaCameraDialog that writes the chosen id into the UID field, and every successful request
 * posts camera-list and machine-list refresh events on EventBus.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dratelor.CommonUtil;
import com.dratelor.cloud2play.Cloud2Util;
import com.dratelor.cloudplay.CloudUtil;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineData;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.global.zxing.CaptureActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.ZwCameraBaseFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.LoadingUtil;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CameraEditFragment extends ZwCameraBaseFragment implements View.OnClickListener {

    private static final int REQUEST_CODE_ADVANCED = 0;
    /**
     * Request code passed to CaptureActivity and matched again in onActivityResult to pick up the
     * scanned text.
     */
    private static final int REQUEST_CODE_SCAN = 101;
    /**
     * Mode values for the "type" argument; with no arguments the field keeps TYPE_ADD.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;
    private int type = TYPE_ADD;
    private CustomToolBar toolBal;
    /**
     * Machine taken from the arguments. Add and edit write the form values into it and serialize
     * it as the request body. initViews and onClick read its device type without a null check, so
     * callers must pass a camera in add mode as well.
     */
    private Machine mCamera;
    private EditText edt_name;
    private EditText edt_uid;
    private EditText edt_userName;
    private EditText edt_password;
    private ImageView imv_scan;
    private ImageView imv_search;
    private ViewGroup vg_uid;
    private TextView tv_set_wifi;


    @Override
    protected void initUi() {
    }

    @Override
    protected void initSettings() {
        // Starts the LAN search server on this device's local IP; freeMe stops it again.
        CloudUtil.startLanSearchServer(CommonUtil.getLocalIpAddress());
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        CloudUtil.stopLanSearchServer();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Arguments are read before super.onCreate, so type and mCamera are already set for
        // anything the base class does from there.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            mCamera = (Machine) args.getSerializable("camera");
        }
        super.onCreate(bundle);
    }

    /**
     * 创建Fragment 返回Fragment实例
     *
     * @return Fragment
     */
    public static CameraEditFragment newInstance(int type, Machine camera) {
        // The keys "type" and "camera" must match the ones onCreate reads back.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("camera", camera);

        CameraEditFragment fragment = new CameraEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_camera_edit;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Views are looked up first because initListeners attaches click handlers to those same
        // view fields.
        initViews();
        initListeners();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        vg_uid = (ViewGroup) findView(R.id.vg_uid);
        imv_scan = (ImageView) findView(R.id.imv_scan);
        imv_search = (ImageView) findView(R.id.imv_search);
        edt_name = (EditText) findView(R.id.edt_name);
        edt_uid = (EditText) findView(R.id.edt_uid);
        edt_userName = (EditText) findView(R.id.edt_userName);
        edt_password = (EditText) findView(R.id.edt_password);
        tv_set_wifi = (TextView) findView(R.id.tv_set_wifi);

        // In add mode there is nothing to delete yet, so the right toolbar button, which opens the
        // delete dialog in onClick, is hidden.
        if (type == TYPE_ADD) {
            toolBal.setTitle("添加监控");
            toolBal.getRightBtn().setVisibility(View.GONE);
        } else {
            // Edit mode fills the form from the stored camera; if no camera was passed, the form
            // stays empty and the title unchanged.
            if (mCamera != null) {
                toolBal.setTitle("编辑监控");
                edt_name.setText(mCamera.getDeviceName());
                edt_uid.setText(mCamera.getDeviceId());
                edt_userName.setText(mCamera.getUserName());
                edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_password.setText(mCamera.getDevicePwd());

                // The UID identifies the device and cannot change while editing, so the field is
                // disabled, scan and search are hidden, and the row gets the disabled background.
                edt_uid.setEnabled(false);
                imv_search.setVisibility(View.GONE);
                imv_scan.setVisibility(View.GONE);
                vg_uid.setBackground(getResources().getDrawable(R.drawable.shape_circle_edit_disable_bg));
            }
        }

        // The Wi-Fi setup link is shown only for types 4000, 4001 and 5000; onClick sends 5000 to
        // ZWStepFragment and 4000 or 4001 to PSDStepFragment.
        switch (mCamera.getDeviceType()) {
            case 4000:
            case 4001:
            case 5000:
                tv_set_wifi.setVisibility(View.VISIBLE);
                break;
            default:
                tv_set_wifi.setVisibility(View.GONE);
                break;
        }

    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        imv_scan.setOnClickListener(this);
        imv_search.setOnClickListener(this);
        tv_set_wifi.setOnClickListener(this);
        findView(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * Fields are checked in the order name, UID, password, user name; the first empty one shows
     * its message and stops. TextUtils.isEmpty only tests for length zero, so a field of spaces
     * passes.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(edt_name.getText().toString())) {
            showShort("名称不能为空");
            return false;
        }

        if (TextUtils.isEmpty(edt_uid.getText().toString())) {
            showShort("UID不能为空");
            return false;
        }

        if (TextUtils.isEmpty(edt_password.getText().toString())) {
            showShort("密码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(edt_userName.getText().toString())) {
            showShort("用户名不能为空");
            return false;
        }

        return true;
    }

    /**
     * 判断编辑时，密码是否改变，当密码改变时，提示密码需与监控密码一致
     *
     * @return true:密码改变，false:密码没改变
     */
    private boolean checkIsInputChangePw() {
        // A typed password differing from the stored one, for example "abd" against "abc", opens a
        // warning and returns true so onClick stops. editCamera then runs only from onConfirm, and
        // cancelling sends nothing.
        if (!edt_password.getText().toString().equals(mCamera.getDevicePwd())) {
            showTipDialog("输入的密码需要与监控密码一致才能正常使用摄像机", false, new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    editCamera();
                }

                @Override
                public void onCancel() {
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 添加摄像机
     */
    private void addCamera() {
        // addCamera validates the form itself, because onClick calls it directly in add mode.
        if (!checkForm()) {
            return;
        }

        // Form values overwrite the passed Machine's fields before it is wrapped and serialized.
        mCamera.setDeviceName(edt_name.getText().toString());
        mCamera.setDeviceId(edt_uid.getText().toString());
        mCamera.setUserName(edt_userName.getText().toString());
        mCamera.setDevicePwd(edt_password.getText().toString());

        MachineData machineData = new MachineData();
        // Type "3" is sent in the add, edit and delete requests alike.
        machineData.setType("3");
        machineData.setData(mCamera);
        String json = new Gson().toJson(machineData);
        // The same URL serves all three operations; only the HTTP method differs: POST here, PUT
        // in editCamera, DELETE in deleteCamera.
        RestClient.builder()
                .url("/smarthome/api/device")
                .loading(getContext())
                .raw(json)
                .exitPageAutoCancel(this)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String response) {
                        // After adding, the app jumps to MachineManagerFragment with SINGLETASK
                        // instead of popping back to the previous page.
                        start(new MachineManagerFragment(), SINGLETASK);
                        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_CAMERA_LIST_REFRESH, null));
                        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_MACHINE_LIST_REFRESH, null));

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShort("请求失败: " + msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * 编辑摄像机
     */
    private void editCamera() {
        // No validation here: onClick calls this only after checkForm passes, and the password
        // dialog's confirm runs after the same check.
        mCamera.setDeviceName(edt_name.getText().toString());
        mCamera.setDeviceId(edt_uid.getText().toString());
        mCamera.setUserName(edt_userName.getText().toString());
        mCamera.setDevicePwd(edt_password.getText().toString());

        MachineData machineData = new MachineData();
        machineData.setType("3");
        machineData.setData(mCamera);
        String json = new Gson().toJson(machineData);
        RestClient.builder()
                .url("/smarthome/api/device")
                .loading(getContext())
                .raw(json)
                .exitPageAutoCancel(this)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String response) {
                        // pop and the toast run only while the fragment is alive, but the refresh
                        // events are posted either way so list screens still update.
                        if (isAlive()) {
                            pop();
                            ToastUtil.showShort(getContext(), "编辑成功");
                        }
                        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_CAMERA_LIST_REFRESH, null));
                        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_MACHINE_LIST_REFRESH, null));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShort("请求失败: " + msg);
                    }
                })
                .build()
                .put();
    }

    /**
     * 删除摄像机
     */
    private void deleteCamera() {
        // Deletion sends the record's id and type as parameters instead of a JSON body.
        RestClient.builder()
                .loading(getContext())
                .url("/smarthome/api/device")
                .param("id", mCamera.getId())
                .param("type", "3")
                .exitPageAutoCancel(this)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String response) {
                        if (isAlive()) {
                            pop();
                        }
                        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_CAMERA_LIST_REFRESH, null));
                        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_MACHINE_LIST_REFRESH, null));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShort("请求失败: " + msg);
                    }
                })
                .build()
                .delete();
    }


    private void searchAreaCarmera() {
        // The loading dialog is shown on the calling thread, and the search itself runs on a
        // GlobalThreadManager worker.
        LoadingUtil.showLoadingDialog(getContext());
        GlobalThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                // Camera.init runs before SearchLAN on every search.
                Camera.init();
                st_LanSearchInfo[] searchInfos = Camera.SearchLAN();
                if (searchInfos != null) {
                    List<com.brirolor.global.bean.Camera> areaCameras = new ArrayList<>();
                    for (st_LanSearchInfo info : searchInfos) {
                        com.brirolor.global.bean.Camera camera = new com.brirolor.global.bean.Camera();
                        // UID and IP byte arrays are turned into strings with the platform default
                        // charset.
                        camera.setCid(new String(info.UID));
                        camera.setIp(new String(info.IP));
                        areaCameras.add(camera);
                    }
                    // Dialogs and views may only be touched on the main thread, so the result is
                    // posted through the app handler.
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.stopLoadingDialog();
                            if (areaCameras.size() > 0) {
                                AreaCameraDialog dialog = new AreaCameraDialog(getContext(), areaCameras);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                dialog.setOnItemClickListener(new AreaCameraDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Picking an entry copies only its CID into the UID field;
                                        // the name field is left as typed.
                                        edt_uid.setText(areaCameras.get(position).getCid());
                                        dialog.cancel();
                                    }
                                });
                            } else {
                                showShort("局域网内无摄像机");
                            }
                        }
                    });
                } else {
                    // A null result from SearchLAN gives the same "no camera" message as an empty
                    // list.
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            AVLoadingUtil.stopLoading();
                            showShort("局域网内无摄像机");
                        }
                    });
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toolbar buttons are compared by their runtime ids, and the layout buttons by resource
        // id.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Deletion runs only after the user confirms this dialog; cancel does nothing.
            showTipDialog("确定删除该摄像机吗?", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    deleteCamera();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (id == R.id.btn_confirm) {
            // Add validates inside addCamera. Edit validates here, then may stop at the password
            // warning before calling editCamera.
            if (type == TYPE_ADD) {
                addCamera();
            } else if (type == TYPE_EDIT) {
                if (!checkForm()) {
                    return;
                }

                if (checkIsInputChangePw()) {
                    return;
                }

                editCamera();
            }

        } else if (id == R.id.imv_scan) {
            // The camera permission is requested before scanning; onAllow opens CaptureActivity,
            // and a refusal leaves the form unchanged.
            checkPermissions(new String[]{"android.permission.CAMERA"}, new PermissionBaseActivity.OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE_SCAN);
                }

                @Override
                public void onReject() {
                }
            });
        } else if (id == R.id.imv_search) {
            // Types 4000 and 4001 use the worker-thread scan, and types 5000 to 5002 use the
            // Cloud2 search. Any other type does nothing.
            switch (mCamera.getDeviceType()) {
                case 4000:
                case 4001:
                    searchAreaCarmera();
                    break;
                case 5000:
                case 5002:
                case 5001:
                    LoadingUtil.showLoadingDialog(getContext());
                    // A non-zero return stops the loading dialog and shows a message. For example,
                    // -21 falls in -23..-20 and shows a network error, -24 shows a repeat warning,
                    // and -19 shows a general failure. On zero the dialog stays until a result is
                    // handled.
                    int res = Cloud2Util.octLanSearchDevice();
                    if (res != 0) {
                        LoadingUtil.stopLoadingDialog();
                        if (res >= -23 && res <= -20) {
                            showShort("网络错误");
                        } else if (res == -24) {  //已经在搜索
                            showShort("重复操作");
                        } else {
                            showShort("局域网搜索失败");
                        }
                    }
                    break;
            }

        } else if (id == R.id.tv_set_wifi) {
            switch (mCamera.getDeviceType()) {
                case 5000:
                    start(ZWStepFragment.newInstance());
                    break;
                case 4000:
                case 4001:
                    start(PSDStepFragment.newInstance());
                    break;
            }
        }
    }

    /**
     * Expects a JSON text with eid, dev_name and ip. A missing eid shows "no camera" and returns,
     * and any parse failure ends in the catch block, which stops the loading dialog and shows a
     * search failure.
     */
    public void analysisCloud2Data(final String dataStr) {
        try {
            JSONObject obj = new JSONObject(dataStr);
            if (!obj.has("eid")) {
                AppGlobal.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AVLoadingUtil.stopLoading();
                        showShort("局域网内无摄像机");

                    }
                });
                return;
            }
            // getString throws JSONException when a key is absent. A reply missing dev_name or ip
            // therefore ends in the catch block.
            String devName = obj.getString("dev_name");
            String eid = obj.getString("eid");
            String ip = obj.getString("ip");

            if (eid==null && ip==null) {
                Log.w(TAG, "analysisCloud2Data: eid or ip is null" );
            }else{
                // The reply describes a single device, so the dialog lists one entry. Choosing it
                // fills both the UID and the name field.
                final List<com.brirolor.global.bean.Camera> areaCameras = new ArrayList<>();
                com.brirolor.global.bean.Camera camera = new com.brirolor.global.bean.Camera();
                camera.setCid(eid);
                camera.setIp(ip);
                camera.setName(devName);
                areaCameras.add(camera);

                AppGlobal.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtil.stopLoadingDialog();
                        AVLoadingUtil.stopLoading();
                        if (areaCameras.size() > 0) {
                            AreaCameraDialog dialog = new AreaCameraDialog(getContext(), areaCameras);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                            dialog.setOnItemClickListener(new AreaCameraDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    edt_uid.setText(areaCameras.get(position).getCid());
                                    edt_name.setText(areaCameras.get(position).getName());
                                    dialog.cancel();
                                }
                            });
                        } else {
                            showShort("局域网内无摄像机");
                        }
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
            // The failure message is posted to the main thread because this method may run off it.
            AppGlobal.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    LoadingUtil.stopLoadingDialog();
                    showShort("局域网搜索失败");
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            // A scan that returns no intent or no "result" extra leaves the UID field as it was.
            if (data != null && data.hasExtra("result")) {//二维码返回
                String uid;
                // For type 5000 only the first 12 characters of the scanned text are used as the
                // UID; shorter text is used whole. Other types use the whole
                // text.
                if (mCamera.getDeviceType() == 5000) {
                    String result = data.getStringExtra("result");
                    uid = result.substring(0, Math.min(12, result.length()));
                } else {
                    uid = data.getStringExtra("result");
                }
                edt_uid.setText(uid);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * sdk事件回调方法
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Each SDK callback is logged and forwarded as a handler message with the same values, so
        // onHandler handles it on the handler's thread.
        Log.d("TAG", "回调结果onNotify:what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Only message 233 is handled: its object's toString is parsed as the Cloud2 LAN search
        // reply, and every other code is ignored.
        switch (what) {
            case 233:
                analysisCloud2Data(obj.toString());
                break;

        }
    }
}
