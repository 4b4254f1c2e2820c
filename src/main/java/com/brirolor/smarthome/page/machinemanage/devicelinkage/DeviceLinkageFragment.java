/*
 * Shows the device-linkage rules of one machine's area network in a pull-to-refresh list, and
 * opens a dialog to add or edit them. refresh chains three AreaNetClient queries: devices, then
 * scenes, then linkages. Only when the last one succeeds are all three results stored and
 * searchDataSuccess called, which keeps the linkable devices and builds the DeviceLinkageBean rows
 * the adapter shows. A failure in any query ends in searchDataFail. EditDeviceLinkageDialog
 * receives the filtered device list and the scene list, and after a change it posts EventData
 * action 12, which makes event run refresh again.
 */
package com.brirolor.smarthome.page.machinemanage.devicelinkage;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.SearchDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  设备联动
 */

public class DeviceLinkageFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, IEditDeviceLinkage {

    /**
     * Its left button pops this fragment and its right button opens the add dialog; both are
     * routed through onClick.
     */
    private CustomToolBar toolBal;

    private SwipeRefreshLayout srl;
    private RecyclerView rcv;
    /**
     * The adapter is given the same list object that searchDataSuccess clears and refills in place
     * before calling notifyDataSetChanged.
     */
    private DeviceLinkageAdapter mAdapter;


    /**
     * Read from the arguments in onBindView; its area IP and device number address every
     * AreaNetClient query.
     */
    private Machine machine;

    /** 联动设备列表 */
    private List<DeviceLinkageBean> mDeviceLinkageBeanList = new ArrayList<>();

    /** 区域内所有可被联动的设备列表 */
    private List<Device> mCanDeviceList;

    /** 所有设备 */
    private List<Device> mAllDeviceList;

    /** 设备联动列表 */
    private List<DeviceLinkage> mDeviceLinkageList;

    /** 情景列表 */
    private List<Scene> mSceneList;

    /**
     * The machine is stored under the "machine" key that onBindView reads back, so the fragment
     * must be created through this method.
     */
    public static DeviceLinkageFragment newInstance(Machine machine) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("machine", machine);
        DeviceLinkageFragment fragment = new DeviceLinkageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_linkage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // A fragment built without newInstance has no arguments, and this line would throw a
        // NullPointerException.
        machine = (Machine) getArguments().getSerializable("machine");

        initViews();
        initListeners();
        // The first load shows the loading dialog; pull-to-refresh passes false because the swipe
        // indicator is already showing.
        refresh(true);
    }

    private void initViews() {

        toolBal = findView(R.id.toolBal);
        srl = findView(R.id.srl);
        rcv = findView(R.id.rcv_homenet);

        initAdapter();
    }

    private void initAdapter() {

        mAdapter = new DeviceLinkageAdapter(getContext(), this, mDeviceLinkageBeanList);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(mAdapter);
    }

    private void initListeners() {

        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl.setOnRefreshListener(this);
    }

    private void refresh(boolean showLoading) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }

        AreaNetClient.searchDevice(machine.getAreaIP(), machine.getDeviceNum(),
                machine.getDevicePwd(), new SearchDeviceListCallBack() {
            @Override
            public void onSuccess(List<Device> deviceList) {
                // Each later query starts inside the previous one's success callback, so the three
                // results are collected before any field is written.
                if (isAlive()) {

                    // 获取情景列表
                    AreaNetClient.searchScene(machine.getAreaIP(), machine.getDeviceNum(),
                            machine.getDevicePwd(), new SearchSceneCallBack() {
                                @Override
                                public void onSuccess(List<Scene> sceneList, int SceneType) {

                                    // 获取设备联动列表
                                    AreaNetClient.searchDeviceLinkage(machine.getAreaIP(), machine.getDeviceNum(),
                                            machine.getDevicePwd(), new SearchDeviceLinkageCallBack() {
                                                @Override
                                                public void onSuccess(List<DeviceLinkage> list) {
                                                    if (isAlive()) {

                                                        // All three fields are assigned together, so
                                                        // searchDataSuccess always works on lists from the
                                                        // same refresh.
                                                        mSceneList = sceneList;
                                                        mAllDeviceList = deviceList;
                                                        mDeviceLinkageList = list;

                                                        searchDataSuccess();
                                                    }
                                                }

                                                @Override
                                                public void onFail(int i, String msg) {
                                                    searchDataFail(msg);
                                                }
                                            });

                                }

                                @Override
                                public void onFail(int i, String msg) {
                                    searchDataFail(msg);
                                }
                            });
                }
            }

            @Override
            public void onFail(int i, String msg) {
                searchDataFail(msg);
            }
        });
    }

    /**
     * Shared failure path for all three queries. It stops both the loading dialog and the swipe
     * indicator, whichever one was showing. It does nothing once the fragment is no longer alive.
     */
    private void searchDataFail(String msg) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            srl.setRefreshing(false);
            showShort("获取失败: " + msg);
        }
    }

    private synchronized void searchDataSuccess() {
        mDeviceLinkageBeanList.clear();
        // A new list is created on every refresh, so a dialog opened earlier keeps the device list
        // it was given.
        mCanDeviceList = new ArrayList<>();

        // If either list is null, the rows end up empty, but the adapter is still notified and
        // both indicators are stopped.
        if (mAllDeviceList != null && mDeviceLinkageList != null) {

            // 过滤不可联动的设备
            for (Device device : mAllDeviceList) {
                if (DeviceTypeUtil.isCanDeviceLinkage(device.getDevType())) {
                    mCanDeviceList.add(device);
                }
            }

            // 联动数据适配
            Log.d(TAG, "searchDataSuccess: " + mDeviceLinkageList);
            // Each linkage becomes one row for the first linkable device with the same ID. For
            // example, a linkage with devID 5 and linkable devices [3, 5] produces a row named
            // after device 5. A linkage whose device is not linkable or is not found produces no
            // row.
            for (DeviceLinkage deviceLinkage : mDeviceLinkageList) {
                for (Device device : mCanDeviceList) {
                    if (deviceLinkage.getDevID() == device.getDevID()) {
                        DeviceLinkageBean deviceLinkageBean = new DeviceLinkageBean();
                        deviceLinkageBean.setDeviceLinkage(deviceLinkage);
                        deviceLinkageBean.setDeviceName(device.getName());
                        deviceLinkageBean.setDeviceType(device.getDevType());

                        if (mSceneList != null) {
                            for (Scene scene : mSceneList) {
                                // There is no break here. If several scenes share an ID, the last
                                // one's name is used; if none matches, the scene name stays unset.
                                if (scene.getSceneID() == deviceLinkage.getSceneID()) {
                                    deviceLinkageBean.setSceneName(scene.getName());
                                }
                            }
                        }

                        mDeviceLinkageBeanList.add(deviceLinkageBean);
                        break;
                    }
                }
            }
        }

        mAdapter.notifyDataSetChanged();

        // 数据刷新完成
        LoadingUtil.stopLoadingDialog();
        srl.setRefreshing(false);
    }

    @Override
    public void onEdit(int position) {
        // position indexes the same list the adapter displays, and the dialog receives the current
        // linkable device and scene lists.
        DeviceLinkageBean deviceLinkageBean = mDeviceLinkageBeanList.get(position);
        EditDeviceLinkageDialog dialog = new EditDeviceLinkageDialog(getContext(), machine,
                deviceLinkageBean, mCanDeviceList, mSceneList);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // mCanDeviceList stays null until the first successful load, so pressing the button
            // before that also shows the tip.
            if (mCanDeviceList == null || mCanDeviceList.size() == 0) {
                showTipDialog("无可联动设备，请先添加设备", new TipDialog.TipClickCallBack() {
                    // Both callbacks are empty; the dialog only informs the user.
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                EditDeviceLinkageDialog dialog = new EditDeviceLinkageDialog(getContext(),
                        machine, null, mCanDeviceList, mSceneList);
                dialog.show();
            }
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventData eventData) {

        // Action 12 is posted by EditDeviceLinkageDialog.requestSuccess after an add, edit or
        // delete. ThreadMode.MAIN delivers it on the main thread, so the reload can touch the
        // views.
        switch (eventData.eventAction) {
            // 设备联动列表需要刷新
            case 12:
                refresh(true);
                break;
        }
    }

}
