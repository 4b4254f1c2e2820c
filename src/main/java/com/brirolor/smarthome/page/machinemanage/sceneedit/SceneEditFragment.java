/*
 * Shows one scene of a gateway machine as a list of its rooms and devices, lets the user set each
 * device's linkage, and saves, deletes or renames the scene through AreaNetClient using the
 * machine's area IP, device number and password. The data flow starts in refresh: it loads the
 * devices and rooms, then the scene's linkages, then searchFinish flattens them into
 * mSceneEditBeanList, which the adapter displays. One infrared custom key search may follow, and
 * its flags block saving while it runs or after it fails. Saving turns every row whose operation
 * is not -1 into a SceneLinkage and sends the whole list.
 */
package com.brirolor.smarthome.page.machinemanage.sceneedit;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.callback.DeleteSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SetSceneLinkageCallBack;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 场景编辑fragment页
 */

public class SceneEditFragment extends SwipeBackBaseFragment implements ISceneEdit, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private MSwipeRefreshLayout srl_sceneEdit;
    private RecyclerView rcv_sceneEdit;
    private Scene mScene;
    private Machine machine;
    /**
     * Holds the filtered devices from the last successful search; it is cleared and refilled on
     * each refresh, and it is the only device source for building rows and for the empty check on
     * save.
     */
    private List<Device> mAllDeviceList = new ArrayList<>();
    private List<Room> mRoomList;
    /**
     * Holds the linkages from the last linkage search; each row reads its starting operation from
     * here. It is cleared at the start of each device search success, before the new linkage
     * request.
     */
    private List<SceneLinkage> mSceneLinkageList;
    /**
     * Passed to the adapter in initAdapter; reAppendData clears and refills this same instance
     * instead of replacing it, then calls notifyDataSetChanged.
     */
    private List<SceneEditBean> mSceneEditBeanList = new ArrayList<>();
    private SceneEditAdapter mAdapter;
    private CustomToolBar toolBal;
    /**
     * 第三方设备，保存闭合
     */
    private List<Device> openAndCloseDeviceList;
    /**
     * 普通设备，保存联动
     */
    private List<Device> alarmDeviceList;
    /**
     * 功能性设备
     */
    private List<Device> functionDeviceList;
    /**
     * 普通设备，修改联动数值
     */
    private List<Device> percentDeviceList;
    /**
     * 未知设备，显示查看按钮
     */
    private List<Device> unknownDeviceList;
    /**
     * 是否正在查找自定义按键
     */
    private boolean isSearchingCustom = false;
    /**
     * 是否查找所有的自定义按键失败
     */
    private boolean isSearchingCustomFail = false;

    /**
     * Stores the machine under "equipment" and the scene under "scene"; getBundleData reads back
     * these same keys.
     */
    public static SceneEditFragment newInstance(Machine machine, Scene scene) {
        Bundle args = new Bundle();
        args.putSerializable("equipment", machine);
        args.putSerializable("scene", scene);
        SceneEditFragment fragment = new SceneEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_scene_edit;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Order matters: mScene must be read before initViews sets the title, and the views must
        // exist before initListeners and refresh use srl_sceneEdit and the toolbar.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);
    }

    private void getBundleData(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("scene")) {
            throw new RuntimeException("must transmit scene, please use newInstance(Scene scene)");
        }
        mScene = (Scene) bundle.getSerializable("scene");
        machine = (Machine) bundle.getSerializable("equipment");
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        toolBal.setTitle(mScene.getName());
        // For scene IDs 1 to 4 inclusive, the driving view and the delete button are hidden, so
        // those scenes cannot be deleted from this page.
        if (mScene.getSceneID() >= 1 && mScene.getSceneID() <= 4) {
            findView(R.id.driving).setVisibility(View.GONE);
            findView(R.id.btn_deleteScene).setVisibility(View.GONE);
        }
        srl_sceneEdit = (MSwipeRefreshLayout) findView(R.id.srl_sceneEdit);
        rcv_sceneEdit = (RecyclerView) findView(R.id.rcv_sceneEdit);
        initAdapter();
    }

    private void initAdapter() {
        rcv_sceneEdit.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SceneEditAdapter(mActivity, this, mSceneEditBeanList);
        rcv_sceneEdit.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        findView(R.id.btn_deleteScene).setOnClickListener(this);
        findView(R.id.btn_saveScene).setOnClickListener(this);
        srl_sceneEdit.setOnRefreshListener(this);
    }

    /**
     * Appends to deviceList each entry of devices that passes the filter, keeping their order; a
     * null devices list adds nothing. For example, types 20 and 34 are always dropped, type 5 is
     * dropped only when the machine is an RF-controlled gateway, and a type that
     * isCannotControlAlarmDevice accepts is dropped unless it is 104.
     */
    private void filterDevices(List<Device> deviceList, List<Device> devices) {
        if (devices == null) {
            return;
        }
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        for (Device d : devices) {
            int devType = d.getDevType();
            // 过滤类型20、34，RF网关下的类型5，以及不可控的报警设备（类型104除外）
            if (devType == 20
                    || devType == 34
                    || (MachineTypeUtil.isGatewayControledByRF(machine.getDeviceType()) && devType == 5)
                    || (DeviceTypeUtil.isCannotControlAlarmDevice(devType) && devType != 104)) {
                continue;
            }
            deviceList.add(d);
        }
    }

    /**
     * Runs a chain of three requests: devices and rooms, then the scene's linkages, then at most
     * one custom key search. The list is rebuilt only after the second step succeeds or when there
     * are no rooms. isShowLoading is false for swipe refreshes, because the swipe spinner already
     * shows.
     */
    private void refresh(boolean isShowLoading) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        AreaNetClient.searchDeviceAndRoom(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchDeviceAndRoomListCallBack() {
            @Override
            public void onSuccess(List<Device> devices, List<Room> rooms) {
                // The answer can arrive after the fragment has gone; returning early avoids
                // touching views and lists that no longer belong to a live page.
                if (!isAlive()) {
                    return;
                }
                // Clearing before filtering keeps repeated refreshes from stacking duplicate
                // devices in the list.
                mAllDeviceList.clear();
                filterDevices(mAllDeviceList, devices);
                mRoomList = rooms;
                if (mSceneLinkageList != null) {
                    mSceneLinkageList.clear();
                }
                // The linkage request is made only when there is at least one room. With no rooms,
                // searchFinish still runs, and reAppendData adds no rows, so the list shows empty.
                if (rooms != null && rooms.size() != 0) {//有房间
                    AreaNetClient.searchSceneLinkage(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mScene.getSceneID(), new SearchSceneLinkageCallBack() {
                        @Override
                        public void onSuccess(List<SceneLinkage> sceneLinkageList) {
                            if (!isAlive()) {
                                return;
                            }
                            mSceneLinkageList = sceneLinkageList;
                            // Rows are built before the custom key search starts, so the adapter
                            // already holds the device rows when showInfraredCustomKey is called.
                            searchFinish();
                            if (devices == null) {
                                return;
                            }
                            // On an RF-controlled gateway, the first pass breaks at once, so no
                            // search runs. Otherwise, the first device of type 5 starts one search
                            // and the loop breaks, so a refresh makes at most one search, without
                            // a loading dialog.
                            for (Device device : devices) {//RF控制的网关不查找自定义按键
                                if (MachineTypeUtil.isGatewayControledByRF(machine.getDeviceType())) {
                                    break;
                                }
                                if (device.getDevType() == 5) {
                                    searchLearnedInfraredCustomKey(false, new SearchCustomKeyCallBack() {
                                        @Override
                                        public void onSuccess(List<InfraredKey> custom1Keys, List<InfraredKey> custom2Keys) {
                                            //显示自定义的按键
                                            if (mAdapter != null) {
                                                mAdapter.showInfraredCustomKey(custom1Keys, custom2Keys);
                                            }
                                        }

                                        // Nothing is shown here, but searchCustomKeysFail has
                                        // already set isSearchingCustomFail, so saving stays
                                        // blocked until a later search succeeds.
                                        @Override
                                        public void onFail(int errorCode, String errorMsg) {
                                            //查询失败不处理
                                        }
                                    });
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (!isAlive()) {
                                return;
                            }
                            searchFail(errorCode, errorMsg);
                        }
                    });
                } else {//没有房间
                    showShort("无房间");
                    searchFinish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (!isAlive()) {
                    return;
                }
                searchFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * Queries remote ID 5, and only after that succeeds queries remote ID 6, then hands both key
     * lists to the callback together. A failure at either step goes to searchCustomKeysFail.
     * isSearchingCustom stays true from here until one of the two finishing methods runs.
     */
    private void searchLearnedInfraredCustomKey(boolean isShowLoading, SearchCustomKeyCallBack callBack) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        isSearchingCustom = true;//开始查找自定义按键
        AreaNetClient.searchInfraredKeyByRemoteID(machine.getAreaIP(),
                machine.getDeviceNum(), machine.getDevicePwd(), 5, new SearchInfraredKeyCallBack() {
                    @Override
                    public void onSuccess(List<InfraredKey> infraredKeys1) {
                        AreaNetClient.searchInfraredKeyByRemoteID(machine.getAreaIP(),
                                machine.getDeviceNum(), machine.getDevicePwd(), 6, new SearchInfraredKeyCallBack() {
                                    @Override
                                    public void onSuccess(List<InfraredKey> infraredKeys2) {
                                        //显示自定义的按键
                                        searchCustomKeysSuccess(isShowLoading, infraredKeys1, infraredKeys2, callBack);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        searchCustomKeysFail(errorCode, errorMsg, isShowLoading, callBack);
                                    }
                                });
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        searchCustomKeysFail(errorCode, errorMsg, isShowLoading, callBack);
                    }
                });
    }

    /**
     * The dialog is stopped only when this search opened it. The flags change after the callback
     * returns, so the callback still sees isSearchingCustom as true.
     */
    private void searchCustomKeysFail(int errorCode, String errorMsg, boolean isShowLoading, SearchCustomKeyCallBack callBack) {
        if (isShowLoading) {
            LoadingUtil.stopLoadingDialog();
        }
        callBack.onFail(errorCode, errorMsg);
        isSearchingCustom = false;//查找失败
        isSearchingCustomFail = true;//查询失败
    }

    /**
     * On success both flags are reset, which lets saveSceneLinkage run again after an earlier
     * failed search.
     */
    private void searchCustomKeysSuccess(boolean isShowLoading, List<InfraredKey> infraredKeys1, List<InfraredKey> infraredKeys2, SearchCustomKeyCallBack callBack) {
        if (isShowLoading) {
            LoadingUtil.stopLoadingDialog();
        }
        callBack.onSuccess(infraredKeys1, infraredKeys2);
        isSearchingCustom = false;//查找成功
        isSearchingCustomFail = false;//没有失败
    }

    /**
     * The rows are not rebuilt, so the list from the previous successful load stays on screen with
     * the old linkage values.
     */
    private void searchFail(int errorCode, String errorMsg) {
        LoadingUtil.stopLoadingDialog();
        srl_sceneEdit.setRefreshing(false);
        showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
    }

    private void searchFinish() {
        LoadingUtil.stopLoadingDialog();
        srl_sceneEdit.setRefreshing(false);
        // This runs after the loading dialog and the swipe spinner are both stopped, so the
        // rebuilt list appears once neither is showing.
        reAppendData();
    }

    /**
     * Builds one group per room, in room order: a type 100 row with the room name, that room's
     * device sections, then a type 4 row. For example, two rooms give 100, devices, 4, 100,
     * devices, 4.
     */
    private void reAppendData() {
        mSceneEditBeanList.clear();
        if (mRoomList != null) {
            int roomSize = mRoomList.size();
            for (int i = 0; i < roomSize; i++) {
                Room room = mRoomList.get(i);
                appendRoomItem(room);
                appendDeviceItems(room.getRoomID());
                appendDrivingItem();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void appendRoomItem(Room room) {
        SceneEditBean bean1 = new SceneEditBean();
        bean1.setItemType(100);
        bean1.setItemName(room.getRoomName());
        mSceneEditBeanList.add(bean1);
    }

    /**
     * Each device goes to the first group whose check matches, so a type that is both open/close
     * and alarm goes to the open/close group. The five lists are recreated on every call, so after
     * a rebuild they hold only the last room's devices.
     */
    private void appendDeviceItems(int roomID) {
        openAndCloseDeviceList = new ArrayList<>();
        alarmDeviceList = new ArrayList<>();
        percentDeviceList = new ArrayList<>();
        functionDeviceList = new ArrayList<>();
        unknownDeviceList = new ArrayList<>();

        for (Device device : mAllDeviceList) {
            if (device.getRoomID() == roomID) {//同一个房间ID
                int devType = device.getDevType();
                if (DeviceTypeUtil.isOpenAndCloseDevice(devType)
                        || devType == 20 || devType == 34
                        || device.getDevType() == 104 || device.getDevType() == 49
                        ) {//保存闭合
                    openAndCloseDeviceList.add(device);
                } else if (DeviceTypeUtil.isAlarmDevice(devType)) {//普通设备，保存联动
                    alarmDeviceList.add(device);
                } else if (DeviceTypeUtil.isPercentDevice(devType)) {//普通设备，修改联动数值
                    percentDeviceList.add(device);
                } else if (DeviceTypeUtil.isFunctionDevice(devType)) {//功能性设备
                    functionDeviceList.add(device);
                } else {//未知设备，显示查看按钮
                    unknownDeviceList.add(device);
                }
            }
        }
        // A section is added only if it has devices: a type 101 header row with no device, then
        // one type 104 row per device. The operation starts at -1, meaning no linkage.
        if (openAndCloseDeviceList.size() > 0) {
            SceneEditBean item1 = new SceneEditBean();
            item1.setItemType(101);
            mSceneEditBeanList.add(item1);
            for (Device device : openAndCloseDeviceList) {
                SceneEditBean device_sceneEditBean_openAndClose = new SceneEditBean();
                device_sceneEditBean_openAndClose.setItemType(104);
                device_sceneEditBean_openAndClose.setDevice(device);
                device_sceneEditBean_openAndClose.setOperation(-1);
                // Every linkage is scanned and the last match wins. For example, linkages for
                // device 7 with status 1 and then status 0 leave the row's operation at 0.
                for (SceneLinkage sceneLinkage : mSceneLinkageList) {
                    if (sceneLinkage.getDeviceID() == device.getDevID()) {
                        device_sceneEditBean_openAndClose.setOperation(sceneLinkage.getStatus());
                    }
                }
                mSceneEditBeanList.add(device_sceneEditBean_openAndClose);
            }
        }
        if (alarmDeviceList.size() > 0) {
            SceneEditBean item2 = new SceneEditBean();
            item2.setItemType(102);
            mSceneEditBeanList.add(item2);
            for (Device device : alarmDeviceList) {
                SceneEditBean device_sceneEditBean_bof = new SceneEditBean();
                device_sceneEditBean_bof.setItemType(104);
                device_sceneEditBean_bof.setDevice(device);
                device_sceneEditBean_bof.setOperation(-1);
                for (SceneLinkage sceneLinkage : mSceneLinkageList) {
                    if (sceneLinkage.getDeviceID() == device.getDevID()) {
                        device_sceneEditBean_bof.setOperation(sceneLinkage.getStatus());
                    }
                }
                mSceneEditBeanList.add(device_sceneEditBean_bof);
            }
        }
        // A single type 103 header covers three groups, in this order: percent rows (105),
        // function rows (106) and unknown rows (108).
        if (percentDeviceList.size() > 0 || functionDeviceList.size() > 0 || unknownDeviceList.size() > 0) {
            SceneEditBean item3 = new SceneEditBean();
            item3.setItemType(103);
            mSceneEditBeanList.add(item3);
            for (Device device : percentDeviceList) {
                SceneEditBean device_sceneEditBean_percent = new SceneEditBean();
                device_sceneEditBean_percent.setItemType(105);
                device_sceneEditBean_percent.setDevice(device);
                device_sceneEditBean_percent.setOperation(-1);
                for (SceneLinkage sceneLinkage : mSceneLinkageList) {
                    if (sceneLinkage.getDeviceID() == device.getDevID()) {
                        device_sceneEditBean_percent.setOperation(sceneLinkage.getStatus());
                    }
                }
                mSceneEditBeanList.add(device_sceneEditBean_percent);
            }

            for (Device device : functionDeviceList) {
                SceneEditBean device_sceneEditBean_perimission = new SceneEditBean();
                device_sceneEditBean_perimission.setItemType(106);
                device_sceneEditBean_perimission.setDevice(device);
                device_sceneEditBean_perimission.setOperation(-1);
                for (SceneLinkage sceneLinkage : mSceneLinkageList) {
                    if (sceneLinkage.getDeviceID() == device.getDevID()) {
                        device_sceneEditBean_perimission.setOperation(sceneLinkage.getStatus());
                    }
                }
                mSceneEditBeanList.add(device_sceneEditBean_perimission);
            }
            //类型未知，添加查看按钮
            for (Device device : unknownDeviceList) {
                // Unknown devices never get a linkage status, so their operation stays -1, and
                // saveSceneLinkage always leaves them out.
                SceneEditBean device_sceneEditBean = new SceneEditBean();
                device_sceneEditBean.setItemType(108);
                device_sceneEditBean.setDevice(device);
                device_sceneEditBean.setOperation(-1);
                mSceneEditBeanList.add(device_sceneEditBean);
            }
        }
    }

    private void appendDrivingItem() {
        SceneEditBean bean4 = new SceneEditBean();
        // This row has no device, so saveSceneLinkage skips it when it collects linkages.
        bean4.setItemType(4);
        mSceneEditBeanList.add(bean4);
    }

    private void deleteScene() {
        LoadingUtil.showLoadingDialog(getContext(), false);
        // On success, the page posts EventData code 3, the same event posted after a rename, and
        // pops itself. On failure, the page stays open and shows the error text for the code.
        AreaNetClient.deleteScene(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mScene.getSceneID(), new DeleteSceneCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                showShort("删除成功");
                EventBus.getDefault().post(new EventData<>(3, null));
                pop();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LoadingUtil.stopLoadingDialog();
                showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
            }
        });
    }

    /**
     * Saving is refused while a custom key search is running, after one has failed, or when there
     * are no devices. Otherwise, each device row with an operation other than -1 becomes one
     * SceneLinkage, and the whole list is sent for this scene.
     */
    private void saveSceneLinkage() {
        if (isSearchingCustom) {
            showShort("正在查找自定义按键，请稍后");
            return;
        }
        if (isSearchingCustomFail) {
            showShort("查找自定义按键失败，请刷新");
            return;
        }
        if (mAllDeviceList == null || mAllDeviceList.size() == 0) {//设备数据为空时不进行保存
            showShort("无设备");
            return;
        }
        List<SceneLinkage> list = new ArrayList<>();
        List<SceneEditBean> normalDevices = new ArrayList<>();//普通设备
        List<SceneEditBean> specialDevices = new ArrayList<>();//类型27和102的设备

        // Header rows, room rows and type 4 rows have no device, so only device rows are split
        // here.
        for (SceneEditBean sceneEditBean : mSceneEditBeanList) {
            Device device = sceneEditBean.getDevice();
            if (device != null) {
                if (device.getDevType() == 27
                        || device.getDevType() == 102) {//类型27、102的设备放在最后添加
                    specialDevices.add(sceneEditBean);
                } else {//其它设备正常处理
                    normalDevices.add(sceneEditBean);
                }
            }
        }


        // This loop and the next build the same kind of linkage; they differ only in order. For
        // example, rows for types 3, 27 and 8 produce linkages in the order 3, 8, 27.
        for (SceneEditBean sceneEditBean : normalDevices) {
            Device device = sceneEditBean.getDevice();
            if (device != null) {
                if (sceneEditBean.getOperation() != -1) {//操作值不为-1直接添加联动
                    SceneLinkage sceneLinkage = new SceneLinkage();
                    sceneLinkage.setDeviceID(device.getDevID());
                    // The remote ID is set to the device ID as well, the same way in both loops.
                    sceneLinkage.setRemoteID(device.getDevID());
                    sceneLinkage.setStatus(sceneEditBean.getOperation());
                    sceneLinkage.setSceneID(mScene.getSceneID());
                    list.add(sceneLinkage);
                }
            }
        }
        //处理类型27和102的设备
        for (SceneEditBean sceneEditBean : specialDevices) {
            Device device = sceneEditBean.getDevice();
            if (device != null) {
                if (sceneEditBean.getOperation() != -1) {//操作值不为-1直接添加联动
                    SceneLinkage sceneLinkage = new SceneLinkage();
                    sceneLinkage.setDeviceID(device.getDevID());
                    sceneLinkage.setRemoteID(device.getDevID());
                    sceneLinkage.setStatus(sceneEditBean.getOperation());
                    sceneLinkage.setSceneID(mScene.getSceneID());
                    list.add(sceneLinkage);
                }
            }
        }
        LogUtil.d(TAG, "saveSceneLinkage: " + list);
        LoadingUtil.showLoadingDialog(getContext(), false);
        // The list can be empty when every row is -1; it is still sent. The rows are not reloaded
        // after a successful save.
        AreaNetClient.setSceneLinkage(machine.getAreaIP(), machine.getDevicePwd(), mScene.getSceneID(), list, new SetSceneLinkageCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                showShort("保存成功");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LoadingUtil.stopLoadingDialog();
                showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
            }
        });
    }

    private void editSceneName() {
        // The dialog makes the rename request itself. The callback only updates the local scene
        // name and the title, then posts the same event code 3 as a delete.
        EditSceneNameDialog editSceneNameDialog = new EditSceneNameDialog(getContext(), machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), mScene, new EditSceneNameDialog.EditSceneCallBack() {
            @Override
            public void onChangeSuccess(String newSceneName) {
                mScene.setName(newSceneName);
                toolBal.setTitle(newSceneName);
                EventBus.getDefault().post(new EventData<>(3, null));
            }
        });
        editSceneNameDialog.show();
    }

    /**
     * The toolbar buttons are matched by their runtime IDs, while the delete and save buttons are
     * matched by their layout IDs. Delete always asks for confirmation first, and cancelling does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (vId == R.id.btn_deleteScene) {
            showTipDialog("确定删除该情景吗?", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    deleteScene();
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (vId == R.id.btn_saveScene) {
            saveSceneLinkage();
        } else if (vId == toolBal.getTitleIcon().getId()) {
            editSceneName();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    /**
     * This is exposed through ISceneEdit; the adapter was given this fragment in initAdapter and
     * can read whether a custom key search is running.
     */
    @Override
    public boolean isSearchingCustom() {
        return isSearchingCustom;
    }
}
