/*
 * Shows the keys of one door lock and lets the user relabel them. The lock arrives as a serialized
 * argument. On view binding the fragment loads the keys either from the server over HTTP or
 * through the local area network SDK, chosen by machine type and current net mode. It copies the
 * result into one list shared with DoorKeyManageAdapter and redraws. Tapping a row's edit area
 * opens EditDoorKeyDialog on that list entry, and a successful edit refreshes only that row.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.DoorLockKey;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockKeysCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class DoorKeyManageFragment extends ControlDetailBaseFragment implements IDoorKeyManage, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 标题
     */
    private CustomToolBar toolBal;

    /**
     * 刷新控件
     */
    private MSwipeRefreshLayout srl_doorKeyManage;

    /**
     * 门锁钥匙信息展示控件
     */
    private RecyclerView rcv_doorKeyManage;

    /**
     * 适配器
     */
    private DoorKeyManageAdapter mAdapter;

    /**
     * 门锁
     */
    private ControlDevice mDoorLock;

    private EditDoorKeyDialog editDoorKeyDialog;

    /**
     * 门锁钥匙集合
     */
    private List<SmartDoorKey> mSmartDoorKeyList = new ArrayList<>();

    /**
     * Packs the lock under the "doorLock" argument key that getBundleData reads back.
     */
    public static DoorKeyManageFragment newInstance(ControlDevice device) {

        Bundle args = new Bundle();

        args.putSerializable("doorLock", device);

        DoorKeyManageFragment fragment = new DoorKeyManageFragment();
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
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Order matters: the lock must be read before refresh uses its id, and views must exist
        // before listeners are attached and before the first load, which shows the blocking
        // loading dialog.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);
    }

    private void getBundleData(Bundle bundle) {
        mDoorLock = (ControlDevice) bundle.getSerializable("doorLock");
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        srl_doorKeyManage = findView(R.id.srl_doorKeyManage);
        rcv_doorKeyManage = findView(R.id.rcv_doorKeyManage);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter receives mSmartDoorKeyList itself, so both refresh paths refill this list in
        // place instead of replacing it.
        mAdapter = new DoorKeyManageAdapter(getContext(), this, mSmartDoorKeyList);
        rcv_doorKeyManage.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_doorKeyManage.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        srl_doorKeyManage.setOnRefreshListener(this);
    }

    private void refresh(boolean isShowLoading) {
        // Loading needs the currently controlled machine; if the check fails, only the swipe
        // indicator is turned off so a pull-to-refresh does not keep spinning.
        if (checkControllingMachine()) {
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            // U9 indoor machines and net mode 0 go through the server, others through the area network
            if (MachineTypeUtil.isU9IndoorMachine(machine.getDeviceType()) || SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_WAN) {
                refreshByWan(isShowLoading, machine);
            } else {
                refreshByArea(isShowLoading, machine);
            }
        } else {
            srl_doorKeyManage.setRefreshing(false);
        }
    }

    private void refreshByWan(final boolean isShowLoading, Machine machine) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }

        // Asks the server for the lock's keys by account, machine number and lock id;
        // exitPageAutoCancel ties the request to this page.
        RestClient.builder()
                .url("/api/app/ctrl/GetSmartLockList")
                .exitPageAutoCancel(this)
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", mDoorLock.getId())
                .callback(new ResultListCallBack<SmartDoorKey>(SmartDoorKey.class) {
                    @Override
                    public void onSuccess(List<SmartDoorKey> list) {
                        // Clearing and then calling addAll keeps the same list object the adapter
                        // holds.
                        mSmartDoorKeyList.clear();
                        mSmartDoorKeyList.addAll(list);
                        refreshSuccess();
                    }

                    @Override
                    public void onFail(String code, String message) {
                        refreshFail(message);
                    }
                })
                .build()
                .post();
    }

    private void refreshByArea(final boolean isShowLoading, Machine machine) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }

        // The lock id must be a decimal integer string here, since Integer.parseInt throws
        // otherwise.
        AreaNetClient.searchDoorLockKeys(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), Integer.parseInt(mDoorLock.getId()), new SearchDoorLockKeysCallBack() {
            @Override
            public void onSuccess(List<DoorLockKey> doorLockKeyList) {
                // The SDK callback can arrive after the fragment is gone, so views are touched
                // only while it is alive.
                if (!isAlive()) return;
                mSmartDoorKeyList.clear();
                mSmartDoorKeyList.addAll(doorLockKeyToSmartDoorLockKey(doorLockKeyList));
                refreshSuccess();
            }

            @Override
            public void onFail(int i, String s) {
                if (!isAlive()) return;
                // The SDK's numeric error code is turned into a message by SmartHomeAreaUtil, and
                // the SDK's own text is not used.
                refreshFail(SmartHomeAreaUtil.getErrMsg(i));
            }
        });

    }

    /**
     * Shared end of a successful load on either path: it redraws every row, then closes both the
     * loading dialog and the swipe indicator, whichever was showing.
     */
    private void refreshSuccess() {
        mAdapter.notifyDataSetChanged();
        LoadingUtil.stopLoadingDialog();
        srl_doorKeyManage.setRefreshing(false);
    }

    /**
     * On failure the list is left as it was; only the progress indicators are closed and the
     * message is shown.
     */
    private void refreshFail(String message) {
        LoadingUtil.stopLoadingDialog();
        srl_doorKeyManage.setRefreshing(false);
        showShort(message);
    }

    /**
     * Maps SDK keys to the app's SmartDoorKey, turning numeric ids into strings. For example, key
     * id 7 becomes pwdId "7", which the row shows and EditDoorKeyDialog parses back to 7 for the
     * area network call. A null input gives null.
     */
    private List<SmartDoorKey> doorLockKeyToSmartDoorLockKey(List<DoorLockKey> doorLockKeyList) {
        if (doorLockKeyList == null) {
            return null;
        }

        List<SmartDoorKey> smartDoorKeyList = new ArrayList<>();

        for (DoorLockKey doorLockKey : doorLockKeyList) {
            SmartDoorKey smartDoorKey = new SmartDoorKey();
            smartDoorKey.setLabel(doorLockKey.getKeyLable());
            smartDoorKey.setKeyType(doorLockKey.getKeyType());
            smartDoorKey.setDevId(String.valueOf(doorLockKey.getDevID()));
            smartDoorKey.setPwdId(String.valueOf(doorLockKey.getKeyID()));

            smartDoorKeyList.add(smartDoorKey);
        }

        return smartDoorKeyList;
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
        // A pull already shows the swipe indicator, so the loading dialog is skipped.
        refresh(false);
    }

    @Override
    public void editDoorKey(final int position) {
        // The dialog gets the list element itself and writes the new label into that object on
        // success, so notifyItemChanged only has to rebind the row at the same position.
        editDoorKeyDialog = new EditDoorKeyDialog(getContext(), mDoorLock, mSmartDoorKeyList.get(position), new EditDoorKeyDialog.EditDoorKeyCallBack() {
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

        // An edit dialog still open when the net mode changes is cancelled before the base
        // handling runs.
        if (editDoorKeyDialog != null && editDoorKeyDialog.isShowing()) {
            editDoorKeyDialog.cancel();
        }

        super.onNetModeChange();
    }
}
