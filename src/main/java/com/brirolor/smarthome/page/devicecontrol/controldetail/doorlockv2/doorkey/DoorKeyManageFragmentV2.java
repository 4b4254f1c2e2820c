/*
 * Lists the keys stored in a door lock and lets each one be edited. refresh checks for a
 * controlling machine, then POSTs a JSON body of the schema id and a timeout of 10 to
 * GetSmartLockList, with the machine number in the query string. The response replaces the
 * contents of a list shared with DoorKeyManageV2Adapter. A row's edit control calls editDoorKey,
 * which opens EditDoorKeyDialogV2; when that dialog reports success, only that row is rebound. A
 * network mode change cancels any open edit dialog before the base class handles it.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorkey;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.bean.DoorLockKey;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.resultcallback.ResultList3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage.IDoorKeyManage;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorKeyManageFragmentV2 extends ControlDetailBaseFragment implements IDoorKeyManage, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_doorKeyManage;
    private RecyclerView rcv_doorKeyManage;

    private DoorKeyManageV2Adapter mAdapter;
    /**
     * The adapter is built over this same instance, so it is refilled in place and never
     * reassigned.
     */
    private List<SmartDoorKey> mSmartDoorKeyList = new ArrayList<>();

    DeviceSchema deviceSchema;

    public static DoorKeyManageFragmentV2 newInstance(DeviceSchema deviceSchema) {
        Bundle args = new Bundle();
        args.putSerializable("deviceSchema", deviceSchema);
        DoorKeyManageFragmentV2 fragment = new DoorKeyManageFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorkey_manage;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        getBundleData(getArguments());
        initViews();
        initListeners();

        // The initial load shows a loading dialog; pull-to-refresh passes false and uses the
        // spinner only.
        refresh(true);
    }

    private void getBundleData(Bundle bundle) {
        deviceSchema = (DeviceSchema) bundle.getSerializable("deviceSchema");
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        srl_doorKeyManage = findView(R.id.srl_doorKeyManage);
        rcv_doorKeyManage = findView(R.id.rcv_doorKeyManage);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new DoorKeyManageV2Adapter(getContext(), this, mSmartDoorKeyList);
        rcv_doorKeyManage.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_doorKeyManage.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        srl_doorKeyManage.setOnRefreshListener(this);
    }

    /**
     * The machine is read only after checkControllingMachine passes; otherwise the spinner is
     * stopped and no request is made.
     */
    private void refresh(boolean showLoading) {
        if (checkControllingMachine()) {
            searchDoorKeyList(showLoading, ControllingMachineHolder.getInstance().getMachine());
        } else {
            srl_doorKeyManage.setRefreshing(false);
        }
    }

    private void searchDoorKeyList(boolean showLoading, Machine machine) {
        // The loading dialog is opened here and closed in refreshSuccess or refreshFail, so both
        // paths must keep calling LoadingUtil.stopLoadingDialog.
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }

        // Sized for the two entries that are put below. The map is serialized to a JSON object
        // such as {"id":…,"timeout":10} and sent as the raw body.
        Map<String, Object> params = new HashMap<>(2);
        params.put("id", deviceSchema.getId());
        params.put("timeout", 10);
        String paramsJson = GsonUtil.getGson().toJson(params);

        // The machine number goes in the URL query, while the lock id travels in the JSON body.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/smarthome/api/v1/ctl/GetSmartLockList?num=" + machine.getDeviceNum())
                .raw(paramsJson)
                .callback(new ResultList3CallBack<SmartDoorKey>(SmartDoorKey.class) {
                    @Override
                    public void onSuccess(List<SmartDoorKey> data) {
                        // Clears and then adds the returned keys, so the adapter's list reflects
                        // only the latest response.
                        mSmartDoorKeyList.clear();
                        mSmartDoorKeyList.addAll(data);
                        refreshSuccess();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        refreshFail(message);
                    }
                }).build().post();
    }

    private void refreshSuccess() {
        mAdapter.notifyDataSetChanged();
        LoadingUtil.stopLoadingDialog();
        srl_doorKeyManage.setRefreshing(false);
    }

    private void refreshFail(String message) {
        LoadingUtil.stopLoadingDialog();
        srl_doorKeyManage.setRefreshing(false);
        showShort(message);
    }

    private List<SmartDoorKey> doorLockKeyToSmartDoorLockKey(List<DoorLockKey> doorLockKeyList) {
        if (doorLockKeyList == null) {
            return null;
        }

        List<SmartDoorKey> smartDoorLockKeyList = new ArrayList<>();
        for (DoorLockKey doorLockKey : doorLockKeyList) {
            SmartDoorKey smartDoorLockKey = new SmartDoorKey();
            smartDoorLockKey.setLabel(doorLockKey.getKeyLable());
            smartDoorLockKey.setKeyType(doorLockKey.getKeyType());
            smartDoorLockKey.setDevId(String.valueOf(doorLockKey.getDevID()));
            smartDoorLockKey.setPwdId(String.valueOf(doorLockKey.getKeyID()));
            smartDoorLockKeyList.add(smartDoorLockKey);
        }

        return smartDoorLockKeyList;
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

    /**
     * Holds the most recently opened dialog so that onNetModeChange can cancel it if it is still
     * showing.
     */
    private EditDoorKeyDialogV2 editDoorKeyDialog;

    @Override
    public void editDoorKey(int position) {
        // The dialog receives the key object held in mSmartDoorKeyList. On success,
        // notifyItemChanged rebinds only that row from the list entry, without a new request.
        editDoorKeyDialog = new EditDoorKeyDialogV2(getContext(), deviceSchema, mSmartDoorKeyList.get(position), new EditDoorKeyDialogV2.EditDoorKeyCallBack() {
            @Override
            public void onEdited() {
                showShort("修改成功");
                mAdapter.notifyItemChanged(position);
            }
        });
        editDoorKeyDialog.show();
    }

    @Override
    protected void onNetModeChange() {
        // Cancels any edit dialog that is still showing before the base class reacts to the
        // network mode change.
        if (editDoorKeyDialog != null && editDoorKeyDialog.isShowing()) {
            editDoorKeyDialog.cancel();
        }
        super.onNetModeChange();
    }
}
