/*
 * Loads the user's devices from /smarthome/api/device, sorts them into indoor machines, cat eyes
 * and cameras by each set's type string, and shows each group in its own RecyclerView. Each group
 * keeps a Machine list and a MachineItemBean list in the same order, because the adapters report
 * tap positions that are used to pick the Machine handed to the edit screens. A reload runs when
 * the view is bound, on pull-to-refresh and on EventBus actions 1 and 10. After each reload the
 * empty-state view and the section headers are switched to match which lists are non-empty.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineSet;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultList3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.cameraedit.CameraEditFragment;
import com.brirolor.smarthome.page.machinemanage.cameraedit.TpLinkCameraEditFragment;
import com.brirolor.smarthome.page.machinemanage.cateyeedit.CatEyeEditFragment;
import com.brirolor.smarthome.page.machinemanage.deviceadd.AddDeviceFragment;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.MachineCacheV1Util;
import com.brirolor.util.CatEyeCacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：设备管理控制台
 */
public class MachineManagerFragment extends SwipeBackBaseFragment implements IMachineList, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rcv_machineList;
    private LinearLayout ll_no_equi;
    private List<Machine> mMachineList;
    private MachineListAdapter mMachineListAdapter;
    private RecyclerView rcv_cameraList;
    private List<Machine> mCameraList;
    private MachineListAdapter mCameraListAdapter;
    private RecyclerView rcvCatEyeList;
    private List<Machine> mCatEyeList;
    private MachineListAdapter mCatEyeListAdapter;
    private TextView tv_indoor_machine;
    private TextView tv_security;
    private NestedScrollView mScrollView;
    /**
     * Read from the arguments before the first refresh; when true, the add-device screen is pushed
     * as soon as the view is bound.
     */
    private boolean isToAddDevice = false;


    /**
     * 获取实例
     */
    public static MachineManagerFragment newInstance() {
        return new MachineManagerFragment();
    }

    public static MachineManagerFragment newInstanceToAddDevice() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isToAddDevice", true);
        MachineManagerFragment fragment = new MachineManagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_manager;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        getBundleData(getArguments());
        initViews();
        initListeners();
        // Loading flag is false when the add screen is about to be pushed, true on a normal open.
        refresh(!isToAddDevice);
        if (isToAddDevice) {
            start(new AddDeviceFragment());
        }
    }

    private void getBundleData(Bundle arguments) {
        if (arguments != null) {
            isToAddDevice = arguments.getBoolean("isToAddDevice");
        }
    }

    private void initViews() {
        //初始化视图
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        swipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.srl_machineList);
        rcv_machineList = (RecyclerView) findView(R.id.rcv_machineList);
        rcv_cameraList = (RecyclerView) findView(R.id.rcv_cameraList);
        rcvCatEyeList = (RecyclerView) findView(R.id.rcvCatEyeList);

        tv_indoor_machine = (TextView) findView(R.id.tv_indoor_machine);
        tv_security = (TextView) findView(R.id.tv_security);
        ll_no_equi = (LinearLayout) findView(R.id.ll_no_equi);
        mScrollView = (NestedScrollView) findView(R.id.scrollView);
        // Empty-state view stays visible until a successful response decides what to show.
        ll_no_equi.setVisibility(View.VISIBLE);
        //初始化适配器
        initAdapter();
    }

    private void initAdapter() {
        // The item lists are field initializers, so they already exist here although declared
        // further down; each adapter keeps its list instance.
        mMachineListAdapter = new MachineListAdapter(getContext(), this, machineItemList);
        rcv_machineList.setLayoutManager(new LinearLayoutManager(mActivity));
        // Nested scrolling is turned off so that the three lists scroll together inside the outer
        // NestedScrollView.
        rcv_machineList.setNestedScrollingEnabled(false);
        rcv_machineList.setAdapter(mMachineListAdapter);

        mCameraListAdapter = new MachineListAdapter(getContext(), this, cameraItemList);
        rcv_cameraList.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv_cameraList.setNestedScrollingEnabled(false);
        rcv_cameraList.setAdapter(mCameraListAdapter);


        mCatEyeListAdapter = new MachineListAdapter(getContext(), this, catEyeItemList);
        rcvCatEyeList.setLayoutManager(new LinearLayoutManager(mActivity));
        rcvCatEyeList.setNestedScrollingEnabled(false);
        rcvCatEyeList.setAdapter(mCatEyeListAdapter);
    }

    private void initListeners() {
        //初始化事件监听
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Shared by reference with the three adapters; code here only clears and refills them and
     * never reassigns them, so the adapters keep seeing the current rows.
     */
    private List<MachineItemBean> cameraItemList = new ArrayList<>();
    private List<MachineItemBean> machineItemList = new ArrayList<>();
    private List<MachineItemBean> catEyeItemList = new ArrayList<>();

    /**
     * Requests all device sets with one GET; on success it rebuilds all three groups, on failure
     * it keeps what is shown. Both paths stop the pull-to-refresh spinner.
     */
    private void refresh(boolean isLoading) {
        //刷新页面

        RestClient.builder()
                .loading(getContext(), isLoading)
                .url("/smarthome/api/device")
                .exitPageAutoCancel(this)
                .callback(new ResultList3CallBack<MachineSet>(MachineSet.class) {
                    @Override
                    public void onSuccess(List<MachineSet> result) {
                        // A null result counts as no devices, so all three groups become empty and
                        // the empty-state view appears.
                        if (result == null) {
                            result = new ArrayList<>();
                        }

                        // These locals shadow the fields of the same names; the fields are
                        // replaced only when the searchXSuccess methods assign them.
                        List<Machine> mCatEyeList = new ArrayList<>();
                        List<Machine> mMachineList = new ArrayList<>();
                        List<Machine> mCameraList = new ArrayList<>();
                        for (MachineSet machineSet : result) {
                            List<Machine> list = machineSet.getData();
                            if (list != null) {
                                for (Machine machine : list) {
                                    // Each machine is tagged with its set's type string before
                                    // sorting.
                                    machine.setMachineType(machineSet.getType());
                                    // Sorting by set type: "1" goes to machines, "2" to cat eyes,
                                    // "3" to cameras; machines in a set of any other type are
                                    // dropped.
                                    if (machineSet.getType().equals("1")) {
                                        //主机
                                        mMachineList.add(machine);
                                        continue;
                                    }
                                    if (machineSet.getType().equals("2")) {
                                        //猫眼
                                        mCatEyeList.add(machine);
                                        continue;
                                    }
                                    if (machineSet.getType().equals("3")) {
                                        //摄像头
                                        mCameraList.add(machine);
                                    }
                                }
                            }
                        }
                        // Cat-eye list is cached before the UI is rebuilt.
                        CatEyeCacheUtil.setCatEyeList(mCatEyeList);
                        // Each of these calls hideOrShowUI; the earlier calls still see the other
                        // groups' previous rows, so visibility matches the new data only after the
                        // third call.
                        searchMachineSuccess(mMachineList);
                        searchCameraSuccess(mCameraList);
                        searchCatEyeSuccess(mCatEyeList);
                        swipeRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Lists and visibility from the last successful load stay as they are.
                        showShort("请求失败:" + msg);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .build()
                .get();
    }

    /**
     * Example: 0 machines, 2 cameras, 0 cat eyes gives empty view gone, scroll view visible,
     * indoor header hidden and security header shown, since cameras and cat eyes share the
     * security header.
     */
    private void hideOrShowUI() {

        if((machineItemList.size() == 0) && (cameraItemList.size() == 0) && (catEyeItemList.size() == 0)){
            ll_no_equi.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        }else{
            ll_no_equi.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            if(machineItemList.size() == 0){
                tv_indoor_machine.setVisibility(View.GONE);
            }else {
                tv_indoor_machine.setVisibility(View.VISIBLE);
            }
            if((cameraItemList.size() != 0) || (catEyeItemList.size() != 0)){
                tv_security.setVisibility(View.VISIBLE);
            }else{
                tv_security.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rebuilt in the same order as mCameraList, so row i matches camera i for toCameraEdit.
     */
    private void searchCameraSuccess(List<Machine> mCameraList) {
        this.mCameraList = mCameraList;
        cameraItemList.clear();
        for (Machine machine : mCameraList) {
            cameraItemList.add(cameraToItemBean(machine));
        }
        // Adapter is notified after the list is refilled, so binding never reads a half-built
        // list.
        mCameraListAdapter.notifyDataSetChanged();
        hideOrShowUI();
    }

    private void searchCatEyeSuccess(List<Machine> mCatEyeList) {
        this.mCatEyeList = mCatEyeList;
        catEyeItemList.clear();
        for (Machine machine : mCatEyeList) {
            catEyeItemList.add(catEyeToItemBean(machine));
        }
        hideOrShowUI();
        mCatEyeListAdapter.notifyDataSetChanged();
    }

    /**
     * Type is forced to 3000 whatever the device reports, so a tap in the cat-eye list always
     * routes to toCatEyeEdit.
     */
    private MachineItemBean catEyeToItemBean(Machine machine) {
        MachineItemBean machineItemBean = new MachineItemBean();
        machineItemBean.machineType = 3000;
        machineItemBean.name = machine.getDeviceName();
        return machineItemBean;
    }

    /**
     * Cameras keep their real device type, which the adapter uses to pick the icon and route taps
     * to toCameraEdit.
     */
    private MachineItemBean cameraToItemBean(Machine camera) {
        MachineItemBean machineItemBean = new MachineItemBean();
        machineItemBean.machineType = camera.getDeviceType();
        machineItemBean.name = camera.getDeviceName();
        return machineItemBean;
    }

    private MachineItemBean equipmentToItemBean(Machine equipment) {
        MachineItemBean machineItemBean = new MachineItemBean();
        machineItemBean.machineType = equipment.getDeviceType();
        machineItemBean.name = equipment.getDeviceName();
        return machineItemBean;
    }

    /**
     * Besides rebuilding the rows, the machine list is also cached through MachineCacheV1Util.
     */
    private void searchMachineSuccess(List<Machine> mMachineList) {
        this.mMachineList = mMachineList;
        machineItemList.clear();
        for (Machine machine : mMachineList) {
            machineItemList.add(equipmentToItemBean(machine));
        }
        MachineCacheV1Util.cacheGateways(mMachineList);
        mMachineListAdapter.notifyDataSetChanged();
        hideOrShowUI();
    }


    @Override
    public void onClick(View v) {
        //事件监听
        int id = v.getId();
        // Buttons are told apart by view id; any other id is ignored.
        if (id == toolBal.getLeftBtn().getId()) {
            //返回上一层
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            start(new AddDeviceFragment());
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Passes false for the loading flag, because a pull already shows the layout's own
        // spinner, which both callbacks stop.
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData event) {
        LogUtil.d(TAG, "onEventMainThread: " + event.eventAction);
        // Only actions 1 and 10 trigger a reload, and that reload asks for the loading indicator.
        if (event.eventAction == 1
                || event.eventAction == 10) {
            refresh(true);
        }
    }

    @Override
    public void toMachineEdit(int position) {
        // Position comes from the machine adapter and indexes mMachineList, which is kept in the
        // same order as machineItemList.
        start(MachineEditFragment.newInstance(MachineEditFragment.TYPE_EDIT, mMachineList.get(position)));
    }

    @Override
    public void toCameraEdit(int position) {
        // Device type 6000 opens the TP-Link camera editor; every other camera opens the standard
        // camera editor.
        if (mCameraList.get(position).getDeviceType() == 6000) {
            start(TpLinkCameraEditFragment.newInstance(TpLinkCameraEditFragment.TYPE_EDIT, mCameraList.get(position)));
        } else {
            start(CameraEditFragment.newInstance(CameraEditFragment.TYPE_EDIT, mCameraList.get(position)));
        }
    }

    @Override
    public void toCatEyeEdit(int position) {
        // Position indexes mCatEyeList, kept in the same order as catEyeItemList.
        start(CatEyeEditFragment.newInstance(CatEyeEditFragment.TYPE_EDIT, mCatEyeList.get(position)));
    }

}
