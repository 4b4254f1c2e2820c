/*
 * Drives the smart-home home page. It loads the user's machines from the server, sorts them into
 * gateways, door and cat-eye units, and cameras, then picks one gateway. For that gateway it loads
 * the scenes and the rooms with their devices into three recycler lists. Choosing a gateway always
 * goes through selectedMachine, which stores it in ControllingMachineHolder, judges the network
 * mode, hooks a property listener onto the matching V2 LAN client, reports the choice to the
 * server and reloads scenes and devices. Room rows, device rows and a footer live in one flat
 * list. Expanding or collapsing a room edits that list, while control results, pushes and
 * event-bus events patch single rows found by position or device id. Device taps open a detail
 * page chosen by V1 device type or by V2 classify, started on the parent or the grandparent
 * delegate depending on pageMode.
 */
package com.brirolor.smarthome.page.main;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.areasdk5000.bean.SocketProperty;
import com.brirolor.areasdk5000.callback.LinkNotifyListener;
import com.brirolor.areasdk5000.callback.OnPropertyChangeReportListener;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.udp.V2UdpClient;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.smarthome.util.MachineCacheV2Util;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.ui.popupspinner.CustomPopupWindow;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.code.utils.log.SplitLogUtil;
import com.brirolor.global.bean.CurrentMachineData;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineSet;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.global.resultcallback.ResultList3CallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.p2pcamera.page.cameraview.PuShunDaCameraActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlRoom;
import com.brirolor.smarthome.bean.ControlScene;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.DeviceSchemaList;
import com.brirolor.smarthome.bean.IotScene;
import com.brirolor.smarthome.bean.JpushPropertyChangeData;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.bean.RoomAndDevice;
import com.brirolor.smarthome.bean.SelectDevice;
import com.brirolor.smarthome.bean.SelectRoom;
import com.brirolor.smarthome.page.devicecontrol.IDeviceControl;
import com.brirolor.smarthome.page.devicecontrol.ISceneControl;
import com.brirolor.smarthome.page.devicecontrol.RoomAndDeviceAdapter;
import com.brirolor.smarthome.page.devicecontrol.controldetail.CommonControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.AirControlFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.CenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.DaJinCenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.HeSFloorControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.RLCenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.ZhongXingAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.ZhongXingFloorControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.ZhongXingWindControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.airmonitor.AirMonitorDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.airmonitor.AirMonitorDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.alarm.AlarmDeviceDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.alarm.AlarmDeviceDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic.BgMusicControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic.BgMusicControlFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.CalculatedSocketFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.CalculatedSocketFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.DoorLockDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.AiFreshControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.AirSwitch3ControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.BLFreshControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.FreshControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.FreshControlFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredBgMusicControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredCustomControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredTopBoxControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredTvControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.light.OpenAndPositionDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.position.ControlPositionDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.powerswitch.ControlPowerDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockDetailFragment;
import com.brirolor.smarthome.page.inforecord.AlarmInfoListActivity;
import com.brirolor.smarthome.page.machinedetail.CatEyeMachineDetailFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.ui.VpSwipeRefreshLayout;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.MachineCacheV1Util;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.tplinkcamera.page.PreviewActivity;
import com.brirolor.tplinkcamera.utils.ITPLoginForPreviewToken;
import com.brirolor.tplinkcamera.utils.TPSdkUtil;
import com.brirolor.util.CatEyeCacheUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;
import com.tplink.vmscloudsdk.cloudctx.VMSReqListener;
import com.tplink.vmscloudsdk.cloudctx.VMSSDKResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapters, the gateway popup and the menu dialog all receive this fragment as their callback,
 * so the overridden methods below (selectedMachine, selectedSecurity, controlDevice, selectRoom,
 * controlScene and the rest) are how taps in those views come back here.
 */
public class SmartHomeMainFragment extends CheckMachineFragment implements ISmartHomeMain, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        ISceneControl, IDeviceControl {
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rcvSecurity;
    private RecyclerView rcvScene;
    private RecyclerView rcvRoomAndDevice;
    private MToolBar toolBar;
    /**
     * Holds every machine of group type "2" and "3" from the last search. securityAdapter holds
     * this same list object, so it is cleared and refilled in place rather than replaced.
     */
    private List<Machine> cameraAndCatEyeList = new ArrayList<>();
    /**
     * Holds only the group type "3" machines of the last search; it is cleared and refilled
     * together with cameraAndCatEyeList.
     */
    private List<Machine> cameraList = new ArrayList<>();
    /**
     * Shared by reference with sceneAdapter. searchSceneSuccess and searchSceneFail clear it and
     * refill it in place, so the adapter sees the new content.
     */
    private List<IotScene> mSceneList = new ArrayList<>();
    /**
     * The flat list roomAndDeviceAdapter renders. Type 0 rows are room headers, type 1 rows are
     * devices of an expanded room placed right after their header, and one type 2 row ends the
     * list whenever rooms were returned. Positions passed to controlDevice, toDetailControl and
     * selectRoom index this list.
     */
    private List<RoomAndDevice> mRoomAndDeviceList = new ArrayList<>();
    /**
     * The SelectRoom objects of the last device load. They are the same objects the header rows
     * hold, so a toggle made in selectRoom is remembered here and carried into the next load by
     * room id.
     */
    private List<SelectRoom> mAllSelectRoomList = new ArrayList<>();
    /**
     * The current gateway's devices after filtering, taken from the server response itself.
     * selectRoom reads it to build device rows when a room is expanded.
     */
    private List<DeviceSchema> mAllControlDeviceList = new ArrayList<>();

    private SecurityAdapter securityAdapter;
    private SceneAdapter sceneAdapter;
    private RoomAndDeviceAdapter roomAndDeviceAdapter;

    /**
     * Replaced by a new list on each successful machine search and null before the first one. It
     * holds only group type "1" machines, and its indexes are the ones selectedMachine receives.
     */
    private List<Machine> mMachineList;//智能主机列表
    private CustomPopupWindow popupListView;
    /**
     * Kept across refreshes so that searchMachineSuccess can select the gateway with the same
     * device number again. It stays null when no gateway exists.
     */
    private Machine currentSelectMachine;//当前选中的智能主机

    /**
     * A V2 gateway's property reports reach the device rows and the open detail page as pushes do
     * (action 17).
     */
    private final OnPropertyChangeReportListener propertyChangeReportListener = new OnPropertyChangeReportListener() {
        // One report can carry several properties. Each becomes its own action-17 event, with the
        // numeric device id turned into a string so checkChangeProperty can compare it with
        // DeviceSchema ids. Because onEventMainThread subscribes with ThreadMode.MAIN, the adapter
        // is only touched on the main thread, whatever thread the report arrives on.
        @Override
        public void onPropertyChange(long deviceId, List<SocketProperty> socketPropertyList) {
            for (SocketProperty socketProperty : socketPropertyList) {
                JpushPropertyChangeData data = new JpushPropertyChangeData();
                data.setId(String.valueOf(deviceId));
                data.setPropertyName(socketProperty.getName());
                data.setPropertyValue(socketProperty.getValue());
                EventBus.getDefault().post(new EventData<>(17, data));
            }
        }
    };

    /**
     * Read from the arguments in getBundleData and left at 0 when the key is missing. It decides
     * whether the toolbar's left button is hidden and which delegate startFragment uses.
     */
    private int pageMode;//0:首页，1：第二页

    /**
     * Stores the mode under the "pageMode" key, which getBundleData reads back in onBindView.
     */
    public static SmartHomeMainFragment newInstance(int pageMode) {
        Bundle args = new Bundle();
        args.putInt("pageMode", pageMode);
        SmartHomeMainFragment fragment = new SmartHomeMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBar.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_smarthome_main;
    }

    /**
     * The order matters: pageMode must be read before initViews, because initViews hides the back
     * button based on it, and initListeners needs the views found by initViews. The LAN UDP client
     * and the camera SDK login start here, while the first data load waits for onLazyInitView.
     */
    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        getBundleData(getArguments());
        initViews();
        initListeners();
        openV2UdpClient();
        TPSdkUtil.INSTANCE.initTpSdkAndLogin(getActivity());
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load shows the loading dialog. Later refreshes from a swipe or an event pass
        // false or their own flag.
        refresh(true);
    }

    private void getBundleData(Bundle arguments) {
        // With no arguments or no "pageMode" key, pageMode keeps its default of 0.
        if (arguments == null || arguments.get("pageMode") == null) {
            return;
        }
        this.pageMode = arguments.getInt("pageMode");
    }

    private void initViews() {
        swipeRefreshLayout = (VpSwipeRefreshLayout) findView(R.id.srl_deviceManage);
        rcvSecurity = (RecyclerView) findView(R.id.rcvSecurity);
        rcvScene = (RecyclerView) findView(R.id.rcvScene);
        rcvRoomAndDevice = (RecyclerView) findView(R.id.rcvRoomAndDevice);
        toolBar = (MToolBar) findView(R.id.toolBar);

        // In sub-page mode the toolbar's back button is hidden, so onClick's pop branch cannot be
        // reached from it.
        if (pageMode == SmartHomeFragment.PAGE_MODE_SUB_PAGE) {
            toolBar.getLeftBtn().setVisibility(View.GONE);
        }
        initAdapter();
    }

    /**
     * Each adapter receives the list field itself. Code that changes scenes, security machines or
     * rows must therefore mutate these lists in place; assigning a new list would leave the
     * adapter drawing the old one.
     */
    private void initAdapter() {
        securityAdapter = new SecurityAdapter(getContext(), this, cameraAndCatEyeList);
        rcvSecurity.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvSecurity.setAdapter(securityAdapter);
        sceneAdapter = new SceneAdapter(getContext(), this, mSceneList);
        rcvScene.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rcvScene.setAdapter(sceneAdapter);
        roomAndDeviceAdapter = new RoomAndDeviceAdapter(getContext(), this, mRoomAndDeviceList);
        rcvRoomAndDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvRoomAndDevice.setAdapter(roomAndDeviceAdapter);
    }

    private void initListeners() {
        toolBar.getLeftBtn().setOnClickListener(this);
        toolBar.getRightBtn().setOnClickListener(this);
        toolBar.getTitle().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Detail pages are not started on this fragment's own delegate. In PAGE_MODE_NEW_PAGE they
     * start on the parent, and in every other mode on the parent's parent, which depends on how
     * deeply this fragment is nested. The type argument is the launch mode, such as STANDARD or
     * SINGLETASK.
     */
    private void startFragment(ISupportFragment fragment, int type) {
        if (pageMode == SmartHomeFragment.PAGE_MODE_NEW_PAGE) {
            getParentDelegate().start(fragment, type);
        } else {
            getParentDelegate().getParentDelegate().start(fragment, type);
        }
    }

    private void startFragment(ISupportFragment fragment) {
        startFragment(fragment, STANDARD);
    }

    /**
     * 开启V2中心控监听
     */
    private void openV2UdpClient() {
        // The TcV2Manager singleton keeps one UDP client. It is created on first use with a
        // connect-notify listener that ignores its arguments, and either way it is started with
        // this page's socket config each time the view is bound.
        V2UdpClient v2UdpClient = TcV2Manager.getInstance().getV2UdpClient();
        if (v2UdpClient == null) {
            v2UdpClient = TcV2Manager.getInstance().createV2UdpClient(AppGlobal.getApplicationContext(), new LinkNotifyListener() {
                @Override
                public void onReceivedConnectNotify(String content, int successCode) {

                }
            });
        }
        v2UdpClient.start(new V2MachineConfig.SocketConfigBuilder()
                .isExtensionScreen(true)
                .vendor("示例厂商")
                .model("U家云社区")
                .number("")
                .build());
    }

    /**
     * The loading dialog appears only when asked for; the swipe path passes false because the
     * swipe spinner already shows progress. Everything else, from gateway selection to scene and
     * device loads, follows from the machine search.
     */
    private void refresh(boolean showLoading) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        searchMachines();
    }

    /**
     * 搜索智能主机列表
     */
    private void searchMachines() {
        RestClient.builder()
                .url("/smarthome/api/device")
                .exitPageAutoCancel(this)
                .callback(new ResultList3CallBack<MachineSet>(MachineSet.class) {
                    @Override
                    public void onSuccess(List<MachineSet> data) {
                        // A null list is treated as empty so that the success path still clears
                        // the old machines and shows the no-gateway state.
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        searchMachineSuccess(data);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        searchMachineErr(msg);
                    }
                })
                .build()
                .get();
    }


    /**
     * Each machine is stamped with its group's type, because selectedMachine and selectedSecurity
     * later branch on getMachineType. Group "1" goes to the gateway list, group "2" to both the
     * security list and the cat-eye cache, and group "3" to both the camera and security lists.
     * Machines of any other group type appear in none of the lists.
     */
    private void searchMachineSuccess(List<MachineSet> data) {
        cameraAndCatEyeList.clear();
        cameraList.clear();
        List<Machine> catEyeList = new ArrayList<>();
        mMachineList = new ArrayList<>();
        for (MachineSet machineSet : data) {
            List<Machine> machines = machineSet.getData();
            if (machines != null) {
                for (Machine machine : machines) {
                    machine.setMachineType(machineSet.getType());
                    if (machineSet.getType().equals("1")) {//智能主机
                        mMachineList.add(machine);

                    } else if (machineSet.getType().equals("2")) {//门口机、猫眼
                        cameraAndCatEyeList.add(machine);
                        catEyeList.add(machine);

                    } else if (machineSet.getType().equals("3")) {
                        cameraList.add(machine);
                        cameraAndCatEyeList.add(machine);
                    }
                }
            }
        }
        // The cat-eye cache is replaced by this search's list, even when that list is empty.
        CatEyeCacheUtil.setCatEyeList(catEyeList);

        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        // The right toolbar icon follows onClick's right-button branch. It shows the add icon only
        // when there are no gateways and no security devices; otherwise it shows the task icon
        // that opens the menu dialog.
        if (mMachineList.size() == 0) {
            toolBar.setTitle("无主机");
            if (cameraAndCatEyeList.size() == 0) {
                showShort("无主机");
                toolBar.getRightImageView().setImageResource(R.drawable.ic_title_add);
            } else {
                toolBar.getRightImageView().setImageResource(R.drawable.ic_task);
            }
        } else {
            toolBar.getRightImageView().setImageResource(R.drawable.ic_task);
        }
        // The fresh gateway list is cached for V1 use.
        MachineCacheV1Util.cacheGateways(mMachineList);
        swipeRefreshLayout.setRefreshing(false);
        // The selected index starts at 0 and becomes -1 when there are no gateways. With an
        // earlier selection, the index moves to the gateway with the same device number; with
        // none, it moves to the first gateway whose currentUse is "1". If nothing matches, index 0
        // stays. For example, with an earlier selection "B" and gateways [A, B, C] the index is 1;
        // if B has gone, A at index 0 is chosen.
        int index = 0;
        if (!Utils.isListNotNull(mMachineList)) {
            index = -1;
        } else {
            int size = mMachineList.size();
            int i = 0;
            for (; i < size; i++) {
                Machine machine = mMachineList.get(i);
                if (currentSelectMachine != null) {
                    if (machine.getDeviceNum().equals(currentSelectMachine.getDeviceNum())) {
                        //如果之前有已经选中的主机，选择相同的主机
                        index = i;
                        break;
                    }
                } else {
                    if (machine.getCurrentUse().equals("1")) {
                        //根据返回的，选择当前在用的主机
                        index = i;
                        break;
                    }
                }
            }
        }
        // The new Machine object from this search replaces the old currentSelectMachine, even when
        // both have the same device number.
        selectedMachine(index);
        securityAdapter.notifyDataSetChanged();
    }

    /**
     * On failure only the progress indicators stop and a toast shows; the lists from the previous
     * search stay on screen.
     */
    private void searchMachineErr(String msg) {
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        showShort(msg);
    }

    /**
     * 选中某一智能主机
     * 或者未选择
     */
    @Override
    public void selectedMachine(int i) {
        // The popup is dismissed first because this method is also the popup's item callback.
        if (popupListView != null && popupListView.isShowing()) {
            popupListView.dismiss();
        }
        if (i == -1) {
            currentSelectMachine = null;
        } else {
            if (mMachineList != null && mMachineList.size() > i) {
                Machine machine = mMachineList.get(i);
                if (machine.getMachineType().equals("-1")) {
                    startFragment(new MachineManagerFragment(), SINGLETASK);
                    return;
                } else {
                    currentSelectMachine = machine;
                }
            }
        }
        if (currentSelectMachine != null) {
            toolBar.setTitle(currentSelectMachine.getDeviceName());
            // The holder gets the selection at once, so pages opened before the network-mode check
            // finishes already see this gateway; onFinish then replaces it with the machine the
            // check returns.
            ControllingMachineHolder.getInstance().setMachine(currentSelectMachine);
            // The network mode is judged for the selected gateway too, not only on a Wi-Fi
            // change, so a gateway on the LAN is controlled over the LAN from the start.
            SmartHomeAreaUtil.reJudgeNetMode(getContext(), currentSelectMachine, new SmartHomeAreaUtil.SelectNetModeCallBack() {
                @Override
                public void onFinish(Machine machine, int netMode) {
                    ControllingMachineHolder.getInstance().setMachine(machine);
                    // the LAN client of a V2 gateway reports its devices' changes to this page
                    List<com.brirolor.areasdk5000.bean.Machine> gateways = MachineCacheV2Util.getCacheGatewayList();
                    // A null V2 cache is iterated as an empty list. Only the LAN client whose
                    // gateway number equals the selected device number gets the listener. Removing
                    // it before adding keeps exactly one registration on that client when the same
                    // gateway is selected again.
                    for (com.brirolor.areasdk5000.bean.Machine gateway : gateways == null ? new ArrayList<com.brirolor.areasdk5000.bean.Machine>() : gateways) {
                        V2Client v2Client = TcV2Manager.getInstance().getV2Client(gateway.getIp(), gateway.getPort());
                        if (v2Client != null && gateway.getNumber().equals(machine.getDeviceNum())) {
                            v2Client.removeOnPropertyChangeReportListener(propertyChangeReportListener);
                            v2Client.addOnPropertyChangeReportListener(propertyChangeReportListener);
                        }
                    }
                }
            });
            // The server is told about the new choice, and scenes and devices reload with a
            // loading dialog only while the fragment is visible.
            updateCurrentMachine();
            searchSceneAndDevices(isFragmentVisible());
        } else {
            // With no gateway, the holder is emptied and the scene and room lists are cleared so
            // that no stale rows from an earlier gateway stay visible.
            ControllingMachineHolder.getInstance().removeEquipment();
            mSceneList.clear();
            mRoomAndDeviceList.clear();
            sceneAdapter.notifyDataSetChanged();
            roomAndDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 通知后台绑定状态更新
     */
    private void updateCurrentMachine() {
        // The PUT body is the JSON of the selected gateway's type and device number. Both outcomes
        // are only logged, and a failure does not undo the local selection.
        CurrentMachineData currentMachineData = new CurrentMachineData();
        currentMachineData.setType(currentSelectMachine.getMachineType());
        currentMachineData.setDeviceNum(currentSelectMachine.getDeviceNum());
        RestClient.builder()
                .url("/smarthome/api/device/updateCurrentUse")
                .exitPageAutoCancel(this)
                .raw(GsonUtil.getGson().toJson(currentMachineData))
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        Log.d(TAG, "updateCurrentMachine onSuccess: " + data);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        Log.e(TAG, "updateCurrentMachine onFail: " + msg);
                    }
                })
                .build()
                .put();
    }

    /**
     * 选中某个安防设备
     */
    @Override
    public void selectedSecurity(Machine machine) {
        // The branch uses the group type stamped in searchMachineSuccess. A "2" machine opens the
        // cat-eye detail page. A "3" machine branches on device type: each camera kind first asks
        // for RECORD_AUDIO, and a refusal shows a toast and opens the app's settings page. A
        // camera whose device type matches none of the branches gets no response.
        if (machine.getMachineType().equals("2")) {//猫眼
            startFragment(CatEyeMachineDetailFragment.newInstance(machine));
        } else if (machine.getMachineType().equals("3")) {//摄像头
            if (MachineTypeUtil.isPuShunDa(machine.getDeviceType())) {
                checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionBaseActivity.OnPermissionResultListener() {
                    @Override
                    public void onAllow() {
                        PuShunDaCameraActivity.start(getContext(), machine.getDeviceName(), machine.getDeviceId(), machine.getUserName(), machine.getDevicePwd());
                    }

                    @Override
                    public void onReject() {
                        showShort("开启麦克风失败，请允许录音权限");
                        toAppDetailSetting();
                    }
                });
            } else if (MachineTypeUtil.isDratelor(machine.getDeviceType())) {
                checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionBaseActivity.OnPermissionResultListener() {
                    @Override
                    public void onAllow() {
                        showShort("此版本不支持此摄像头，请联系管理员");
                    }

                    @Override
                    public void onReject() {
                        showShort("开启麦克风失败，请允许录音权限");
                        toAppDetailSetting();
                    }
                });
            } else if (machine.getDeviceType() == 6000) {
                checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionBaseActivity.OnPermissionResultListener() {
                    @Override
                    public void onAllow() {
                        toTpLinkCamera(machine);
                    }

                    @Override
                    public void onReject() {
                        showShort("开启麦克风失败，请允许录音权限");
                        toAppDetailSetting();
                    }
                });
            }
        }
    }


    /**
     * 跳转到TP-Link摄像机预览
     */
    private void toTpLinkCamera(Machine machine) {
        // The loading dialog stays up across two asynchronous steps: getting an SDK session, then
        // asking the SDK to map the formatted body code to a device id. On a login failure it is
        // closed together with the message.
        LoadingUtil.showLoadingDialog(getContext());
        final String qrNumber = machine.getDeviceId();
        Log.i(TAG, "摄像机机身码：" + qrNumber);
        TPSdkUtil.INSTANCE.getSessionId(new ITPLoginForPreviewToken() {
            @Override
            public void onLoginSuccess() {
                TPSdkUtil.INSTANCE.getVmssdkContextOrNull()
                        .reqGetDeviceIDByQRCode("374", TPSdkUtil.INSTANCE.formatQrNumber(qrNumber), new VMSReqListener<String>() {
                            @Override
                            public int callBack(final VMSSDKResponse<String> vmssdkResponse) {
                                // The SDK answers through its own callback, so the dialog and the
                                // activity start are posted to the UI thread, and this is skipped
                                // when the fragment has no activity. Error code 0 opens the
                                // preview with the returned id; any other code shows a retry
                                // message.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingUtil.stopLoadingDialog();
                                            if (vmssdkResponse.getErrCode() == 0) {
                                                String devId = vmssdkResponse.getData();
                                                PreviewActivity.startActivity(getContext(), devId, qrNumber, machine.getDeviceName());
                                                Log.i(TAG, "摄像机ID：" + devId);
                                            } else {
                                                showLong("获取设备ID失败，请重试");
                                            }
                                        }
                                    });
                                }
                                return 0;
                            }
                        });
            }

            @Override
            public void onLoginFailure(String message) {
                showLong(message);
                LoadingUtil.stopLoadingDialog();
            }
        });

    }

    @Override
    public void toAddMachine() {
        // Both machine-manager entries use SINGLETASK, and adding a machine uses the instance made
        // by newInstanceToAddDevice.
        startFragment(MachineManagerFragment.newInstanceToAddDevice(), SINGLETASK);
    }

    @Override
    public void toMachineManager() {
        startFragment(MachineManagerFragment.newInstance(), SINGLETASK);
    }

    @Override
    public void toMessagePage() {
        // The alarm list is filtered by the selected gateway's device number, or gets null when no
        // gateway is selected.
        startActivity(AlarmInfoListActivity.newInstance(getContext(), currentSelectMachine == null ? null : currentSelectMachine.getDeviceNum(), null));
    }

    /**
     * 搜索主机下的情景和设备
     */
    private void searchSceneAndDevices(boolean loading) {
        if (MachineTypeUtil.isSingleClipGateway(currentSelectMachine.getDeviceType())) {
            searchScenes(currentSelectMachine, loading, true);
        } else {
            searchScenes(currentSelectMachine, loading, false);
            searchRoomAndDevice(currentSelectMachine, loading);
        }
    }

    /**
     * 搜索当前控中心下的场景
     */
    private void searchScenes(Machine gateway, boolean loading, boolean searchRoomAndDevice) {
        // Scenes are asked for with the gateway's type, number and a timeout of 10; on success
        // searchSceneSuccess replaces mSceneList.
        RestClient.builder()
                .loading(loading, getContext())
                .url("/smarthome/api/v2/ctl/getSceneInfoList")
                .param("machineType", gateway.getDeviceType())
                .param("num", gateway.getDeviceNum())
                .param("timeout", 10)
                .exitPageAutoCancel(this)
                .callback(new ResultList3CallBack<IotScene>(IotScene.class) {
                    @Override
                    public void onSuccess(List<IotScene> data) {
                        searchSceneSuccess(data);
                        if (searchRoomAndDevice) {
                            // This chained call uses the same loading flag as the first request.
                            searchRoomAndDevice(currentSelectMachine, loading);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        searchSceneFail("搜索情景失败: " + msg);
                    }
                })
                .build()
                .get();
    }

    /**
     * 搜索设备
     */
    private void searchRoomAndDevice(Machine gateway, boolean loading) {
        // One response carries both the devices and the rooms of the gateway, which
        // searchDevicesAndRoomsSuccess joins by room id.
        RestClient.builder()
                .loading(getContext(), loading)
                .exitPageAutoCancel(this)
                .url("/smarthome/api/v2/ctl/getDeviceSchemaList")
                .param("num", gateway.getDeviceNum())
                .param("machineType", gateway.getDeviceType())
                .param("timeout", 6)
                .callback(new ResultData3CallBack<DeviceSchemaList>(new TypeToken<DeviceSchemaList>() {
                }) {
                    @Override
                    public void onSuccess(DeviceSchemaList deviceSchemaList) {
                        searchDevicesAndRoomsSuccess(deviceSchemaList.getDevices(), deviceSchemaList.getRooms());
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        searchSubDevicesFail("搜索设备失败: " + msg);
                    }
                })
                .build()
                .get();
    }

    private void searchDevicesAndRoomsSuccess(List<DeviceSchema> devices, List<ControlRoom> rooms) {
        SplitLogUtil.log(TAG, "TAGTAG searchDevicesAndRoomsSuccess: " + GsonUtil.getGson().toJson(devices));
        // The response's own device list becomes mAllControlDeviceList and is filtered in place.
        mAllControlDeviceList = devices;

        if (devices != null) {
            // 过滤红外设备
            for (int i = 0; i < mAllControlDeviceList.size(); i++) {
                DeviceSchema device = mAllControlDeviceList.get(i);
                if (device.getClassify() == 8 || DeviceTypeUtil.isIrControlDevice(device.getDevType())) {
                    mAllControlDeviceList.remove(i);
                    i--;
                }

            }
        }

        // The rows are rebuilt from scratch: one header per room, then, if that room was expanded
        // before, its devices as rows right after the header. Every device is also stored in its
        // room's SelectRoom, which drives the device count or listing the header can show. For
        // rooms [R1 (expanded before), R2] and devices d1 (R1), d2 (R2), d3 (R1), the rows are R1,
        // d1, d3, R2, footer. A device whose room id matches no room gets no row.
        mRoomAndDeviceList.clear();
        List<SelectRoom> selectRoomList = new ArrayList<>();
        if (rooms != null) {
            for (ControlRoom room : rooms) {
                RoomAndDevice roomAndDevice = new RoomAndDevice();
                roomAndDevice.setType(0);
                SelectRoom selectRoom = new SelectRoom();
                selectRoom.setControlRoom(room);
                selectRoom.setDeviceSchemaList(new ArrayList<>());
                roomAndDevice.setSelectRoom(selectRoom);
                mRoomAndDeviceList.add(roomAndDevice);
                selectRoomList.add(selectRoom);

                //判断是否设置过该房间的展开
                boolean isExpand = false;
                // The earlier expansion state is looked up by room id. If several old rooms share
                // the id, the last one in the list wins.
                for (SelectRoom selectRoom1 : mAllSelectRoomList) {
                    if (selectRoom1.getControlRoom().getId().equals(room.id)) {
                        isExpand = selectRoom1.isExpand();
                    }
                }
                selectRoom.setExpand(isExpand);

                //添加房间中的设备
                if (mAllControlDeviceList != null) {
                    for (DeviceSchema device : mAllControlDeviceList) {
                        if (device.getRoomId().equals(room.id)) {
                            selectRoom.getDeviceSchemaList().add(device);
                            if (isExpand) {

                                RoomAndDevice subDevice = new RoomAndDevice();
                                subDevice.setType(1);
                                SelectDevice selectDevice = new SelectDevice();
                                selectDevice.setDeviceSchema(device);
                                selectDevice.setSelectRoom(selectRoom);
                                subDevice.setSelectDevice(selectDevice);
                                mRoomAndDeviceList.add(subDevice);
                            }
                        }
                    }
                }
            }

            // The footer row is added only when the response had a room list, even an empty one.
            RoomAndDevice noData = new RoomAndDevice();
            noData.setType(2);
            mRoomAndDeviceList.add(noData);
        }

        // The expansion memory is replaced by this load's rooms, so rooms the server no longer
        // returns lose their state.
        mAllSelectRoomList.clear();
        mAllSelectRoomList.addAll(selectRoomList);

        roomAndDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Only the displayed rows are cleared; the scene list and the stored device list keep their
     * contents.
     */
    private void searchSubDevicesFail(String msg) {
        showShort(msg);
        mRoomAndDeviceList.clear();
        roomAndDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * A null scene list is treated as empty, so the old scenes disappear.
     */
    private void searchSceneSuccess(List<IotScene> data) {
        mSceneList.clear();
        if (data != null) {
            mSceneList.addAll(data);
        }
        sceneAdapter.notifyDataSetChanged();
    }

    private void searchSceneFail(String msg) {
        // The scene list and toast are touched only while isAlive reports true, since this failure
        // can arrive after the page has gone.
        if (isAlive()) {
            mSceneList.clear();
            sceneAdapter.notifyDataSetChanged();
            showShort(msg);
        }
    }

    /**
     * The left button pops the parent delegate. The right button opens the add-machine page when
     * no gateway is selected and no security device exists, and the menu dialog otherwise. The
     * title opens the gateway popup only when gateways exist.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBar.getLeftBtn().getId()) {
            getParentDelegate().pop();
        } else if (id == toolBar.getRightBtn().getId()) {
            if (currentSelectMachine == null && (cameraAndCatEyeList == null || cameraAndCatEyeList.size() == 0)) {
                startFragment(MachineManagerFragment.newInstanceToAddDevice(), SINGLETASK);
            } else {
                SmartHomeMenuDialog smartHomeMenuDialog = new SmartHomeMenuDialog(getContext(), this);
                smartHomeMenuDialog.show();
            }

        } else if (id == toolBar.getTitle().getId()) {
            if (Utils.isListNotNull(mMachineList)) {
                showSpinnerPopupWindow();
            }
        }
    }

    /**
     * 选择主机
     *
     */
    private void showSpinnerPopupWindow() {
        if (getActivity() != null) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_machine, null, true);
            popupListView = new CustomPopupWindow.Builder(getActivity(), rootView)
                    .isDim(true)
                    .animationStyle(R.style.anims_top_to_bottom_enter)
                    .build();

            if (mMachineList != null) {
                for (Machine machine : mMachineList) {
                    machine.setSelected(false);
                    if (currentSelectMachine != null) {
                        if (currentSelectMachine.getDeviceNum().equals(machine.getDeviceNum())) {
                            machine.setSelected(true);
                        }
                    }
                }
            }
            RecyclerView spinner = (RecyclerView) rootView.findViewById(R.id.lv_spinner);
            spinner.setLayoutManager(new LinearLayoutManager(getContext()));
            PopupAdapter popupAdapter = new PopupAdapter(getContext(), mMachineList, this);
            spinner.setAdapter(popupAdapter);
            int width = getResources().getDimensionPixelSize(R.dimen.width_smarthome_popupwindow);
            // The x offset centres the popup under the toolbar: a 1080-pixel toolbar and a
            // 600-pixel popup give (1080 - 600) / 2 = 240.
            popupListView.showOnBottom(toolBar.getTitleTv(), (toolBar.getMeasuredWidth() - width) / 2, 0);
        }
    }


    /**
     * Routes V1 devices by device type; the first matching branch wins, so a type listed in an
     * earlier branch never reaches the isAlarmDevice test. Types 20, 34 and 57 are silently
     * ignored, and every other unmatched type shows the in-development toast.
     */
    public void toDetailControlPage(ControlDevice controlDevice) {
        int deviceType = controlDevice.getType();
        if (deviceType == 10) {//窗帘
            startFragment(ControlPositionDetailFragment.newInstance(controlDevice, "窗帘打开位置"));
        } else if (deviceType == 7) {//灯光
            startFragment(ControlPositionDetailFragment.newInstance(controlDevice, "灯光亮度"));
        } else if (deviceType == 37 || deviceType == 9 || deviceType == 6) {//电源开关，电源插座，照明开关，照明插座
            startFragment(ControlPowerDetailFragment.newInstance(controlDevice, "电源开关"));
        } else if (DeviceTypeUtil.isAlarmDevice(deviceType) || deviceType == 104) {//报警类设备
            startFragment(AlarmDeviceDetailFragment.newInstance(controlDevice, "安防状态"));
        } else if (deviceType == 33 || deviceType == 18) {//门锁
            startFragment(DoorLockDetailFragment.newInstance(controlDevice));
        } else if (deviceType == 47 || deviceType == 48) {//断电器控制
            startFragment(CalculatedSocketFragment.newInstance(controlDevice, "电源开关"));
        } else if (deviceType == 52) {//背景音乐
            startFragment(BgMusicControlFragment.newInstance(controlDevice));
        } else if (deviceType == 49) {//大金中央空调
            startFragment(CenterAirControlFragment.newInstance(controlDevice));
        } else if (deviceType == 53) {//日立中央空调
            startFragment(RLCenterAirControlFragment.newInstance(controlDevice));
        } else if (deviceType == 35) {//大金多联机
            startFragment(DaJinCenterAirControlFragment.newInstance(controlDevice));
        } else if (deviceType == 39) {//中星空调
            startFragment(ZhongXingAirControlFragment.newInstance(controlDevice));
        } else if (deviceType == 38) {//中星风盘开关
            startFragment(ZhongXingWindControlFragment.newInstance(controlDevice));
        } else if (deviceType == 46) {//中星地暖
            startFragment(ZhongXingFloorControlFragment.newInstance(controlDevice));
        } else if (deviceType == 25 || deviceType == 50) {//新风三速 鼎太风新风三速
            startFragment(FreshControlFragment.newInstance(controlDevice));
        } else if (deviceType == 54) {//亚创科新风
            startFragment(AiFreshControlFragment.newInstance(controlDevice));
        } else if (deviceType == 36) {//新风开关
            startFragment(AirSwitch3ControlFragment.newInstance(controlDevice));
        } else if (deviceType == 55) {//地暖
            startFragment(HeSFloorControlFragment.newInstance(controlDevice));
        } else if (deviceType == 31) {//博林新风
            startFragment(BLFreshControlFragment.newInstance(controlDevice));
        } else if (deviceType == 51) {//吴淞标准四合一
            startFragment(AirMonitorDetailFragment.newInstance(controlDevice));
        } else if (deviceType == 60) {//雄迈标准四合一
            startFragment(AirMonitorDetailFragment.newInstance(controlDevice));
        } else if (deviceType == 1 || deviceType == 40) {//红外空调
            startFragment(InfraredAirControlFragment.newInstance(controlDevice));
        } else if (deviceType == 2 || deviceType == 41) {//红外电视
            startFragment(InfraredTvControlFragment.newInstance(controlDevice));
        } else if (deviceType == 3 || deviceType == 42) {//红外背景音乐
            startFragment(InfraredBgMusicControlFragment.newInstance(controlDevice));
        } else if (deviceType == 4 || deviceType == 43) {//红外机顶盒
            startFragment(InfraredTopBoxControlFragment.newInstance(controlDevice));
        } else if (deviceType == 5 || deviceType == 44 || deviceType == 45) {//自定义电器,窗帘,地暖
            startFragment(InfraredCustomControlFragment.newInstance(controlDevice));
        } else if (deviceType == 20 || deviceType == 34 || deviceType == 57) {
            //这些类型没有详情页，不做处理
        } else {
            showShort("开发中");
        }
    }

    /**
     * Routes V2 devices by classify. Classify 8 returns at once; searchDevicesAndRoomsSuccess
     * already keeps such devices out of the rows. Classify 14 handles cameras itself and returns,
     * and every other classify without a case opens CommonControlFragment.
     */
    public void toDetailControlPageV2(DeviceSchema deviceSchema) {
        ISupportFragment fragment = null;
        switch (deviceSchema.getClassify()) {
            case 8:
                return;
            case 2://新风
                fragment = FreshControlFragmentV2.newInstance(deviceSchema);
                break;
            case 10://多媒体音乐
                fragment = BgMusicControlFragmentV2.newInstance(deviceSchema);
                break;
            case 11://中心空调
                fragment = AirControlFragmentV2.newInstance(deviceSchema);
                break;
            case 12://四合一
                fragment = AirMonitorDetailFragmentV2.newInstance(deviceSchema);
                break;
            case 13://燃气
            case 9://报警模块
                fragment = AlarmDeviceDetailFragmentV2.newInstance(deviceSchema);
                break;
            case 7://门锁
                fragment = DoorLockDetailFragmentV2.newInstance(deviceSchema);
                break;
            case 5://计量插座
                fragment = CalculatedSocketFragmentV2.newInstance(deviceSchema);
                break;
            case 1://窗帘请求或光照度
            case 4:
            case 6:
                fragment = OpenAndPositionDetailFragment.newInstance(deviceSchema);
                break;
            // Camera login data comes from the properties named "UID", "account" and "password"; a
            // property with a null value leaves its field null. Only dev types 77 and 64 react
            // after the microphone permission check, and other classify-14 devices do nothing.
            case 14:
                String did = null;
                String user = null;
                String pwd = null;
                List<Property> properties = deviceSchema.getProperties();
                for (Property property : properties) {
                    if (property.getName().equals("UID")) {
                        if (property.getValue() != null) {
                            did = property.getValue().toString();
                        }

                    } else if (property.getName().equals("account")) {
                        if (property.getValue() != null) {
                            user = property.getValue().toString();
                        }

                    } else if (property.getName().equals("password")) {
                        if (property.getValue() != null) {
                            pwd = property.getValue().toString();
                        }
                    }
                }
                if (deviceSchema.getDevType() == 77) {
                    checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionBaseActivity.OnPermissionResultListener() {
                        @Override
                        public void onAllow() {
                            showShort("此版本不支持此摄像头，请联系管理员");
                        }

                        @Override
                        public void onReject() {
                            showShort("开启麦克风失败，请允许录音权限");
                            toAppDetailSetting();
                        }
                    });
                } else if (deviceSchema.getDevType() == 64) {
                    // did, user and pwd are reassigned in the loop, so they are not effectively
                    // final and cannot be captured by the anonymous listener; these copies can.
                    String finalDevNum = did;
                    String finalDevUser = user;
                    String finalPassword = pwd;
                    checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionBaseActivity.OnPermissionResultListener() {
                        @Override
                        public void onAllow() {
                            PuShunDaCameraActivity.start(getContext(), deviceSchema.getName(), finalDevNum, finalDevUser, finalPassword);
                        }

                        @Override
                        public void onReject() {
                            showShort("开启麦克风失败，请允许录音权限");
                            toAppDetailSetting();
                        }
                    });
                }
                return;
            default:
                fragment = CommonControlFragment.newInstance(deviceSchema);
                break;
        }
        if (fragment != null) {
            startFragment(fragment);
        } else {
            showShort("开发中");
        }
    }

    /**
     * Pull-to-refresh reloads without the dialog because the swipe spinner already shows progress.
     */
    @Override
    public void onRefresh() {
        refresh(false);
    }

    /**
     * Only device rows are scanned, so a device inside a collapsed room has no row and its stored
     * properties keep the old value until the next load. In the first row whose id matches, the
     * property with the pushed name takes the new value, and that row is redrawn even if no
     * property matched.
     */
    private void checkChangeProperty(JpushPropertyChangeData data) {
        for (int i = 0; i < mRoomAndDeviceList.size(); i++) {
            RoomAndDevice roomAndDevice = mRoomAndDeviceList.get(i);
            SelectDevice selectDevice = roomAndDevice.getSelectDevice();
            if (selectDevice == null) {
                continue;
            }
            DeviceSchema deviceSchema = selectDevice.getDeviceSchema();
            String id = deviceSchema.getId();
            if (id.equals(data.getId())) {
                List<Property> properties = deviceSchema.getProperties();
                for (Property property : properties) {
                    if (property.getName().equals(data.getPropertyName())) {
                        property.setValue(data.getPropertyValue());
                        break;
                    }
                }
                roomAndDeviceAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Only the row's reference is replaced by the new schema. mAllControlDeviceList keeps its own
     * entry, and a later expand builds rows from that entry.
     */
    private void refreshDeviceItem(DeviceSchema deviceSchema) {
        if (deviceSchema != null) {
            for (int i = 0; i < mRoomAndDeviceList.size(); i++) {
                RoomAndDevice roomAndDevice = mRoomAndDeviceList.get(i);
                SelectDevice selectDevice = roomAndDevice.getSelectDevice();
                if (selectDevice == null) {
                    continue;
                }
                DeviceSchema deviceSchema2 = selectDevice.getDeviceSchema();
                String id = deviceSchema2.getId();
                if (id.equals(deviceSchema.getId())) {
                    roomAndDevice.getSelectDevice().setDeviceSchema(deviceSchema);
                    roomAndDeviceAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * 控制设备
     */
    @Override
    public void controlDevice(int position, String key, Object value) {
        // position must point at a device row, because header and footer rows have no
        // SelectDevice. The gateway and device identity travel in the query string and the change
        // in the PATCH body built by DeviceControlUtil. Only after the server succeeds is the
        // local property with the same key set to the value and the row redrawn; a failure leaves
        // the row unchanged.
        DeviceSchema deviceSchema = mRoomAndDeviceList.get(position).getSelectDevice().getDeviceSchema();
        String body = DeviceControlUtil.getV2ControlBody(key, value);
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url("/smarthome/api/v2/ctl/ctrlDevice" + "?num=" + currentSelectMachine.getDeviceNum() +
                        "&devType=" + deviceSchema.getDevType() +
                        "&machineType=" + currentSelectMachine.getDeviceType() +
                        "&id=" + deviceSchema.getId() + "&timeout=10")
                .patchRaw(body)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        showShort("控制成功");
                        List<Property> properties = deviceSchema.getProperties();
                        for (Property property : properties) {
                            if (property.getName().equals(key)) {
                                property.setValue(value);
                                break;
                            }
                        }
                        roomAndDeviceAdapter.notifyItemChanged(position);
                        Log.d(TAG, "controlDevice onSuccess: " + data);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        showShort(msg);
                    }
                })
                .build()
                .patch();
    }

    /**
     * 进入设备详情控制
     */
    @Override
    public void toDetailControl(int position) {
        // A V1 gateway's device is turned into a ControlDevice for toDetailControlPage; every
        // other gateway's device goes to the classify-based V2 routing.
        RoomAndDevice roomAndDevice = mRoomAndDeviceList.get(position);
        DeviceSchema deviceSchema = roomAndDevice.getSelectDevice().getDeviceSchema();
        if (MachineTypeUtil.isV1Machine(currentSelectMachine.getDeviceType())) {
            // A V1 gateway's device opens the V1 detail page of its type.
            ControlDevice controlDevice = new ControlDevice();
            controlDevice.setId(deviceSchema.getId());
            controlDevice.setName(deviceSchema.getName());
            controlDevice.setType(deviceSchema.getDevType());
            // its state and control URL come with it from the server, as for the WAN the pages need them
            controlDevice.setSwitchState(deviceSchema.getStatus());
            // the fresh air's speed, the fan coil's and floor heating's temperature
            int type = deviceSchema.getDevType();
            // Status becomes the core parameter only for fresh-air devices and types 38 and 46,
            // and is 0 otherwise. For example, type 38 with status 24 gives 24, while type 10 with
            // status 24 gives 0.
            controlDevice.setCoreParamvalue(DeviceTypeUtil.INSTANCE.isFreshDevice(type) || type == 38 || type == 46 ? deviceSchema.getStatus() : 0);
            controlDevice.setControl_url(deviceSchema.getControl_url());
            toDetailControlPage(controlDevice);
        } else {
            toDetailControlPageV2(deviceSchema);
        }

    }


    /**
     * 展开或折叠房间
     * 并重新排序
     */
    @Override
    public void selectRoom(int position) {
        // Works on a header row at position. Collapsing removes every device row of that room,
        // stepping the index back after each removal. Expanding inserts the room's devices from
        // mAllControlDeviceList in their stored order right after the header. The flag then flips
        // on the shared SelectRoom, which carries it into the next load.
        RoomAndDevice roomAndDevice = mRoomAndDeviceList.get(position);
        SelectRoom selectRoom = roomAndDevice.getSelectRoom();
        boolean isExpand = selectRoom.isExpand();
        if (isExpand) {//之前是展开状态，需要折叠
            for (int i = 0; i < mRoomAndDeviceList.size(); i++) {
                RoomAndDevice roomAndDevice2 = mRoomAndDeviceList.get(i);
                if (roomAndDevice2.getType() == 1) {
                    if (roomAndDevice2.getSelectDevice().getDeviceSchema().getRoomId().equals(selectRoom.getControlRoom().id)) {
                        mRoomAndDeviceList.remove(i);
                        i--;
                    }
                }
            }
            selectRoom.setExpand(!isExpand);
            roomAndDeviceAdapter.notifyDataSetChanged();
        } else { //展开房间
            if (mAllControlDeviceList != null) {
                //遍历全部设备
                int count =0;
                for (DeviceSchema controlDevice : mAllControlDeviceList) {
                    if (controlDevice.getRoomId().equals(selectRoom.getControlRoom().id)) {
                        //添加房间内设备数据
                        RoomAndDevice subDevice = new RoomAndDevice();
                        subDevice.setType(1);
                        SelectDevice device = new SelectDevice();
                        device.setSelectRoom(selectRoom);
                        device.setDeviceSchema(controlDevice);
                        subDevice.setSelectDevice(device);
                        // count keeps the stored order: with the header at 3 and devices d1 and
                        // d2, d1 goes to 4 and d2 to 5.
                        mRoomAndDeviceList.add(position + 1 + count , subDevice);
                        count++;
                    }
                }
            }
            selectRoom.setExpand(!isExpand);
            roomAndDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 控制情景
     */
    @Override
    public void controlScene(int position) {
        // The scene is started with the selected gateway's type and number, the tapped scene's id
        // and a timeout of 10, sent as JSON in a POST.
        ControlScene controlScene = new ControlScene();
        controlScene.setMachineType(currentSelectMachine.getDeviceType());
        controlScene.setNum(currentSelectMachine.getDeviceNum());
        controlScene.setSceneId(mSceneList.get(position).getId());
        controlScene.setTimeout(10);
        RestClient.builder()
                .loading(getContext())
                .exitPageAutoCancel(this)
                .url("/smarthome/api/v2/ctl/startScene")
                .raw(new Gson().toJson(controlScene))
                .callback(new ResultData3CallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        showShort("控制成功");
                        //控制成功后隔2s重新搜索情景和设备，更新图标
                        AppGlobal.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isAlive()){
                                    searchSceneAndDevices(false);
                                }
                            }
                        },2000);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        showShort(msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Handles events by action: 1 and 8 refresh without a dialog, 7 (a network change) refreshes
     * with a dialog only while visible, 11 puts this page's gateway back into
     * ControllingMachineHolder, 9 replaces one device row, and 17 patches a property from a push
     * or from propertyChangeReportListener. Any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {

        if (eventData.eventAction == 1) {//刷新
            refresh(false);
        } else if (eventData.eventAction == 7) {
            Log.d(TAG, "onEventMainThread: 网络状态变化，进行刷新");
            refresh(isFragmentVisible());
        } else if (eventData.eventAction == 11) {//部分页面发起控制后需要更改缓存的主机
            if (isAlive()) {
                ControllingMachineHolder.getInstance().setMachine(currentSelectMachine);
            }
        } else if (eventData.eventAction == 8) {//a V1 device page closed: the list reads its state again
            refresh(false);
        } else if (eventData.eventAction == 9) {//更新设备列表单个设备
            // Action 9 casts its data without a type check, so senders must put a DeviceSchema or
            // null there; null is ignored by refreshDeviceItem.
            DeviceSchema deviceSchema = (DeviceSchema) eventData.data;
            refreshDeviceItem(deviceSchema);
        } else if (eventData.eventAction == 17) {//收到推送消息
            Log.d(TAG, "onEventMainThread: here01");
            if (eventData.data instanceof JpushPropertyChangeData) {
                checkChangeProperty((JpushPropertyChangeData) eventData.data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed from every cached V2 client, not only the selected gateway's, so
        // a client that was hooked for an earlier selection stops calling into this destroyed
        // page.
        List<com.brirolor.areasdk5000.bean.Machine> gateways = MachineCacheV2Util.getCacheGatewayList();
        if (gateways != null) {
            for (com.brirolor.areasdk5000.bean.Machine gateway : gateways) {
                V2Client v2Client = TcV2Manager.getInstance().getV2Client(gateway.getIp(), gateway.getPort());
                if (v2Client != null) {
                    v2Client.removeOnPropertyChangeReportListener(propertyChangeReportListener);
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Returning true is this fragment's answer to the base class's event-bus flag;
     * onEventMainThread only receives events while the fragment is registered with EventBus.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }
}
