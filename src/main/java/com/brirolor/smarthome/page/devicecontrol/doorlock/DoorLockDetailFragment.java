/*
 * Offers a door lock's actions: unlocking it, and opening its open log, key management and
 * password screens. onBindView reads the device from the arguments built by newInstance and hides
 * the password row for type 33. onClick either pops the page, starts one of the three child
 * fragments with the same device, or calls requestUnlock. requestUnlock sends the unlock through
 * HTTP or through the local-area SDK; neither route changes controlDevice, which onDestroyView
 * still posts on EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage.DoorKeyManageFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword.DoorLockPswFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.openlog.DoorLockOpenLogFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import org.greenrobot.eventbus.EventBus;

public class DoorLockDetailFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;

    /**
     * Read from the arguments in onBindView and passed unchanged to each child fragment this page
     * starts.
     */
    private ControlDevice controlDevice;

    /**
     * onBindView reads the device back under the same key without a check, so the fragment is
     * expected to be created here.
     */
    public static DoorLockDetailFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        DoorLockDetailFragment fragment = new DoorLockDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorlock_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        Bundle arg = getArguments();
        controlDevice = (ControlDevice) arg.getSerializable("controlDevice");
        initViews();
        initListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts the device on EventBus, tagged with event code 8, after the view is destroyed;
        // nothing in this class modifies it first.
        EventBus.getDefault().post(new EventData<ControlDevice>(8, controlDevice));
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        toolBal.setTitle(controlDevice.getName());
        //type为33的门锁没有密码控制
        if (controlDevice.getType() == 33) {
            // Once the row is gone, the click listener set in initListeners can't fire, so
            // DoorLockPswFragment can't be reached for these locks.
            findView(R.id.vg_keyPsw).setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightTextView().setOnClickListener(this);
        findView(R.id.vg_open).setOnClickListener(this);
        findView(R.id.vg_keyManage).setOnClickListener(this);
        findView(R.id.vg_keyPsw).setOnClickListener(this);
    }

    private void requestUnlock() {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // WAN is used in WAN mode or for a U9 indoor machine; only a non-U9 machine in local mode
        // unlocks over the local area network.
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_WAN || MachineTypeUtil.isU9IndoorMachine(machine.getDeviceType())) {
            requestUnlockByWan(machine);
        } else {
            requestUnlockByArea(machine);
        }
    }

    private void requestUnlockByWan(Machine machine) {
        // Sends the current session's account, the machine number as devId and the lock's id as
        // opid; on success the body is ignored and only a toast is shown.
        RestClient.builder()
                .loading(getContext())
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/SmartLockOpen")
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", controlDevice.getId())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String response) {
                        showShort("开锁成功");
                    }

                    @Override
                    public void onFail(String status, String statusInfo) {
                        showShort(statusInfo);
                    }
                })
                .build()
                .post();
    }

    private void requestUnlockByArea(Machine machine) {
        // This path manages its own loading dialog, so both callbacks stop it before showing their
        // toast.
        LoadingUtil.showLoadingDialog(getContext());
        // Sends the lock's unit code and a fixed value of 100; parseInt throws
        // NumberFormatException if the id is not a decimal integer, after the dialog is already
        // shown.
        AreaNetClient.controlDevice(
                machine.getAreaIP(),
                machine.getDeviceNum(),
                machine.getDevicePwd(),
                Integer.parseInt(controlDevice.getId()),
                controlDevice.getUnitCode(),
                100,
                new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int resultStatus) {
                        LoadingUtil.stopLoadingDialog();
                        showShort("开锁成功");
                    }

                    @Override
                    public void onFail(int resultCode, String errorMsg) {
                        LoadingUtil.stopLoadingDialog();
                        showShort(SmartHomeAreaUtil.getErrMsg(resultCode));
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (vid == toolBal.getRightTextView().getId()) {
            // The toolbar's right text view opens the open log for this lock.
            start(DoorLockOpenLogFragment.newInstance(controlDevice));
        } else if (vid == R.id.vg_open) {
            requestUnlock();
        } else if (vid == R.id.vg_keyManage) {
            start(DoorKeyManageFragment.newInstance(controlDevice));
        } else if (vid == R.id.vg_keyPsw) {
            start(DoorLockPswFragment.newInstance(controlDevice));
        }
    }
}
