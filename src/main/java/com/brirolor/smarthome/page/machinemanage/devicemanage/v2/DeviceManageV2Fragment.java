/*
 * Shows a machine's devices grouped by room, with one top tab and one pager page per room. refresh
 * asks the machine's V2 client for rooms and then devices, and replaces the stored lists.
 * searchDataSuccess then regroups the devices by room id, rebuilds the tabs, creates or updates
 * the page fragments, and restores the selected tab. Tab changes move the view pager.
 * Pull-to-refresh, cancelling the add-device dialog, a device registering in add mode and an
 * EventBus event with action 2 all lead back to refresh. toAddStatus and quiteAddStatus switch the
 * host into and out of add-device mode.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnDeviceRegistedListener;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.adddevice.AddDeviceDialog;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.VpSwipeRefreshLayout;
import com.brirolor.smarthome.ui.scrolltabview.OnTabChangeListener;
import com.brirolor.smarthome.ui.scrolltabview.RcvScrollTabView2;
import com.brirolor.smarthome.ui.scrolltabview.TabViewPager;
import com.brirolor.smarthome.util.DeviceUtil;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceManageV2Fragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private VpSwipeRefreshLayout srl_deviceManage;
    private RcvScrollTabView2 mScrollTab;
    private TabViewPager mViewPager;
    private CustomToolBar toolBal;


    /**
     * Read from the arguments in onBindView; its ip and port select the V2 client used for every
     * query and command.
     */
    private Machine machine;

    /**
     * Room order sets tab order and page order; index i here matches index i in
     * mDeviceListGroupByRoom and pageFragmentList.
     */
    private List<Room> mRoomList = new ArrayList<>();
    private List<Device> mDeviceList = new ArrayList<>();
    //List<Device> 对应 Room
    private List<List<Device>> mDeviceListGroupByRoom = new ArrayList<>();

    /**
     * The same list instance is given to the view pager at build time, then filled and set again
     * by refreshViewPager.
     */
    private List<DeviceManageListPageV2Fragment> pageFragmentList = new java.util.ArrayList<>();
    /**
     * Holds the entranceType passed to newInstance and is passed on unchanged to every page
     * fragment.
     */
    private int dtid;

    /**
     * des: 创建V2Frgment实例
     */
    public static DeviceManageV2Fragment newInstance(Machine machine, int entranceType) {
        // The keys "machine" and "dtid" must match the ones onBindView reads back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("machine", machine);
        bundle.putInt("dtid", entranceType);
        DeviceManageV2Fragment fragment = new DeviceManageV2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_manage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        machine = (Machine) getArguments().getSerializable("machine");
        dtid = getArguments().getInt("dtid");
        initViews();
        initListeners();
        // If mRoomList already holds rooms from an earlier load, the UI is rebuilt from them
        // without a query; otherwise the first load runs with the loading dialog.
        if (mRoomList.size() > 0) {
            searchDataSuccess();
        } else {
            refresh(true);
        }
    }


    /**
     * des:初始化布局
     */
    private void initViews() {
        srl_deviceManage = (VpSwipeRefreshLayout) findView(R.id.srl_deviceManage);
        mScrollTab = (RcvScrollTabView2) findView(R.id.scrollTab);
        mViewPager = (TabViewPager) findView(R.id.viewPager);
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        initViewPager();
    }

    /**
     * des:初始化viewpager
     */
    private void initViewPager() {
        // pageFragmentList is still empty here; refreshViewPager fills it once data arrives.
        mViewPager
                .setScrollTabView(mScrollTab)
                .setSwipeRefreshLayout(srl_deviceManage)
                .setFragmentManager(getChildFragmentManager())
                .setFragment(pageFragmentList)
                .build();
    }


    /**
     * des:初始化监听
     */
    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_deviceManage.setOnRefreshListener(this);
        mScrollTab.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChange(int fPosition, int xPosition) {
                // Ignores tab indexes past the pager's page count, for example while tabs have
                // been rebuilt but pages have not, and skips setCurrentItem when that page is
                // already showing.
                if (mViewPager != null && mViewPager.getItemCount() > xPosition) {
                    if (mViewPager.getCurrentItem() != xPosition) {
                        mViewPager.setCurrentItem(xPosition);
                    }
                }
            }
        });

    }


    /**
     * @param isCreate true：创建页面获取数据时执行(需要显示加载动画)
     *                 false：更新(父界面刷新)：已有数据的情况下
     * des:搜索房间和设备
     */
    private void refresh(boolean isCreate) {
        // If there is no client for the machine's ip and port, refresh only stops the swipe
        // spinner and reports the failure.
        final V2Client v2Client = TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort());
        if (v2Client != null) {
            // The loading dialog is shown only on a creating load; swipe refreshes rely on the
            // layout's own spinner.
            if (isCreate && isAlive()) {
                LoadingUtil.showLoadingDialog(getContext());
            }
            // Devices are requested only after rooms succeed, so both lists are replaced together;
            // a failure at either step stops the dialog and the spinner and shows the error
            // message.
            v2Client.searchRoom(new OnSearchRoomCallBack() {
                @Override
                public void onSuccess(final List<Room> roomList) {
                    v2Client.searchDevice(
                            createSearchConfig(),
                            new OnSearchDeviceCallBack() {
                                @Override
                                public void onSuccess(final List<Device> deviceList) {
                                    // The callback can arrive after the fragment is gone, so state
                                    // and views are touched only while it is alive. clear plus
                                    // addAll keeps the list instances already handed to the page
                                    // fragments.
                                    if (isAlive()) {
                                        mRoomList.clear();
                                        mRoomList.addAll(roomList);
                                        mDeviceList.clear();
                                        mDeviceList.addAll(deviceList);
                                        DeviceUtil.filterFromDevice(mDeviceList);
                                        searchDataSuccess();
                                    }
                                }

                                @Override
                                public void onFail(int errorNo, String errorMessage) {
                                    if (isAlive()) {
                                        LoadingUtil.stopLoadingDialog();
                                        srl_deviceManage.setRefreshing(false);
                                        showShort("获取失败: " + errorMessage);
                                    }
                                }
                            }
                    );
                }

                @Override
                public void onFail(int errorNo, String errorMessage) {
                    if (isAlive()) {
                        LoadingUtil.stopLoadingDialog();
                        srl_deviceManage.setRefreshing(false);
                        showShort("获取失败: " + errorMessage);
                    }
                }
            });
        } else if (isAlive()) {
            srl_deviceManage.setRefreshing(false);
            showShort("获取失败");
        }
    }

    private SearchDeviceConfig createSearchConfig() {
        // Sets three inclusion flags on the device search used by refresh.
        SearchDeviceConfig config = new SearchDeviceConfig();
        config.setWithFromDevice(true);
        config.setWithTempDevice(true);
        config.setWithNeedSetCountDevice(true);
        return config;
    }


    /**
     * 设备和房间的数据更新成功：
     */
    private void searchDataSuccess() {
        // The selected tab is read before refreshTopTab clears the tabs, so it can be restored
        // afterwards.
        int position = mScrollTab.getPosition();
        reAppendDevices();//重新分装设备数据
        refreshTopTab();  //刷新顶部tab
        refreshViewPager();//刷新列表界面数据
        if (mRoomList.size() > 0) {
            // Restores the old tab only while it still exists. For example, if tab 2 was selected
            // and 3 rooms come back, it stays on 2; if only 2 rooms come back, it falls back to 0.
            if (position > 0 && mRoomList.size() > position) {
                mScrollTab.setSelectedPosition(position); //刷新之前的位置
            } else {
                mScrollTab.setSelectedPosition(0);
            }
        }
        // Called even when no dialog was shown, so every load path ends with the dialog and the
        // spinner stopped.
        LoadingUtil.stopLoadingDialog();
        srl_deviceManage.setRefreshing(false);
    }

    /**
     * des:对设备按设备所在的房间分类
     */
    private void reAppendDevices() {
        // Rebuilt in room order; a room with no devices still gets an empty list so that indexes
        // stay aligned with mRoomList.
        mDeviceListGroupByRoom.clear();          //页面绑定的数据
        if (mRoomList != null) {
            for (Room room : mRoomList) {
                List<Device> temp = new ArrayList<>();
                if (mDeviceList != null) {

                    //遍历比较房间id
                    for (Device device : mDeviceList) {
                        // A device whose room id matches no room is placed in no group.
                        if (device.getRoomID() == room.getId()) {
                            temp.add(device);
                        }
                    }
                }
                mDeviceListGroupByRoom.add(temp);
            }
        }
    }


    /**
     * des:刷新顶部房间名字tab
     */
    private void refreshTopTab() {
                 /*顶部tabLayout的tabView创建*/
        mScrollTab.clearTab();
        if (mRoomList != null && mRoomList.size() > 0) {
            for (Room room : mRoomList) {
                mScrollTab.addTab(room.getRoomName());
            }
        }
        // Notifies even when no rooms were added, so the old tabs disappear.
        mScrollTab.notifyDataSetChange();
    }


    private void refreshViewPager() {
        // Fragments are recreated only when the room count changes. With an equal count, fragment
        // i gets room i's new data through refreshData; for example, 3 renamed rooms update the 3
        // existing pages in place.
        if (mRoomList.size() != pageFragmentList.size()) {
            pageFragmentList.clear();
            if (mRoomList.size() > 0) {
                for (int i = 0, size = mRoomList.size(); i < size; i++) {

                    DeviceManageListPageV2Fragment fragment =
                            DeviceManageListPageV2Fragment.newInstance(
                                    mRoomList.get(i),
                                    machine,
                                    dtid,
                                    mRoomList,
                                    mDeviceListGroupByRoom.get(i),
                                    mDeviceList);
                    pageFragmentList.add(fragment);
                }
            }
            mViewPager.setFragment(pageFragmentList);
            mViewPager.notifyDataSetChanged();
        } else {
            for (int i = 0, size = pageFragmentList.size(); i < size; i++) {
                DeviceManageListPageV2Fragment fragment = pageFragmentList.get(i);
                fragment.refreshData(mRoomList.get(i), mRoomList, mDeviceListGroupByRoom.get(i), mDeviceList);
            }
            mViewPager.notifyDataSetChanged();
        }
    }


    /**
     * des: 进入设备添加状态
     */
    private void toAddStatus() {
        // The room id comes from the page being shown, or 0 when there are no rooms.
        long createRoomID = mRoomList.size() > 0 ? mRoomList.get(mViewPager.getCurrentItem()).getId() : 0;
        LoadingUtil.showLoadingDialog(getContext());
        final V2Client v2Client = TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort());
        // Type 1 asks the host to enter add-device mode for that room.
        v2Client.operateZigbeeStatus(
                /*操作类型：1:进入添加设备状态 2:退出添加设备状态*/
                1,
                createRoomID,
                new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        // The registration listener is installed only after the host confirms add
                        // mode. Each registered device shows a toast, selects tab 0 and reloads
                        // without the loading dialog.
                        v2Client.setDeviceRegistedListener(new OnDeviceRegistedListener() {
                            @Override
                            public void onDeviceRegisted(Device device) {
                                if (isAlive()) {
                                    showShort("添加" + (device == null ? "" : device.getDevName()) + "成功");
                                    mScrollTab.setSelectedPosition(0);
                                    refresh(false);
                                }
                            }
                        });
                        // "完成" (confirm) leaves add mode and reloads from tab 0; "退出" (cancel)
                        // only leaves add mode.
                        showTipDialog("主机已进入添加设备状态，请操作设备进行添加",
                                false, "退出", "完成", new TipDialog.TipClickCallBack() {
                                    @Override
                                    public void onConfirm() {
                                        if (isAlive()) {
                                            quiteAddStatus();
                                            mScrollTab.setSelectedPosition(0);
                                            refresh(false);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        quiteAddStatus();
                                    }
                                });


                    }

                    @Override
                    public void onFail(int errorNo, String errorMessage) {
                        showShort("进入添加设备状态失败:" + errorMessage);
                        LoadingUtil.stopLoadingDialog();
                    }
                }
        );
    }

    private void quiteAddStatus() {
        // The room id is computed again from the current page, as in toAddStatus.
        long createRoomID = mRoomList.size() > 0 ? mRoomList.get(mViewPager.getCurrentItem()).getId() : 0;
        final V2Client v2Client = TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort());
        // The listener is removed before the exit request, so later registrations no longer
        // trigger reloads.
        v2Client.setDeviceRegistedListener(null);
        // Type 2 asks the host to leave add-device mode; success needs no action.
        v2Client.operateZigbeeStatus(
                /*操作类型：1:进入添加设备状态 2:退出添加设备状态*/
                2,
                createRoomID,
                new OnControlCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(int errorNo, String errorMessage) {
                        showShort("退出添加设备状态失败:" + errorMessage);
                    }
                }
        );

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The clicked view is identified by comparing its id with the toolbar buttons' ids.
        if (id == toolBal.getLeftBtn().getId()) {// 返回
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {// 新建
            // Passes the room on the current page, or null when there are no rooms, to the
            // add-device dialog.
            Room currentRoom = mRoomList.size() > 0 ? mRoomList.get(mViewPager.getCurrentItem()) : null;
            AddDeviceDialog dialog = new AddDeviceDialog(getContext(), machine, mRoomList, currentRoom);
            // Cancelling the dialog reloads rooms and devices with the loading dialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    refresh(true);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    /**
     * Runs on the main thread; only eventAction 2 causes a full reload with the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData message) {
        if (message.eventAction == 2) {
            refresh(true);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
