/*
 * Shows the environment linkages of one machine as a pull-to-refresh list. A load chains three
 * AreaNetClient queries: devices, then scenes, then linkages, each started from the previous one's
 * success callback. Only when all three succeed does searchDataSuccess join them into
 * EnvLinkageBean rows for the adapter, and any failure stops the loading indicators and shows the
 * error in a toast. The environment devices and scenes kept from the last load go to
 * EditEvnLinkageDialog, both when the adapter calls onEdit for a row and when the toolbar's right
 * button is pressed. A main-thread EventBus event with action 12 reloads everything.
 */
package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.code.mvp.view.base.BaseFragment;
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

public class EnvironmentLinkageFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, IEditEvnLinkage {
    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl;
    private RecyclerView rcv;
    private EnvLinkageAdapter mAdapter;
    private Machine machine;

    private List<Device> mDeviceList;//设备
    private List<Scene> mSceneList;//场景
    private List<EnvironmentLinkage> mEnvironmentLinkageList;//环境联动
    /**
     * This is the same list instance given to the adapter in initAdapter, so it is cleared and
     * refilled in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<EnvLinkageBean> mEnvLinkageBeanList = new ArrayList<>();//用于展示的数据
    /**
     * Rebuilt on each successful load and null until the first one, so a dialog opened before that
     * receives null for the devices.
     */
    private List<Device> mEnvDeviceList;//环境设备，

    public static EnvironmentLinkageFragment newInstance(Machine machine) {
        Bundle args = new Bundle();
        // The key "equipment" must match the one onBindView reads back.
        args.putSerializable("equipment", machine);
        EnvironmentLinkageFragment fragment = new EnvironmentLinkageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_environment_linkage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Every query in refresh uses this machine's area IP, device number and password, so it
        // must be set before refresh runs.
        machine = (Machine) getArguments().getSerializable("equipment");
        initViews();
        initListeners();
        // The first load shows the modal loading dialog; a swipe passes false because the swipe
        // spinner already shows progress.
        refresh(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl = (SwipeRefreshLayout) findView(R.id.srl);
        rcv = (RecyclerView) findView(R.id.rcv_homenet);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new EnvLinkageAdapter(getContext(), this, mEnvLinkageBeanList);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl.setOnRefreshListener(this);
    }

    /**
     * Both paths stop the dialog and the swipe spinner, either in searchDataSuccess or in
     * searchDataFail, so calling those with nothing showing does no harm.
     */
    private void refresh(boolean needShowDialog) {
        if (needShowDialog) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        AreaNetClient.searchDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchDeviceListCallBack() {
            @Override
            public void onSuccess(final List<Device> deviceList) {
                // The next query is started only while the fragment is still alive; otherwise the
                // chain ends here.
                if (EnvironmentLinkageFragment.this.isAlive()) {
                    AreaNetClient.searchScene(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchSceneCallBack() {
                        @Override
                        public void onSuccess(final List<Scene> sceneList, int sceneListSize) {
                            AreaNetClient.searchEnvironmentLinkage(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new SearchEnvironmentLinkageCallBack() {
                                @Override
                                public void onSuccess(List<EnvironmentLinkage> environmentLinkageList) {
                                    // All three lists are assigned together at this single point,
                                    // so searchDataSuccess always joins results from the same
                                    // load.
                                    if (EnvironmentLinkageFragment.this.isAlive()) {
                                        //在view走到这里的时候，控件可能会被销毁，因此这里进行判断
                                        mSceneList = sceneList;
                                        mDeviceList = deviceList;
                                        mEnvironmentLinkageList = environmentLinkageList;
                                        searchDataSuccess();
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    searchDataFail(errorMsg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            searchDataFail(errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                searchDataFail(errorMsg);
            }
        });
    }

    private void searchDataFail(String errorMsg) {
        if (isAlive()) {//因为子线程大部分时候不会及时销毁，因此这里应该进行一下活动状态判断
            LoadingUtil.stopLoadingDialog();
            srl.setRefreshing(false);
            showShort("获取失败: " + errorMsg);
        }
    }

    /**
     * Joins the three lists: each linkage is matched by device ID against the environment devices
     * and gives at most one row. For example, a linkage with devID 5 and env devices 3 and 5
     * yields one row named after device 5, plus the name of the scene with its scene ID if one
     * exists. Linkages whose device is missing or is not an environment device give no row.
     */
    private synchronized void searchDataSuccess() {
        mEnvLinkageBeanList.clear();
        //从总的设备列表中筛选出环境设备，光照，温度，湿度等
        mEnvDeviceList = new ArrayList<>();
        //数据提供
        if (mDeviceList != null && mEnvironmentLinkageList != null) {
            //筛选环境设备
            for (Device device : mDeviceList) {
                if (DeviceTypeUtil.isEnvironmentDevice(device.getDevType())) {
                    mEnvDeviceList.add(device);
                }
            }
            Log.d(TAG, "searchDataSuccess: " + mEnvironmentLinkageList);
            for (EnvironmentLinkage environmentLinkage : mEnvironmentLinkageList) {
                for (Device device : mEnvDeviceList) {
                    if (environmentLinkage.getDevID() == device.getDevID()) {
                        EnvLinkageBean envLinkageBean = new EnvLinkageBean();
                        envLinkageBean.setEnvironmentLinkage(environmentLinkage);
                        envLinkageBean.setDeviceName(device.getName());

                        // When no scene matches, the scene name is left unset; if several scenes
                        // share the ID, the last match wins.
                        if (mSceneList != null) {
                            for (Scene scene : mSceneList) {
                                if (scene.getSceneID() == environmentLinkage.getSceneID()) {
                                    envLinkageBean.setSceneName(scene.getName());
                                }
                            }
                        }

                        mEnvLinkageBeanList.add(envLinkageBean);
                        // Stops at the first matching device, so duplicate device IDs cannot
                        // produce duplicate rows.
                        break;
                    }
                }
            }
        }

        mAdapter.notifyDataSetChanged();

        LoadingUtil.stopLoadingDialog();
        srl.setRefreshing(false);
    }


    @Override
    public void onEdit(int pos) {
        // pos indexes the list shared with the adapter, so adapter positions map directly to rows
        // here.
        EnvLinkageBean envLinkageBean = mEnvLinkageBeanList.get(pos);
        EditEvnLinkageDialog dialog = new EditEvnLinkageDialog(getContext(), machine, envLinkageBean, mEnvDeviceList, mSceneList);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Passes null in place of a row's bean, unlike onEdit, along with the same device and
            // scene lists.
            EditEvnLinkageDialog dialog = new EditEvnLinkageDialog(getContext(), machine, null, mEnvDeviceList, mSceneList);
            dialog.show();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventData eventData) {
        // Only action 12 triggers a reload, with the loading dialog shown; every other action is
        // ignored.
        if (12 == eventData.eventAction) {
            refresh(true);
        }
    }

    /***********************下面是用于开启eventbus*************************/
    @Override
    protected boolean useEventBus() {
        // Returning true turns on the base fragment's EventBus switch, which the subscriber method
        // event() above relies on.
        return true;
    }
}
