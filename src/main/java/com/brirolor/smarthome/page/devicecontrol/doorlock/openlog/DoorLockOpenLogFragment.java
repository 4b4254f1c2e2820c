/*
 * Shows the door-open log of one lock, loaded through a single REST request on the first bind and
 * again on each pull-to-refresh. The request is sent with the account, the controlling machine's
 * device number and the lock id taken from the arguments. Replies clear and refill the one list
 * the adapter was given, then the adapter is notified and both the loading dialog and the swipe
 * spinner are stopped. A failure keeps the old entries and shows the message. The toolbar's left
 * button pops the page.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.openlog;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorMsg;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class DoorLockOpenLogFragment extends ControlDetailBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private DoorLockOpenLogAdapter mAdapter;
    /**
     * The adapter was built with this same list object, so it is only changed in place.
     */
    private List<SmartDoorMsg> mSmartDoorMsgList = new ArrayList<>();
    private ControlDevice mDoorLock;

    public static DoorLockOpenLogFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        // The "doorLock" key must match the one read in getBundleData.
        args.putSerializable("doorLock",controlDevice);
        DoorLockOpenLogFragment fragment = new DoorLockOpenLogFragment();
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
        // Arguments and views must be set up before refresh, which uses mDoorLock and
        // swipeRefreshLayout.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);
    }

    private void getBundleData(Bundle bundle){
        mDoorLock = (ControlDevice) bundle.getSerializable("doorLock");
    }

    private void initViews(){
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        swipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new DoorLockOpenLogAdapter(getContext(),mSmartDoorMsgList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    private void initListeners(){
        toolBal.getLeftBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    private void refresh(boolean showLoadingDialog) {
        if (!checkControllingMachine()) {
            // Stops the swipe spinner when there is no controlling machine, or it would keep
            // spinning.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The REST route is used whatever the net mode or machine type.
        refreshByWan(showLoadingDialog,ControllingMachineHolder.getInstance().getMachine());
    }

    private void refreshByWan(boolean showLoadingDialog,Machine machine ){
        // The builder is kept in a variable so a loading dialog is added only when asked for. A
        // pull-to-refresh passes false because the swipe layout shows its own spinner.
        RestClientBuilder restClientBuilder =  RestClient.builder();
        if(showLoadingDialog){
            restClientBuilder.loading(getContext());
        }
        restClientBuilder
                .url("/api/app/smarthome/getDoorLog")
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", mDoorLock.getId())
                .callback(new ResultListCallBack<SmartDoorMsg>(SmartDoorMsg.class) {
                    @Override
                    public void onSuccess(List<SmartDoorMsg> smartDoorMsgList) {
                        // Cleared before the null check, so a null reply shows an empty log
                        // instead of old entries.
                        mSmartDoorMsgList.clear();
                        if(smartDoorMsgList !=null){
                            mSmartDoorMsgList.addAll(smartDoorMsgList);
                        }
                        refreshSuccess();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        refreshFail(msg);
                    }
                })
                .build()
                .post();
    }
    private void refreshByArea(boolean showLoadingDialog,Machine machine){
        showShort("局域网搜索，开发中");
    }

    private void refreshSuccess() {
        // Entries are shown in the order the server returns them, with no reversal.
        mAdapter.notifyDataSetChanged();
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void refreshFail(String msg) {
        // The list is not changed on failure, so the entries already shown stay visible.
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        showShort(msg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==toolBal.getLeftBtn().getId()){
            pop();
        }
    }

    @Override
    public void onRefresh() {
        // No loading dialog here, because the swipe layout already shows progress.
        refresh(false);
    }

}
