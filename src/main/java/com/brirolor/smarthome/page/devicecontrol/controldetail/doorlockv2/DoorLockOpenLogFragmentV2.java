/*
 * Shows a lock's unlock history in a swipe-to-refresh list. On bind, and on each pull, it GETs
 * /smarthome/api/opendoor with the controlling machine's deviceNum, this schema's id, pageNum 1
 * and pageSize 1000. The result replaces the contents of a list shared with the adapter. Only the
 * first load shows a loading dialog, because onRefresh passes false. Success and failure both stop
 * the dialog and the spinner, and failure also shows the server message.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.result.PageBean;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.SmartDoorMsg;
import com.brirolor.smarthome.page.devicecontrol.doorlock.openlog.DoorLockOpenLogAdapter;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class DoorLockOpenLogFragmentV2 extends SwipeBackBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * The adapter holds this same instance, so the list is cleared and refilled in place and never
     * reassigned.
     */
    private List<SmartDoorMsg> mSmartDoorMsgList = new ArrayList<>();
    private DoorLockOpenLogAdapter mAdapter;

    private DeviceSchema deviceSchema;

    public static DoorLockOpenLogFragmentV2 newInstance(DeviceSchema deviceSchema) {
        Bundle args = new Bundle();
        args.putSerializable("deviceSchema", deviceSchema);
        DoorLockOpenLogFragmentV2 fragment = new DoorLockOpenLogFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorlock_open_log;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        getBundleData(getArguments());
        initViews();
        initListeners();

        // The initial load passes true so a blocking loading dialog appears. Pull-to-refresh
        // relies on the swipe spinner instead.
        refresh(true);
    }

    private void getBundleData(Bundle bundle) {
        deviceSchema = (DeviceSchema) bundle.getSerializable("deviceSchema");
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        recyclerView = findView(R.id.recyclerView);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new DoorLockOpenLogAdapter(getContext(), mSmartDoorMsgList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * When no controlling machine is set, no request is made and only the pull spinner is stopped.
     */
    private void refresh(boolean showLoading) {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        if (machine != null) {
            refresh(showLoading, machine);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A single request for page 1 with a page size of 1000, so at most the first 1000 records are
     * ever shown and there is no further paging.
     */
    private void refresh(boolean showLoading, Machine machine) {
        RestClient.builder()
                .loading(showLoading, getContext())
                .url("/smarthome/api/opendoor")
                .param("deviceNum", machine.getDeviceNum())
                .param("deviceId", deviceSchema.getId())
                .param("pageNum", "1")
                .param("pageSize", "1000")
                .callback(new ResultData3CallBack<PageBean<SmartDoorMsg>>(new TypeToken<PageBean<SmartDoorMsg>>() {
                }) {
                    @Override
                    public void onSuccess(PageBean<SmartDoorMsg> data) {
                        // The list is cleared before the null checks, so a null page or a null
                        // inner list leaves the log empty instead of keeping stale rows.
                        mSmartDoorMsgList.clear();
                        if (data != null && data.getList() != null) {
                            mSmartDoorMsgList.addAll(data.getList());
                        }
                        refreshSuccess();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        refreshFail(message);
                    }
                }).build().get();
    }

    /**
     * Notifies the adapter first, then stops both indicators; either indicator may not be active,
     * depending on how the load started.
     */
    private void refreshSuccess() {
        mAdapter.notifyDataSetChanged();
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void refreshFail(String message) {
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        showShort(message);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }
}
