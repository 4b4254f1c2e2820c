/*
 * Lets the user add a new host device or edit an existing one, then sends the record to the
 * server. newInstance packs a mode flag and a Machine into the arguments. onCreate unpacks them,
 * and onBindView sets which controls are shown based on the mode and device type. Confirming
 * checks four text fields, writes them into the shared mMachine, sends it as JSON (POST to add,
 * PUT to edit), then posts an EventBus refresh, pops back and caches the host. The number and
 * hardware-code fields can be filled from a QR scan, from one of two LAN search SDKs, or from a
 * Wi-Fi linking result.
 */
package com.brirolor.smarthome.page.machinemanage.machineedit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.areasdk5000.callback.OnSearchMachineCallBack;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineData;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.global.zxing.CaptureActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.linkwifi.SelectLinkWifiModeDialog;
import com.brirolor.smarthome.page.machinemanage.linkwifiv2.GatewayLinkWifiV2Fragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.page.machinemanage.machinemanage.MachineManageFragment;
import com.brirolor.smarthome.page.machinemanage.machinemanage.MachineManageV2Fragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheV1Util;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 编辑或添加主机Fragment
 * </p>
 */

public class MachineEditFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    /**
     * Values for the "type" argument. Apart from the visibility choices, editMachine picks POST
     * for TYPE_ADD and PUT for anything else, and the password group only reacts in TYPE_EDIT.
     */
    public static final int TYPE_ADD = 0;//添加主机
    public static final int TYPE_EDIT = 1;//编辑主机


    /**
     * Read from the arguments in onCreate; it stays 0 (TYPE_ADD) when no arguments were set.
     */
    private int type;

    private CustomToolBar toolBal;
    private EditText edt_machineName;
    private EditText edt_machineNum;
    private EditText edt_machineCode;
    private EditText edt_machinePsw;
    private TextView tv_wifiSetting;
    private TextView tv_machineManage;
    private TextView tvSearchAreaMachine;

    private ImageView imv_scan;

    private ViewGroup vgPsw;
    private ViewGroup vg_machineCode;
    private ViewGroup vg_machineNum;

    /**
     * The record this screen works on. It is shared by every handler: editMachine and editSuccess
     * write into it in place, and the same object becomes the request body. It is null if the
     * arguments did not carry one.
     */
    private Machine mMachine;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            mMachine = (Machine) bundle.getSerializable("machine");
        }
    }

    /**
     * The keys "type" and "machine" must match the ones onCreate reads, or the fragment starts in
     * add mode with no record.
     */
    public static MachineEditFragment newInstance(int type, Machine machine) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("machine", machine);

        MachineEditFragment fragment = new MachineEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        // Returns the toolbar that initViews found; before initViews runs, toolBal is still null.
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_edit;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // initViews must run first because initListeners attaches click handlers to the fields it
        // assigns.
        initViews();
        initListeners();
    }


    private void initViews() {
        toolBal = findView(R.id.toolBal);
        edt_machineName = findView(R.id.edt_machineName);
        edt_machineNum = findView(R.id.edt_machineNum);
        edt_machinePsw = findView(R.id.edt_machinePsw);
        edt_machineCode = findView(R.id.edt_machineCode);
        vgPsw = findView(R.id.vgPsw);
        vg_machineCode = findView(R.id.vg_machineCode);
        vg_machineNum = findView(R.id.vg_machineNum);
        imv_scan = findView(R.id.imv_scan);
        tv_wifiSetting = findView(R.id.tv_wifi_setting);
        tv_machineManage = findView(R.id.tv_machineManage);
        tvSearchAreaMachine = findView(R.id.tvSearchAreaMachine);

        // The scan icon is hidden only when a record exists and its type is not V2, not U9 indoor
        // and not one of the listed codes. With no record the icon stays visible.
        if (mMachine != null
                && !MachineTypeUtil.isV2Machine(mMachine.getDeviceType())
                && !MachineTypeUtil.isU9IndoorMachine(mMachine.getDeviceType())
                && mMachine.getDeviceType() != 4
                && mMachine.getDeviceType() != 1
                && mMachine.getDeviceType() != 2
                && mMachine.getDeviceType() != 6
                && mMachine.getDeviceType() != 7) {
            imv_scan.setVisibility(View.GONE);
        }


        // Add mode hides the toolbar delete button and pre-fills the number and hardware code from
        // the supplied record. The Wi-Fi setting entry shows only for type 2006.
        if (type == TYPE_ADD) {
            toolBal.setTitle("添加设备");
            toolBal.getRightBtn().setVisibility(View.GONE);
            if (mMachine != null) {
                edt_machineNum.setText(mMachine.getDeviceNum());
                if (mMachine.getDeviceCode() != null) {
                    edt_machineCode.setText(mMachine.getDeviceCode());
                }
            }
            if (mMachine.getDeviceType() == 2006) {
                tv_wifiSetting.setVisibility(View.VISIBLE);
            } else {
                tv_wifiSetting.setVisibility(View.GONE);
            }
            tv_machineManage.setVisibility(View.GONE);
        } else if (mMachine != null) {

            // Edit mode locks the number and hardware code, because they identify the stored
            // record. The hardware-code group is hidden, but its field is still filled, so
            // checkForm passes.
            toolBal.setTitle("编辑设备");
            edt_machineName.setText(mMachine.getDeviceName());
            edt_machineNum.setText(mMachine.getDeviceNum());
            edt_machinePsw.setText(mMachine.getDevicePwd());
            // Combining the text class with the password variation makes the field show masked
            // text.
            edt_machinePsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            if (mMachine.getDeviceCode() != null) {
                edt_machineCode.setText(mMachine.getDeviceCode());
            }
            edt_machineNum.setEnabled(false);
            edt_machineCode.setEnabled(false);
            imv_scan.setVisibility(View.GONE);
            // Swaps in the disabled-style background so the locked number field looks inactive.
            vg_machineNum.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_circle_edit_disable_bg));
            vg_machineCode.setVisibility(View.GONE);
            tv_wifiSetting.setVisibility(View.GONE);
            // This overrides the GONE set just above: the listed type codes get the Wi-Fi linking
            // entry.
            if (mMachine.getDeviceType() == 1
                    || mMachine.getDeviceType() == 2
                    || mMachine.getDeviceType() == 6
                    || mMachine.getDeviceType() == 7
                    || mMachine.getDeviceType() == 2006) {
                tv_wifiSetting.setVisibility(View.VISIBLE);
            } else {
                tv_wifiSetting.setVisibility(View.GONE);
            }

            tv_machineManage.setVisibility(View.GONE);
            // LAN host management is offered only for no-screen or V2 machines.
            if (MachineTypeUtil.isNoScreenMachine(mMachine.getDeviceType()) || MachineTypeUtil.isV2Machine(mMachine.getDeviceType())) {
                tv_machineManage.setVisibility(View.VISIBLE);//局域网主机管理
            } else {
                tv_machineManage.setVisibility(View.GONE);
            }
        }

        // LAN search appears only when adding a machine that is not an indoor type.
        if (type == MachineEditFragment.TYPE_EDIT
                || MachineTypeUtil.isIndoorMachine(mMachine.getDeviceType())) {
            tvSearchAreaMachine.setVisibility(View.GONE);
        } else {
            tvSearchAreaMachine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every control routes to onClick, which dispatches by view id.
     */
    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.btn_confirm).setOnClickListener(this);
        imv_scan.setOnClickListener(this);
        tv_wifiSetting.setOnClickListener(this);
        tv_machineManage.setOnClickListener(this);
        tvSearchAreaMachine.setOnClickListener(this);
        vgPsw.setOnClickListener(this);
    }

    /**
     * 判断有效性
     *
     * @return true 有效 :false 无效
     */
    private boolean checkForm() {
        // The checks run in order and stop at the first empty field. For example, with both name
        // and number empty, only the name message is shown.
        if (TextUtils.isEmpty(edt_machineName.getText().toString())) {
            showShort("主机名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(edt_machineNum.getText().toString())) {
            showShort("机身码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(edt_machineCode.getText().toString())) {
            showShort("硬件码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(edt_machinePsw.getText().toString())) {
            showShort("控制密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * 编辑或添加主机
     */
    private void editOrAddMachine() {
        // Both modes go through editMachine, which picks the HTTP method from type itself.
        if (checkForm()) {
            if (type == TYPE_EDIT) {
                editMachine(edt_machineName.getText().toString(), edt_machineNum.getText().toString(), edt_machineCode.getText().toString(), edt_machinePsw.getText().toString());
            } else {
                editMachine(edt_machineName.getText().toString(), edt_machineNum.getText().toString(), edt_machineCode.getText().toString(), edt_machinePsw.getText().toString());
            }
        }
    }

    /**
     * 编辑主机
     *
     * @param name 名称
     * @param num  机身码
     * @param code 硬件码
     * @param psw  控制密码
     */
    private void editMachine(final String name, final String num, final String code, final String psw) {
        // The form values are written into the shared record before the request, so the record
        // holds them whether or not the server accepts the change.
        mMachine.setDeviceName(name);
        mMachine.setDeviceNum(num);
        mMachine.setDeviceCode(code);
        mMachine.setDevicePwd(psw);
        // The record is wrapped with type "1", the same type value that deleteMachine sends as a
        // parameter.
        MachineData data = new MachineData();
        data.setType("1");
        data.setData(mMachine);

        // Gson turns the wrapper into the JSON sent as the raw request body.
        String body = GsonUtil.getGson().toJson(data);

        Log.d(TAG, "body: " + body);
        // The request shows a loading dialog and is tied to this fragment through
        // exitPageAutoCancel. Success leads to editSuccess; failure only shows the server error.
        RestClient client = RestClient.builder()
                .url("/smarthome/api/device")
                .loading(getContext())
                .raw(body)
                .exitPageAutoCancel(this)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        editSuccess(name, num, code, psw);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        showShort("请求失败: " + error);
                    }
                })
                .build();
        // One built client serves both modes: POST creates the device, PUT updates it.
        if (type == TYPE_ADD) {
            client.post();
        } else {
            client.put();
        }
    }

    /**
     * 删除主机
     */
    private void deleteMachine() {
        // Deletes by the record's id with type "1", using the DELETE method on the same endpoint
        // used for saving.
        RestClient.builder()
                .loading(getContext())
                .url("/smarthome/api/device")
                .param("id", mMachine.getId())
                .param("type", "1")
                .exitPageAutoCancel(this)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        deleteSuccess();
                    }

                    @Override
                    public void onFail(int code, String error) {
                        showShort("请求失败: " + error);
                    }
                })
                .build()
                .delete();
    }

    /**
     * 添加或编辑成功
     */
    private void editSuccess(String name, String num, String code, String psw) {
        // Shows a mode-specific toast, notifies listeners, returns to the machine list, then
        // writes the values into the record again and caches it.
        if (type == TYPE_ADD) {
            showShort("添加成功");
        } else {
            showShort("编辑成功");
        }
        // Event code 1 is posted after both save and delete, so any subscriber keyed on it hears
        // of either change.
        EventBus.getDefault().post(new EventData<>(1, null));
        popTo(MachineManagerFragment.class, false);
        mMachine.setDeviceName(name);
        mMachine.setDeviceNum(num);
        mMachine.setDeviceCode(code);
        mMachine.setDevicePwd(psw);
        // Stores the updated host through MachineCacheV1Util once the server has confirmed the
        // change.
        MachineCacheV1Util.cacheGateway(mMachine);//缓存该主机
    }

    /**
     * 删除成功
     */
    private void deleteSuccess() {
        showShort("删除成功");
        EventBus.getDefault().post(new EventData<>(1, null));
        pop();
    }


    /**
     * Receives the result of GatewayLinkWifiV2Fragment, started with startForResult from the Wi-Fi
     * entry. It fills the number and hardware code from the SDK Machine stored under "machine".
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        if (resultCode == RESULT_OK && data != null) {
            com.brirolor.areasdk5000.bean.Machine machine = (com.brirolor.areasdk5000.bean.Machine) data.getSerializable("machine");
            edt_machineNum.setText(machine.getNumber());
            edt_machineCode.setText(machine.getHardCode());
        }
    }

    @Override
    public void onClick(View v) {

        // Toolbar buttons are matched by their own ids; other controls are matched by layout ids.
        // The password group matches only in edit mode; in add mode its click falls through every
        // branch and does nothing.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            //返回
            pop();
        } else if (v.getId() == toolBal.getRightBtn().getId()) {
            //删除
            showTipDialog("确定删除该主机吗?", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    deleteMachine();
                }

                @Override
                public void onCancel() {

                }
            });

        } else if (v.getId() == R.id.btn_confirm) {
            //编辑或添加
            editOrAddMachine();
        } else if (v.getId() == R.id.imv_scan) {
            // Camera permission is required before opening the scanner. Request code 1 is matched
            // in onActivityResult; a refusal is silently ignored.
            checkPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionBaseActivity.OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    startActivityForResult(intent, 1);
                }

                @Override
                public void onReject() {

                }
            });
        } else if (v.getId() == R.id.tv_wifi_setting) {
            //链接wifi
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
            // Once permissions are granted, V2 machines open the V2 linking fragment, whose result
            // comes back through onFragmentResult. Other types get the linking-mode dialog, which
            // receives this fragment and the record.
            checkPermissions(permissions, new PermissionBaseActivity.OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    Log.d(TAG, "onAllow: ");
                    if (MachineTypeUtil.isV2Machine(mMachine.getDeviceType())) {//无屏网关V2
                        startForResult(GatewayLinkWifiV2Fragment.newInstance(mMachine), 0);
                    } else {
                        SelectLinkWifiModeDialog dialog = new SelectLinkWifiModeDialog(getContext(), MachineEditFragment.this, mMachine);
                        dialog.show();
                    }

                }

                @Override
                public void onReject() {
                    Log.d(TAG, "onReject: ");
                    // Sends the user to the system settings because the permissions were refused.
                    showShort("请前往系统权限设置页面，允许打开权限");
                }
            });
        } else if (v.getId() == R.id.vgPsw && type == TYPE_EDIT) {
            //修改局域网密码
            changePsw();
        } else if (v.getId() == R.id.tv_machineManage) {
            //局域网主机管理
            machineManager(mMachine);
        } else if (v.getId() == R.id.tvSearchAreaMachine) {
            //搜索局域网设备
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
            // Same permission set as Wi-Fi linking. The search itself then depends on whether the
            // current record is a V2 type.
            checkPermissions(permissions, new PermissionBaseActivity.OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    // V2 types search through the areasdk5000 UDP client; all others use
                    // AreaNetClient.
                    if (MachineTypeUtil.isV2Machine(mMachine.getDeviceType())) {
                        searchAreaEquipmentV2();
                    } else {
                        searchAreaEquipment();
                    }

                }

                @Override
                public void onReject() {
                    showShort("请前往系统权限设置页面，允许打开权限");
                }
            });

        }
    }

    /**
     * 搜索局域网主机
     */
    private void searchAreaEquipment() {
        // The loading dialog opens before the Wi-Fi check, so the early return must close it
        // again.
        LoadingUtil.showLoadingDialog(getContext());
        if (!NetWorkUtil.isConnectWifi(getContext())) {
            showTipDialog("请先连接WIFI", false);
            LoadingUtil.stopLoadingDialog();
            return;
        }
        // The search runs for 5000 ms, and its callback may arrive after the user has left the
        // screen.
        AreaNetClient.searchMachine(5000L, new SearchMachineCallBack() {
            @Override
            public void onSuccess(final List<com.brirolor.areasdk.sdk.bean.Machine> machines) {
                // The isAlive check stops UI work on a fragment that is no longer shown.
                if (!isAlive()) return;
                LoadingUtil.stopLoadingDialog();
                if (machines == null || machines.size() == 0) {
                    showShort("搜索不到局域网网关");
                    return;
                }
                // Numbers are added in the same order as machines, so the dialog's position
                // indexes straight back into machines.
                List<String> machineNumList = new ArrayList<>();
                for (com.brirolor.areasdk.sdk.bean.Machine machine : machines) {
                    machineNumList.add(machine.getNum());
                }
                SelectStringListDialog dialog = new SelectStringListDialog(getContext(), "选择主机", new OnSelectStringListener() {
                    @Override
                    public void onSelected(int position) {
                        //选中局域网主机后填充到界面
                        com.brirolor.areasdk.sdk.bean.Machine selectMachine = machines.get(position);
                        edt_machineNum.setText(selectMachine.getNum());
                        // A null hardware code becomes empty. Single-clip gateways are lowercased,
                        // so for example "AB12" fills the field as "ab12".
                        String hardCode = selectMachine.getHardCode() == null ? "" : selectMachine.getHardCode();
                        if (MachineTypeUtil.isSingleClipGateway(selectMachine.getMachineType())) {
                            //单夹网关的硬件码转成小写
                            hardCode = hardCode.toLowerCase();
                        }
                        edt_machineCode.setText(hardCode);
                    }
                }, machineNumList);
                dialog.show();
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (!isAlive()) return;
                LoadingUtil.stopLoadingDialog();
                showShort(message);
            }
        });
    }

    /**
     * 搜索V2型主机
     */
    private void searchAreaEquipmentV2() {
        LoadingUtil.showLoadingDialog(getContext());
        if (!NetWorkUtil.isConnectWifi(getContext())) {
            showTipDialog("请先连接WIFI", false);
            LoadingUtil.stopLoadingDialog();
            return;
        }
        TcV2Manager.getInstance().getV2UdpClient().searchMachine(5000L, new OnSearchMachineCallBack() {
            @Override
            public void onSuccess(final List<com.brirolor.areasdk5000.bean.Machine> machines) {
                if (!isAlive()) return;
                LoadingUtil.stopLoadingDialog();
                //局域网机身码列表
                List<String> machineNumList = new ArrayList<>();
                // Machines without a number are dropped from both lists together, so positions
                // stay aligned. For example, [A(null), B("X")] gives ["X"], and position 0 picks
                // B.
                final List<com.brirolor.areasdk5000.bean.Machine> numberedMachines = new ArrayList<>();
                for (com.brirolor.areasdk5000.bean.Machine machine : machines) {
                    if (machine.getNumber() != null) {
                        machineNumList.add(machine.getNumber());
                        numberedMachines.add(machine);
                    }
                }
                // The check comes after filtering, so a result holding only unnumbered machines
                // also counts as nothing found.
                if (machineNumList.size() == 0) {
                    showShort("搜索不到主机，请检查主机网络状态并重试");
                    return;
                }
                SelectStringListDialog dialog = new SelectStringListDialog(getContext(), "选择主机", new OnSelectStringListener() {
                    @Override
                    public void onSelected(int position) {
                        //选中局域网主机后填充到界面
                        com.brirolor.areasdk5000.bean.Machine selectMachine = numberedMachines.get(position);
                        edt_machineNum.setText(selectMachine.getNumber());
                        String hardCode = selectMachine.getHardCode() == null ? "" : selectMachine.getHardCode();
                        // For this SDK the lowercase rule depends on the gateway flag instead of
                        // the machine type.
                        if (selectMachine.isGateway()) {
                            //网关的硬件码转成小写
                            hardCode = hardCode.toLowerCase();
                        }
                        edt_machineCode.setText(hardCode);
                    }
                }, machineNumList);
                dialog.show();
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (!isAlive()) return;
                LoadingUtil.stopLoadingDialog();
                showShort(message);
            }
        });
    }

    /**
     * 主机管理
     *
     * @param machine 要管理的主机
     */
    private void machineManager(Machine machine) {
        // Host management works only on Wi-Fi, so without it the user gets a tip and nothing
        // starts.
        if (!NetWorkUtil.isConnectWifi(getContext())) {
            showTipDialog("非局域网不能使用主机管理功能", false);
            return;
        }
        if (MachineTypeUtil.isV2Machine(machine.getDeviceType())) {
            // The V2 screen gets a new SDK Machine carrying only the number, with the device type
            // passed separately.
            com.brirolor.areasdk5000.bean.Machine mV2Machine = new com.brirolor.areasdk5000.bean.Machine();
            mV2Machine.setNumber(machine.getDeviceNum());
            // Both management screens start in SINGLETASK mode.
            start(MachineManageV2Fragment.newInstance(mV2Machine, machine.getDeviceType()), SINGLETASK);
        } else {
            start(MachineManageFragment.newInstance(machine), SINGLETASK);
        }

    }

    /**
     * 连接局域网网关来修改密码
     */
    private void changePsw() {
        if (!NetWorkUtil.isConnectWifi(getContext())) {
            showTipDialog("无法修改密码：\n请先连接上与主机同个局域网的wifi", false);
            return;
        }
        // The number is captured before the async search so the dialog and its callbacks use the
        // same value.
        final String num = mMachine.getDeviceNum();
        LoadingUtil.showLoadingDialog(getContext());

        // Looks for the host on the LAN by number and type, with a 2000 ms timeout, to find its
        // LAN address.
        MachineCacheV1Util.searchAreaNetMachineByNum(num, mMachine.getDeviceType(), 2000L, false, new MachineCacheV1Util.GetAreaMachineCallBack() {
            @Override
            public void onSuccess(Machine machine) {
                LogUtil.d(TAG, "getAreaGateway onSuccess: " + machine.toString());
                LoadingUtil.stopLoadingDialog();
                // The dialog talks to the host at the LAN IP that the search found.
                ChangeAreaPswDialog dialog = new ChangeAreaPswDialog(getContext(), machine.getAreaIP(), num, new ChangeAreaPswDialog.ChangePswCallBack() {
                    @Override
                    public void onChangeSuccess(String newPsw) {
                        showShort("修改成功");
                        // After a successful change, the visible field and the cached passwords
                        // are updated to the new value.
                        edt_machinePsw.setText(newPsw);
                        changePswCache(newPsw);

                    }
                });
                dialog.show();
            }

            @Override
            public void onFail(String error) {
                LogUtil.d(TAG, "onFail: " + error);
                // On failure, the tip is shown and then the loading dialog is closed.
                searchAreaMachineFail();
                LoadingUtil.stopLoadingDialog();
            }
        });

    }

    /**
     * 更改密码后更新数据
     *
     * @param newPsw 新密码
     */
    private void changePswCache(String newPsw) {
        // This local variable hides the field. It is the machine held by ControllingMachineHolder,
        // updated only if one is set. The cache entry below uses the field's device number.
        Machine mMachine = ControllingMachineHolder.getInstance().getMachine();
        if (mMachine != null) {
            mMachine.setDevicePwd(newPsw);
        }
        MachineCacheV1Util.cachePassWord(this.mMachine.getDeviceNum(), newPsw);
    }

    /**
     * 搜索不到局域网主机
     */
    private void searchAreaMachineFail() {
        showTipDialog("无法修改密码：\n未在局域网里搜索到该网关，请确认在同局域网后再次搜索", false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the scanner started with request code 1.
        if (resultCode == RESULT_OK && requestCode == 1) {
            //扫描二维码结果
            String resultString = data.getStringExtra("result");
            // The QR text is split at its last "/" into number and hardware code, and spaces are
            // removed. For example, "AB 12/ff 01" gives "AB12" and "ff01". An index of 0 or below
            // means there is no slash, or the slash is the first character, so the text is
            // rejected.
            int index = resultString.lastIndexOf("/");
            if (index <= 0) {
                showShort("二维码数据格式错误");
            } else {
                String num = resultString.substring(0, index);
                String code = resultString.substring(index + 1, resultString.length());
                num = num.replace(" ", "");
                code = code.replace(" ", "");
                edt_machineNum.setText(num);
                edt_machineCode.setText(code);
            }
        }
    }
}
