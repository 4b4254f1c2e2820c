/*
 * Shows the devices of one host machine grouped by room, with one scrolling tab and one pager page
 * per room. refresh asks the host for all rooms and devices; searchDataSuccess then splits the
 * devices by room, rebuilds the tabs, and rebuilds or updates the page fragments, keeping the
 * selected tab when it still exists. The room list, the per-room device groups and the page
 * fragment list are kept index-aligned, so page i shows room i. The toolbar's right button puts
 * the host into add-device mode, and an EventBus event with action 2, posted by a page after an
 * edit, triggers a full reload.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.ToAddDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.ToQuitAddDeviceStatusCallBack;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.scrolltabview.OnTabChangeListener;
import com.brirolor.smarthome.ui.scrolltabview.RcvScrollTabView2;
import com.brirolor.smarthome.ui.scrolltabview.TabViewPager;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主机设备管理界面
 */

public class DeviceManageFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled in place by refresh with clear and addAll, so the same list instances keep being
     * handed to the page fragments.
     */
    private List<Room> mRoomList = new ArrayList<>();
    private List<Device> mDeviceList = new ArrayList<>();
    /**
     * One inner list per entry of mRoomList, in the same order; rebuilt from scratch by
     * reAppendDevices on every load.
     */
    private List<List<Device>> mDeviceListGroupByRoom = new ArrayList<>();
    //　数量必须和上面一样
    private List<DeviceManageListPageFragment> pageFragmentList = new ArrayList<>();

    private RcvScrollTabView2 mScrollTab;
    private TabViewPager mViewPager;
    private SwipeRefreshLayout srl_deviceManage;
    private CustomToolBar toolBal;
    private Machine machine;

    /**
     * The machine is stored under the key "equipment", which getBundleData reads back in
     * onBindView.
     */
    public static DeviceManageFragment newInstance(Machine machine) {
        Bundle args = new Bundle();
        args.putSerializable("equipment", machine);
        DeviceManageFragment fragment = new DeviceManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getBundleData(Bundle bundle) {
        machine = (Machine) bundle.getSerializable("equipment");
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_manage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        getBundleData(getArguments());

        initViews();
        initListeners();

        // A filled room list means the view is being rebuilt for an instance that kept its data,
        // so the pages are rebuilt from memory; otherwise the first load goes to the host with a
        // loading dialog.
        if (mRoomList.size() > 0){
            searchDataSuccess();
        }else {
            refresh(true);
        }
    }

    private void initViews() {
        srl_deviceManage = (SwipeRefreshLayout) findView(R.id.srl_deviceManage);
        mScrollTab = (RcvScrollTabView2) findView(R.id.scrollTab);
        mViewPager = (TabViewPager) findView(R.id.viewPager);
        toolBal = (CustomToolBar) findView(R.id.toolBal);

        initViewPager();
    }

    private void initViewPager() {
        // The pager is wired to the tab view, the swipe layout and the child fragment manager
        // before any data arrives; later loads only swap the fragment list and notify.
        mViewPager.setScrollTabView(mScrollTab).
                setSwipeRefreshLayout(srl_deviceManage).
                setFragmentManager(getChildFragmentManager()).
                setFragment(pageFragmentList).
                build();
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_deviceManage.setOnRefreshListener(this);
        mScrollTab.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChange(int oldPosition, int newPosition) {
                // The tab change reaches the pager only when that page exists and is not already
                // showing, so selecting a tab beyond the loaded pages is ignored.
                if (mViewPager != null){
                    if (mViewPager.getItemCount() > newPosition && mViewPager.getCurrentItem() != newPosition) {
                        mViewPager.setCurrentItem(newPosition);
                    }
                }
            }
        });
    }

    /**
     * 刷新设备列表
     */
    private void refresh(boolean showLoadingDialog){
        // The first load and the EventBus reload pass true; pull-to-refresh and the add-mode
        // reloads pass false.
        if (showLoadingDialog)
            LoadingUtil.showLoadingDialog(getContext());
        AreaNetClient.searchDeviceAndRoom(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(),
                new SearchDeviceAndRoomListCallBack() {
                    @Override
                    public void onSuccess(List<Device> deviceList, List<Room> roomList) {
                        // Results are applied only while isAlive() is true, since the reply
                        // arrives asynchronously and may come after the fragment is gone.
                        if (isAlive()) {
                            mRoomList.clear();
                            mRoomList.addAll(roomList);
                            mDeviceList.clear();
                            mDeviceList.addAll(deviceList);
                            searchDataSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (isAlive()) {
                            // Failure stops both progress indicators, whichever one was showing,
                            // and leaves the previous rooms and devices on screen.
                            LoadingUtil.stopLoadingDialog();
                            srl_deviceManage.setRefreshing(false);
                            showShort("获取失败: " + msg);
                        }
                    }
                });
    }

    /**
     *  获取设备数据成功回调
     */
    private void searchDataSuccess() {
        // Read before refreshTopTab clears the tabs, so it still holds the page the user was on.
        int currentPageIndex = mScrollTab.getPosition(); // 记住当前tab选中的页码
        reAppendDevices(); // 重新分配设备
        refreshTopTab(); // 刷新头部房间tab
        refreshViewPager(); // 刷新子页面
        // 判断tab选中位置
        if (mRoomList.size() > 0){
            if (currentPageIndex <= 0 || mRoomList.size() <= currentPageIndex) {
                mScrollTab.setSelectedPosition(0);
            }else {
                mScrollTab.setSelectedPosition(currentPageIndex);
            }
        }

        LoadingUtil.stopLoadingDialog();
        srl_deviceManage.setRefreshing(false);
    }

    /**
     *  重新删选,分配每个房间的设备
     */
    private void reAppendDevices() {
        mDeviceListGroupByRoom.clear();

        if (mRoomList != null){
            for (Room room : mRoomList) {
                List<Device> deviceList = new ArrayList<>();
                if (mDeviceList != null){
                    for (Device device : mDeviceList) {
                        // Devices are matched to rooms by room ID; a device whose room ID matches
                        // no room lands in no group and appears on no page.
                        if (device.getRoomID() == room.getRoomID()) {
                            // When the machine type is an RF-controlled gateway, devices of type 5
                            // are left out of every room.
                            if (MachineTypeUtil.isGatewayControledByRF(machine.getDeviceType())) { // 射频网关下过滤类型为5的设备
                                if (device.getDevType() != 5) {
                                    deviceList.add(device);
                                }
                            } else {
                                deviceList.add(device);
                            }
                        }
                    }
                }
                // 此时无论如果，deviceList肯定不为空
                mDeviceListGroupByRoom.add(deviceList);
            }
        }
    }

    /**
     *  刷新头部房间tab
     */
    private void refreshTopTab() {
        // Tabs are always cleared and re-added in room order, so tab i names room i.
        mScrollTab.clearTab();
        if (mRoomList != null && mRoomList.size() > 0) { // 添加新数据
            for (Room room : mRoomList) {
                mScrollTab.addTab(room.getRoomName());
            }
        }
        mScrollTab.notifyDataSetChange();
    }

    /**
     *  重新创建fragment
     */
    private void refreshViewPager (){
        int roomCount = mRoomList.size();
        int fragmentCount = pageFragmentList.size();
        DeviceManageListPageFragment fragment;
        // A changed room count recreates every page; an equal count keeps the existing fragments
        // and hands fragment i room i's new data. Example: 4 rooms before and 4 now reuses all
        // four pages, while 4 before and 5 now builds five new ones.
        if (roomCount != fragmentCount){
            pageFragmentList.clear();
            if (mRoomList != null && mRoomList.size() > 0){
                for (int i = 0; i < mRoomList.size(); i++) {
                    fragment = DeviceManageListPageFragment.newInstance(
                            machine,
                            mRoomList.get(i),
                            mRoomList,
                            mDeviceListGroupByRoom.get(i),
                            mDeviceList);
                    pageFragmentList.add(fragment);
                }
            }
            mViewPager.setFragment(pageFragmentList);
            mViewPager.notifyDataSetChanged();
        }else {
            for (int i = 0; i < pageFragmentList.size(); i++) {
                fragment = pageFragmentList.get(i);
                fragment.refreshData(
                        machine,
                        mRoomList.get(i),
                        mRoomList,
                        mDeviceListGroupByRoom.get(i),
                        mDeviceList);
            }
            mViewPager.notifyDataSetChanged();
        }
    }

    /**
     * 进入添加状态
     */
    private void toAddStatus() {
        LoadingUtil.showLoadingDialog(getContext());
        AreaNetClient.toAddDeviceStatus(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(),
                new ToAddDeviceStatusCallBack() {
                    @Override
                    public void onSuccess() {
                        AVLoadingUtil.stopLoading();
                        // 监听添加设备callback
                        AreaNetClient.startListenAddDevice(new AddDeviceCallBack() {
                            @Override
                            public void onSuccess(Device device) {
                                if (isAlive()) {
                                    showShort("添加" + (device == null ? "" : device.getName()) + "成功");
                                    mScrollTab.setSelectedPosition(0);
                                    refresh(false);
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                showShort("添加失败:" + SmartHomeAreaUtil.getErrMsg(code));
                            }
                        });

                        // Both buttons leave add mode; only the confirm button also selects the
                        // first tab and reloads the list.
                        showTipDialog("主机已进入添加设备状态，请操作设备进行添加", false, "退出", "完成",
                                new TipDialog.TipClickCallBack() {
                                    @Override
                                    public void onConfirm() {
                                        if (isAlive()) {
                                            quiteAddStatus(machine);
                                            mScrollTab.setSelectedPosition(0);
                                            refresh(false);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        quiteAddStatus(machine);
                                    }
                                });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShort("进入添加设备状态失败:" + SmartHomeAreaUtil.getErrMsg(code));
                        AVLoadingUtil.stopLoading();
                    }
                });
    }

    /**
     *  退出添加状态
     */
    private void quiteAddStatus(Machine machine) {
        // The add-device listener is stopped locally first, then the host is asked to leave add
        // mode; a successful reply needs no further action.
        AreaNetClient.stopListenAddDevice();
        AreaNetClient.toQuitAddDeviceStatus(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(),
                new ToQuitAddDeviceStatusCallBack() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        showShort("退出添加设备状态失败:" + SmartHomeAreaUtil.getErrMsg(code));
                    }
                });
    }

    //------------------------- 点击监听回调/数据变更回调 ---------------------------

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are told apart by comparing the view ID with the toolbar buttons' IDs: left goes
        // back, right enters add mode.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()){
            toAddStatus();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    //------------------------- EventBus回调 ---------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData event) {
        int eventFlag = event.eventAction;
        // Action 2 is what the page fragments post after a device is edited; it reloads everything
        // from the host with a loading dialog.
        if (eventFlag == 2){ // 收到需要刷新数据的请求
           refresh(true);
        }
    }
}
