/*
 * Shows the host management menu for the gateway passed in the fragment arguments, and unlocks it
 * once that gateway is found on the local network. onBindView reads the Machine, trims rows for V2
 * device types, wires the click listeners and then calls getAreaEquipment. That method checks for
 * Wi-Fi and asks MachineCacheV1Util for the gateway by number. If the gateway turns out to be a V2
 * type, this page replaces itself with MachineManageV2Fragment. Otherwise it stores the gateway's
 * area IP, sets isConnectSuccess and adjusts the menu by device type; onClick opens a sub-page
 * only after that flag is set.
 */
package com.brirolor.smarthome.page.machinemanage.machinemanage;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.libtcp.callback.OnConnectCallBack;
import com.brirolor.libtcp.callback.TcpClientStatusListener;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicelinkage.DeviceLinkageFragment;
import com.brirolor.smarthome.page.machinemanage.devicemanage.DeviceManageFragment;
import com.brirolor.smarthome.page.machinemanage.environmentlinkage.EnvironmentLinkageFragment;
import com.brirolor.smarthome.page.machinemanage.infraredmanager.InfraredManagerFragment;
import com.brirolor.smarthome.page.machinemanage.machineversion.MachineVersionFragment;
import com.brirolor.smarthome.page.machinemanage.roommanage.RoomManageFragment;
import com.brirolor.smarthome.page.machinemanage.scenemode.SceneManageFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheV1Util;
import com.brirolor.util.MachineTypeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 主机管理
 */
public class MachineManageFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    /**
     * Custom toolbar: its left button goes back and its right button opens host details. The right
     * button starts hidden and only checkHideView can show it.
     */
    private CustomToolBar toolBal;
    /**
     * The gateway from the arguments. Its area IP is filled in after a successful lookup, and this
     * same object is handed to every sub-page.
     */
    private Machine areaMachine;

    /**
     * Stays false until the V1 lookup succeeds. Until then onClick handles only the back button.
     */
    private boolean isConnectSuccess;

    public static MachineManageFragment newInstance(Machine areaMachine) {
        Bundle args = new Bundle();
        // The "equipment" key must match the one onBindView checks, or the page pops itself at
        // once.
        args.putSerializable("equipment", areaMachine);
        MachineManageFragment fragment = new MachineManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_manage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("equipment")) {
            areaMachine = (Machine) bundle.getSerializable("equipment");
            initViews();
            initListeners();
            // Runs after initViews because its success callback changes the toolbar button and
            // rows that initViews looked up.
            getAreaEquipment();
        } else {
            showShort("equipment is null");
            pop();
        }
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        toolBal.getRightBtn().setVisibility(View.GONE);
        // V2 gateways hide the vgLine3 and vgLine2 views as soon as the page is built, before any
        // lookup result is known.
        if (MachineTypeUtil.isV2Machine(areaMachine.getDeviceType())) {
            findView(R.id.vgLine3).setVisibility(View.GONE);
            findView(R.id.vgLine2).setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        // The right button gets its listener while hidden, so it can only be tapped after
        // checkHideView makes it visible.
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.vg_environmentLinkage).setOnClickListener(this);
        findView(R.id.vg_roomManage).setOnClickListener(this);
        findView(R.id.vg_deviceManage).setOnClickListener(this);
        findView(R.id.vg_scene).setOnClickListener(this);
        findView(R.id.vg_deviceLinkage).setOnClickListener(this);
        findView(R.id.vg_timedTask).setOnClickListener(this);
        findView(R.id.vg_infrared).setOnClickListener(this);
    }

    private void getAreaEquipment() {
        // Without Wi-Fi no lookup is attempted. The tip dialog is shown and isConnectSuccess stays
        // false, so only back works.
        if (!NetWorkUtil.isConnectWifi(getContext())) {
            showTipDialog("非局域网不能使用主机管理功能", true);
            return;
        }
        if (areaMachine != null) {
            // The machine type is stored as a string and parsed with Integer.parseInt. A
            // non-numeric value throws NumberFormatException here, before any callback runs.
            MachineCacheV1Util.getAreaGatewayByNum(getContext(),
                    areaMachine.getDeviceNum(),
                    Integer.parseInt(areaMachine.getMachineType()),
                    true, new MachineCacheV1Util.GetAreaMachineCallBack() {
                @Override
                public void onSuccess(Machine gateway) {
                    // The callback can arrive after the fragment is gone, so UI work is skipped
                    // unless it is still alive.
                    if (isAlive()) {
                        if (MachineTypeUtil.isV2Machine(gateway.getDeviceType())) {
                            com.brirolor.areasdk5000.bean.Machine v2Machine = new com.brirolor.areasdk5000.bean.Machine();
                            v2Machine.setNumber(gateway.getDeviceNum());
                            // Only the device number is copied into the SDK Machine. The V2 page
                            // finds the IP and port itself, using the device type as its dtid.
                            // startWithPop removes this page, so back from the V2 page skips it.
                            startWithPop(MachineManageV2Fragment.newInstance(v2Machine, gateway.getDeviceType()));
                        } else {
                            // The flag is set before checkHideView so the menu becomes usable
                            // together with the detail button.
                            isConnectSuccess = true;
                            areaMachine.setAreaIP(gateway.getAreaIP());
                            checkHideView();
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    // No alive check here; searchAreaMachineFail does that check before showing
                    // its dialog.
                    searchAreaMachineFail();
                }
            });
        }
    }

    private void connectV2Machine(Machine machine) {
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(machine.getAreaIP(), 9887);
        if (v2Client == null) {
            v2Client = TcV2Manager.getInstance().createV2Client(getContext(), createMachineConfig());
        }
        v2Client.setConnectStatusChangeListener(new TcpClientStatusListener() {
            @Override
            public void onConnected(String s, int i, int i1) {

            }

            @Override
            public void onSocketClientErr() {
                if (isAlive()) {
                    Log.d(TAG, "onDisconnected: ");
                    showTipDialog("局域网连接已断开，请检查网络后重试", new TipDialog.TipClickCallBack() {
                        @Override
                        public void onConfirm() {
                            EventBus.getDefault().post(new EventData<>(16, null));
                            popTo(getPreFragment().getClass(), false);
                        }

                        @Override
                        public void onCancel() {
                            EventBus.getDefault().post(new EventData<>(16, null));
                            popTo(getPreFragment().getClass(), false);
                        }
                    });
                }
            }
        });
        v2Client.connect(machine.getAreaIP(), 9887, new OnConnectCallBack() {
            @Override
            public void onSuccess(String ip, int port) {
                isConnectSuccess = true;
                areaMachine.setAreaIP(machine.getAreaIP());
                checkHideView();
            }

            @Override
            public void onFail(String error) {
                Log.w(TAG, "v2Client.connect onFail" + error);
                showTipDialog("connect Fail " + error, new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        pop();
                    }

                    @Override
                    public void onCancel() {
                        pop();
                    }
                });
            }
        });
    }


    private V2MachineConfig createMachineConfig() {
        return new V2MachineConfig.SocketConfigBuilder()
                .isDisconnectAutoConnect(true, 30000L) //是否断线自动重连,重连间隔30秒
                .isExtensionScreen(true)
                .vendor("brirolor") //品牌
                .model(getString(R.string.app_name)) //型号
                .number("") //编号
                .build();
    }

    private void searchAreaMachineFail() {
        if (isAlive()) {
            showTipDialog("局域网搜索不到该主机，请确认处于同一局域网", true);
        }
    }

    /**
     * Shows the detail button for device types 1, 2, 4, 6 and 7. Type 4 also hides the environment
     * linkage row and vgLine3. For example, type 4 gets the button and loses environment linkage,
     * while type 3 changes nothing and the button stays hidden.
     */
    private void checkHideView() {
        if (areaMachine.getDeviceType() == 1 || areaMachine.getDeviceType() == 2
                || areaMachine.getDeviceType() == 6 || areaMachine.getDeviceType() == 7
                || areaMachine.getDeviceType() == 4) {
            toolBal.getRightBtn().setVisibility(View.VISIBLE);
        }
        if (areaMachine.getDeviceType() == 4) {
            findView(R.id.vg_environmentLinkage).setVisibility(View.GONE);
            findView(R.id.vgLine3).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is handled before the connection check, so the user can always leave while the
        // lookup is still pending.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else {
            Log.d(TAG, "onClick: " + areaMachine.getAreaIP());
            // Before a successful lookup, every other tap only shows a wait toast.
            if (!isConnectSuccess) {
                showShort("请稍后...");
            } else if (id == toolBal.getRightBtn().getId()) {//主机详情
                start(MachineVersionFragment.newInstance(areaMachine));
            } else if (id == R.id.vg_roomManage) {//房间管理
                start(RoomManageFragment.newInstance(areaMachine));
            } else if (id == R.id.vg_deviceManage) {//设备管理
                start(DeviceManageFragment.newInstance(areaMachine));
            } else if (id == R.id.vg_scene) {//情景管理
                start(SceneManageFragment.newInstance(areaMachine));
            } else if (id == R.id.vg_deviceLinkage) {//设备联动
                start(DeviceLinkageFragment.newInstance(areaMachine));
            } else if (id == R.id.vg_environmentLinkage) {//环境联动
                start(EnvironmentLinkageFragment.newInstance(areaMachine));
            } else if (id == R.id.vg_timedTask) {//定时任务
                // The timed task row shows a toast and opens no page.
                showShort("定时任务,开发中...");
            } else if (id == R.id.vg_infrared) {//红外库
                start(InfraredManagerFragment.newInstance(areaMachine));
            }
        }
    }
}
