/*
 * Shows the infrared remotes of one gateway, the Machine passed in the arguments, with one tab and
 * one list page per room. refresh asks AreaNetClient for devices and rooms and keeps only infrared
 * devices, turned into Remote objects. searchDataSuccess then groups them by room, rebuilds the
 * tabs, and either rebuilds or updates the pages. mRoomList, mDeviceListGroupByRoom, the tabs and
 * pageFragmentList are aligned by index, so entry i of each belongs to room i. Event bus messages
 * either open a learn page for a remote or reload the data.
 */
package com.brirolor.smarthome.page.machinemanage.infraredmanager;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredAirLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredBgMusicLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredCustomLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredTopBoxLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredTvLearnFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.scrolltabview.OnTabChangeListener;
import com.brirolor.smarthome.ui.scrolltabview.RcvScrollTabView2;
import com.brirolor.smarthome.ui.scrolltabview.TabViewPager;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：红外遥控器管理
 * <br/><br/>
 */
public class InfraredManagerFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RcvScrollTabView2 mScrollTab;
    private TabViewPager mViewPager;
    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl_infraredManage;

    private Machine machine;
    /**
     * 房间列表数据
     */
    private List<Room> mRoomList = new ArrayList<>();
    /**
     * 遥控设备数据
     */
    private List<Remote> mDeviceList = new ArrayList<>();
    /**
     * 按房间分组好的数据集合
     */
    private List<List<Remote>> mDeviceListGroupByRoom = new ArrayList<>();
    /**
     * Entry i is the page for room i. This list object is handed to the view pager, which reads it
     * when notified.
     */
    private List<InfraredListPageFragment> pageFragmentList = new ArrayList<>();

    /**
     * The machine is stored under the "equipment" key, which getBundleData reads back. onBindView
     * expects these arguments to be present.
     */
    public static InfraredManagerFragment newInstance(Machine equipment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("equipment", equipment);
        InfraredManagerFragment fragment = new InfraredManagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getBundleData(Bundle arguments) {
        machine = (Machine) arguments.getSerializable("equipment");
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_manage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        // This must run before refresh, because refresh reads the machine's address, number and
        // password.
        getBundleData(getArguments());
        initViews();
        initListeners();
        // Rooms are only non-empty if an earlier successful load filled them on this instance. In
        // that case the views are rebuilt from the stored data without a network call.
        if (mRoomList.size() > 0) {
            searchDataSuccess();
        } else {
            refresh(true);
        }
    }

    private void initViews() {
        srl_infraredManage = (SwipeRefreshLayout) findView(R.id.srl_infraredManage);
        mScrollTab = (RcvScrollTabView2) findView(R.id.scrollTab);
        mViewPager = (TabViewPager) findView(R.id.viewPager);
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        initViewPager();
    }

    private void initViewPager() {
        // At this point pageFragmentList is still empty. Pages are added later by
        // refreshViewPager.
        mViewPager.setScrollTabView(mScrollTab)
                .setSwipeRefreshLayout(srl_infraredManage)
                .setFragmentManager(getChildFragmentManager()).setFragment(pageFragmentList).build();
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        srl_infraredManage.setOnRefreshListener(this);
        mScrollTab.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChange(int oldPos, int newPos) {
                // Switches pages only when the tab index has a matching page and is not already
                // the one shown.
                if (mViewPager != null
                        && mViewPager.getItemCount() > newPos
                        && mViewPager.getCurrentItem() != newPos) {
                    mViewPager.setCurrentItem(newPos);
                }
            }
        });
    }


    /**
     * 刷新房间列表、设备列表
     */
    private void refresh(boolean showLoading) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext(), false);
        }
        // A pull-to-refresh passes false for showLoading, because the swipe layout shows its own
        // spinner.
        AreaNetClient.searchDeviceAndRoom(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(),
                new SearchDeviceAndRoomListCallBack() {
                    @Override
                    public void onSuccess(List<Device> deviceList, List<Room> roomList) {
                        // The reply may arrive after the fragment is gone, and in that case it is
                        // dropped without touching any views.
                        if (!isAlive()) {
                            return;
                        }
                        List<Remote> remoteList = new ArrayList<>();
                        LogUtil.d(TAG, "获取房间onSuccess: " + deviceList);
                        for (Device device : deviceList) {
                            // Only infrared types are kept. Each Remote gets the device ID as both
                            // its remote ID and its device ID.
                            if (DeviceTypeUtil.isInfraredDevice(device.getDevType())) {
                                Remote remote = new Remote();
                                remote.setRemoteID(device.getDevID());
                                remote.setDevID(device.getDevID());
                                remote.setName(device.getName());
                                remote.setRoomID(device.getRoomID());
                                remote.setUnitCode(device.getUnitCode());
                                remote.setDevType(device.getDevType());
                                remoteList.add(remote);
                            }
                        }
                        // The stored lists are replaced only on success, so a failed request
                        // leaves the previous data on screen.
                        mRoomList.clear();
                        mRoomList.addAll(roomList);
                        mDeviceList.clear();
                        mDeviceList.addAll(remoteList);
                        searchDataSuccess();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        String msgTips = SmartHomeAreaUtil.getErrMsg(errorCode);
                        searchFail(msgTips);
                    }
                });
    }

    private void searchFail(String msgTips) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            srl_infraredManage.setRefreshing(false);
            showShort(msgTips);
        }
    }

    private void searchDataSuccess() {
        // The selected tab is read before the tabs are cleared and rebuilt. For example, if tab 2
        // was selected and 4 rooms come back, tab 2 is selected again. If only 2 rooms come back,
        // the selection goes to 0.
        int position = mScrollTab.getPosition();
        reAppendDevices();
        refreshTopTab();
        refreshViewPager();
        if (mRoomList != null && mRoomList.size() > 0) {
            if (position > 0 && mRoomList.size() > position) {
                mScrollTab.setSelectedPosition(position);
            } else {
                mScrollTab.setSelectedPosition(0);
            }
        } else {
            showShort("无房间");
        }
        // 刷新数据完成
        LoadingUtil.stopLoadingDialog();
        // Both the loading dialog and the swipe spinner are stopped, whichever of them started
        // this load.
        srl_infraredManage.setRefreshing(false);
    }

    /**
     * 重新按房间对设备分组
     */
    private void reAppendDevices() {
        // The groups are cleared before the early return, so when there are no rooms there are
        // also no groups.
        mDeviceListGroupByRoom.clear();
        if (mRoomList == null || mRoomList.size() <= 0) {
            return;
        }
        for (Room room : mRoomList) {
            List<Remote> remoteList = new ArrayList<>();
            if (mDeviceList != null) {
                for (Remote remote : mDeviceList) {
                    // A remote whose room ID matches none of the rooms ends up in no group and is
                    // not shown.
                    if (remote.getRoomID() == room.getRoomID()) {
                        if (MachineTypeUtil.isGatewayControledByRF(machine.getDeviceType()) && remote.getDevType() == 5) {
                            // RF 网关下不显示类型 5 的设备
                        } else {
                            remoteList.add(remote);
                        }
                    }
                }
            }
            // An empty list is still added for a room with no remotes, which keeps group i aligned
            // with room i and tab i.
            mDeviceListGroupByRoom.add(remoteList);
        }
    }

    /**
     * 刷新 TAB
     */
    private void refreshTopTab() {
        mScrollTab.clearTab();
        if (mRoomList != null && mRoomList.size() > 0) {
            for (Room room : mRoomList) {
                mScrollTab.addTab(room.getRoomName());
            }
        }
        mScrollTab.notifyDataSetChange();
    }

    /**
     * 刷新 VIEWPAGER
     */
    private void refreshViewPager() {
        // When the room count has changed, every page is created anew. Otherwise each existing
        // page gets its group's new data in place. For example, with 3 pages and 3 rooms,
        // refreshData is called three times. With 3 pages and 4 rooms, all 4 pages are rebuilt.
        // Only the counts are compared, so pages are matched to groups by index.
        if (mRoomList.size() != pageFragmentList.size()) {
            pageFragmentList.clear();
            if (mRoomList != null && mRoomList.size() > 0) {
                for (int i = 0, size = mRoomList.size(); i < size; i++) {
                    InfraredListPageFragment page = InfraredListPageFragment.newInstance(mDeviceListGroupByRoom.get(i));
                    pageFragmentList.add(page);
                }
            }
            mViewPager.setFragment(pageFragmentList);
            // Notifying the pager is skipped once the fragment is no longer alive.
            if (isAlive()) {
                mViewPager.notifyDataSetChanged();
            }
        } else {
            for (int i = 0, size = pageFragmentList.size(); i < size; i++) {
                InfraredListPageFragment page = pageFragmentList.get(i);
                page.refreshData(mDeviceListGroupByRoom.get(i));
            }
            if (isAlive()) {
                mViewPager.notifyDataSetChanged();
            }
        }
    }

    private void toInfraredDetail(Remote remote) {
        // Each pair of type codes opens the same learn page, and 5, 44 and 45 all open the custom
        // page. For example, type 41 opens the TV page. Any type not listed opens nothing.
        switch (remote.getDevType()) {
            case 1:
            case 40:
                start(InfraredAirLearnFragment.newInstance(remote, machine));
                break;

            case 2:
            case 41:
                start(InfraredTvLearnFragment.newInstance(remote, machine));
                break;

            case 3:
            case 42:
                start(InfraredBgMusicLearnFragment.newInstance(remote, machine));
                break;

            case 4:
            case 43:
                start(InfraredTopBoxLearnFragment.newInstance(remote, machine));
                break;

            case 5:
            case 44:
            case 45:
                start(InfraredCustomLearnFragment.newInstance(remote, machine));
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is handled, and it closes this fragment.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        // Action 4 carries a Remote in data and is cast to one here. Action 6 reloads without the
        // loading dialog. Any other action is ignored.
        if (eventData.eventAction == 4) {
            Remote remote = (Remote) eventData.data;
            toInfraredDetail(remote);
        } else if (eventData.eventAction == 6) {
            refresh(false);
        }
    }

    @Override
    protected boolean useEventBus() {
        // Tells the base fragment to use the event bus, which is what lets onEventMainThread
        // receive events.
        return true;
    }
}
