/*
 * Manages a V2 host: it finds the host's IP and port on the local network, then opens a TCP
 * connection through a shared V2Client before offering room, device and scene pages. onBindView
 * shows a loading dialog, reads the SDK Machine and its dtid, then runs getAreaEquipment. That
 * method checks for Wi-Fi, resolves the address through MachineCacheV2Util, copies it onto machine
 * and calls connectV2Machine. connectV2Machine reuses or creates a client from TcV2Manager,
 * listens for socket errors and connects. Each end of this flow stops the loading dialog. onDetach
 * disconnects the client registered under the stored address.
 */
package com.brirolor.smarthome.page.machinemanage.machinemanage;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.libtcp.callback.OnConnectCallBack;
import com.brirolor.libtcp.callback.TcpClientStatusListener;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.DeviceManageV2Fragment;
import com.brirolor.smarthome.page.machinemanage.roommanage.v2.RoomManageV2Fragment;
import com.brirolor.smarthome.scene.page.scenelist.SceneListFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheV2Util;
import com.brirolor.util.LoadingUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 主机管理 v2
 */
public class MachineManageV2Fragment extends SwipeBackBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    /**
     * Host from the SDK. Its IP and port are copied from the lookup result so that onDetach can
     * find the same client that was connected.
     */
    private Machine machine;
    /**
     * Device type from the caller, -1 when it is absent. It is passed to the gateway lookup and to
     * DeviceManageV2Fragment.
     */
    private int dtid = -1;

    public static MachineManageV2Fragment newInstance(Machine machine, int dtid) {
        Bundle args = new Bundle();
        args.putSerializable("machine", machine);
        args.putInt("dtid", dtid);
        MachineManageV2Fragment fragment = new MachineManageV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_manage_v2;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Shown first. No Wi-Fi, lookup failure, connect success, connect failure and socket error
        // each call stopLoadingDialog.
        LoadingUtil.showLoadingDialog(getContext(), false);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("machine")) {
            machine = (Machine) bundle.getSerializable("machine");
            dtid = bundle.getInt("dtid", -1);
            initViews();
            initListeners();
            getAreaEquipment();
        } else {
            showShort("machine is null");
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
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.vg_roomManage).setOnClickListener(this);
        findView(R.id.vg_deviceManage).setOnClickListener(this);
        findView(R.id.vg_scene).setOnClickListener(this);
    }

    private void getAreaEquipment() {
        if (!NetWorkUtil.isConnectWifi(getContext())) {
            LoadingUtil.stopLoadingDialog();
            showTipDialog("非局域网不能使用主机管理功能", true);
            return;
        }
        if (machine != null) {
            MachineCacheV2Util.getAreaGatewayByNum(getContext(), machine.getNumber(), dtid, false, new MachineCacheV2Util.GetAreaMachineCallBack() {
                @Override
                public void onSuccess(Machine mainDev) {
                    if (isAlive()) {
                        // The address is copied onto machine before connecting, so onDetach's
                        // getV2Client uses the same IP and port as connectV2Machine.
                        machine.setIp(mainDev.getIp());
                        machine.setPort(mainDev.getPort());
                        connectV2Machine(mainDev);
                    }
                }

                @Override
                public void onFail(String error) {
                    searchAreaMachineFail();
                }
            });
        }
    }

    private void connectV2Machine(Machine mainDev) {
        // An existing client for this IP and port is reused, and one is created only when none
        // exists. The address itself is given later, in connect.
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(mainDev.getIp(), mainDev.getPort());
        if (v2Client == null) {
            v2Client = TcV2Manager.getInstance().createV2Client(getContext(), createMachineConfig());
        }
        // A socket error posts EventData 16 on EventBus and returns to the previous fragment,
        // whichever dialog button is pressed.
        v2Client.setConnectStatusChangeListener(new TcpClientStatusListener() {
            @Override
            public void onConnected(String s, int i, int i1) {
                LoadingUtil.stopLoadingDialog();
            }

            @Override
            public void onSocketClientErr() {
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog();
                    Log.d(TAG, "onDisconnected: ");
                    showTipDialog("局域网连接已断开，请检查网络后重试", new TipDialog.TipClickCallBack() {
                        @Override
                        public void onConfirm() {
                            EventBus.getDefault().post(new EventData<>(16, null));
                            // With no previous fragment, only the event is posted and this page
                            // stays open.
                            if (getPreFragment() != null) {
                                popTo(getPreFragment().getClass(), false);
                            }
                        }

                        @Override
                        public void onCancel() {
                            EventBus.getDefault().post(new EventData<>(16, null));
                            if (getPreFragment() != null) {
                                popTo(getPreFragment().getClass(), false);
                            }
                        }
                    });
                }
            }
        });
        v2Client.connect(mainDev.getIp(), mainDev.getPort(), new OnConnectCallBack() {
            @Override
            public void onSuccess(String ip, int port) {
                // Success only stops the loading dialog. The menu does not wait for it, because
                // onClick checks only that machine is non-null.
                LoadingUtil.stopLoadingDialog();
            }

            @Override
            public void onFail(String error) {
                LoadingUtil.stopLoadingDialog();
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

    @Override
    public void onDetach() {
        super.onDetach();
        // machine is null only when the arguments were missing, so there is no address to
        // disconnect.
        if (machine == null) {
            return;
        }
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort());
        if (v2Client != null) {
            // Disconnects only when a client is registered under the stored IP and port.
            v2Client.disconnect(true);
        }
    }

    private V2MachineConfig createMachineConfig() {
        // New clients reconnect automatically every 30000 ms (30 s) after a drop, and take their
        // model from the app_name string.
        return new V2MachineConfig.SocketConfigBuilder()
                .isDisconnectAutoConnect(true, 30000L) //是否断线自动重连,重连间隔30秒
                .isExtensionScreen(true)
                .vendor("brirolor") //品牌
                .model(getString(R.string.app_name)) //型号
                .number("") //编号
                .build();
    }

    private void searchAreaMachineFail() {
        // Skips the dialog if the fragment is gone, but stops the loading dialog first when it is
        // shown.
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            showTipDialog("局域网搜索不到该主机，请确认处于同一局域网", true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (machine == null) {
            showShort("请稍后...");
        } else if (id == toolBal.getRightBtn().getId()) {//主机详情
            // The detail button is hidden by initViews and only shows a toast even when tapped.
            showShort("设备信息,开发中...");
        } else if (id == R.id.vg_roomManage) {//房间管理
            start(RoomManageV2Fragment.newInstance(machine));
        } else if (id == R.id.vg_deviceManage) {//设备管理
            start(DeviceManageV2Fragment.newInstance(machine, dtid));
        } else if (id == R.id.vg_scene) {//场景管理
            start(SceneListFragment.newInstance(machine));
        }
    }
}
