/*
 * Shows the temporary passwords of one door lock and lets the user delete them or open a dialog to
 * add one. Every load and delete goes either through a REST request or through the local-area
 * AreaNetClient. The REST route is used when the controlling machine is a U9 indoor machine or the
 * net mode is WAN. Both load routes clear and refill the one list the adapter was given, then
 * reverse it and redraw. A delete starts from the adapter through deleteDoorPsw and asks for
 * confirmation first. A successful delete or add reloads the whole list with a loading dialog.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.callback.DeleteDoorLockPasswordCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockPasswordsCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorLockPswFragment extends ControlDetailBaseFragment implements IDoorPswManage, View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_doorLockPsw;
    private RecyclerView rcv_doorLockPsw;
    private DoorLockPswAdapter mAdapter;
    private ControlDevice mDoorLock;
    /**
     * The adapter holds this same list object, so it is only ever changed in place with clear and
     * addAll and never reassigned.
     */
    private List<SmartDoorTempPwd> mSmartDoorTempPwdList = new ArrayList<>();
    /**
     * Kept in a field so onNetModeChange can close a dialog that is still showing.
     */
    private AddDoorPswDialog addDoorPswDialog;

    public static DoorLockPswFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        // The "doorLock" key must match the one read in getBundleData.
        args.putSerializable("doorLock",controlDevice);
        DoorLockPswFragment fragment = new DoorLockPswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorlock_psw;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // The order matters: refresh uses mDoorLock.getId() and the views, and initListeners uses
        // toolBal, so arguments and views must be set up first.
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
        srl_doorLockPsw = (MSwipeRefreshLayout) findView(R.id.srl_doorLockPsw);

        rcv_doorLockPsw = (RecyclerView) findView(R.id.rcv_doorLockPsw);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new DoorLockPswAdapter(getContext(),this, mSmartDoorTempPwdList);
        rcv_doorLockPsw.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_doorLockPsw.setAdapter(mAdapter);
    }

    private void initListeners(){
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_doorLockPsw.setOnRefreshListener(this);
    }

    /**
     * showLoadingDialog is true for the first load and after an add or delete, and false for a
     * pull-to-refresh, where the swipe spinner already shows progress.
     */
    private void refresh(boolean showLoadingDialog) {
        if (!checkControllingMachine()) {
            // With no controlling machine the swipe spinner is stopped here, or it would keep
            // spinning.
            srl_doorLockPsw.setRefreshing(false);
            return;
        }
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // A U9 indoor machine always takes the REST route, even when the net mode is not WAN.
        if(MachineTypeUtil.isU9IndoorMachine(machine.getDeviceType())||SmartHomeAreaUtil.currentNetMode==SmartHomeAreaUtil.NET_MODE_WAN){
            refreshByWan(showLoadingDialog,machine);
        }else{
            refreshByArea(showLoadingDialog,machine);
        }
    }

    private void refreshByWan(boolean showLoadingDialog,Machine machine ){
        if(showLoadingDialog){
            LoadingUtil.showLoadingDialog(getContext());
        }
        RestClient.builder()
                .url("/api/app/ctrl/GetTempPassWordList")
                .exitPageAutoCancel(this)
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", mDoorLock.getId())
                .callback(new ResultListCallBack<SmartDoorTempPwd>(SmartDoorTempPwd.class) {
                    @Override
                    public void onSuccess(List<SmartDoorTempPwd> tempPwds) {
                        // The list is cleared even when the reply is null, so old entries do not
                        // stay on screen.
                        mSmartDoorTempPwdList.clear();
                        if(tempPwds !=null){
                            mSmartDoorTempPwdList.addAll(tempPwds);
                        }
                        refreshSuccess();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        refreshFail(msg);
                    }
                }).build().post();
    }
    private void refreshByArea(boolean showLoadingDialog,Machine machine ){
        if(showLoadingDialog){
            LoadingUtil.showLoadingDialog(getContext());
        }
        String machineID = machine.getDeviceNum();
        String pwd = machine.getDevicePwd();
        // The door lock id and the password ids are sent to AreaNetClient as ints, so they must be
        // decimal integer strings.
        int controlID = Integer.parseInt(mDoorLock.getId());

        AreaNetClient.searchDoorLockPasswords(machine.getAreaIP(), machineID, pwd, controlID, new SearchDoorLockPasswordsCallBack() {

            @Override
            public void onSuccess(List<DoorLockPassword> doorLockPasswords) {
                LogUtil.d(TAG,"onSuccess: "+doorLockPasswords);
                // Once the fragment is no longer alive the reply is dropped and neither the list
                // nor the views are touched.
                if(!isAlive()){
                    return;
                }
                mSmartDoorTempPwdList.clear();
                List<SmartDoorTempPwd> converted = doorLockPasswordToSmartDoorTempPwd(doorLockPasswords);
                // A null reply is shown as an empty list.
                if(converted!=null){
                    mSmartDoorTempPwdList.addAll(converted);
                }
                refreshSuccess();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if(!isAlive()){
                    return;
                }
                refreshFail(SmartHomeAreaUtil.getErrMsg(errCode));
            }

        });
    }

    private void refreshSuccess() {
        // The list is reversed in place after each load, so [A, B, C] as received is shown as [C,
        // B, A]. Each load refills the list first, so the reversals never stack up.
        Collections.reverse(mSmartDoorTempPwdList);
        mAdapter.notifyDataSetChanged();
        LoadingUtil.stopLoadingDialog();
        srl_doorLockPsw.setRefreshing(false);
    }

    /**
     * The list is left as it was on failure, so the previous entries stay visible.
     */
    private void refreshFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        srl_doorLockPsw.setRefreshing(false);
        showShort(msg);
    }

    /**
     * Maps local-area records field by field: pswHour goes to effectiveTime, pswData to
     * effectTime, and the numeric ids become strings. A null input returns null, which the caller
     * treats as an empty list.
     */
    private List<SmartDoorTempPwd> doorLockPasswordToSmartDoorTempPwd(List<DoorLockPassword> doorLockPasswords){
        if(doorLockPasswords==null){
            return null;
        }
        List<SmartDoorTempPwd> smartDoorTempPwds = new ArrayList<>();
        for(DoorLockPassword d:doorLockPasswords){
            SmartDoorTempPwd p = new SmartDoorTempPwd();
            p.setPwdID(String.valueOf(d.getPswID()));
            p.setEffectiveTime(d.getPswHour());
            p.setEffectTime(d.getPswData());
            p.setTempPWD(d.getPsw());
            p.setDevId(String.valueOf(d.getDevID()));
            p.setEffectiveNum(d.getPswNum());
            p.setState(d.getPswStatus());

            smartDoorTempPwds.add(p);
        }
        return smartDoorTempPwds;
    }

    @Override
    public void deleteDoorPsw(final int position) {
        showTipDialog("确认删除?", false, true, "取消", "确定", new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                if (!checkControllingMachine()) {
                    return;
                }
                SmartDoorTempPwd currentPwd = mSmartDoorTempPwdList.get(position);
                Machine machine = ControllingMachineHolder.getInstance().getMachine();

                if(MachineTypeUtil.isU9IndoorMachine(machine.getDeviceType())||SmartHomeAreaUtil.currentNetMode==SmartHomeAreaUtil.NET_MODE_WAN){
                    deleteDoorPswByWan(machine,currentPwd);
                }else{
                    deleteDoorPswByArea(machine,currentPwd);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * The entry's id, password, effect time, count and state are copied from the list item.
     * actionType, effectDelay and effectiveTime are sent as the fixed values they have here.
     */
    private void deleteDoorPswByWan(Machine machine ,SmartDoorTempPwd currentPwd ){
        RestClient.builder()
                .loading(getContext(),false)
                .url("/api/app/ctrl/SetTempPassWord")
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", mDoorLock.getId())
                .param("actionType", "2")
                .param("pwdId", currentPwd.getPwdID())
                .param("tempPWD", currentPwd.getTempPWD())
                .param("effectDelay", "1")
                .param("effectTime", currentPwd.getEffectTime())
                .param("effectiveTime", 1)
                .param("effectiveNum", currentPwd.getEffectiveNum())
                .param("state", currentPwd.getState())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String result) {
                        deleteSuccess();
                    }
                    @Override
                    public void onFail(String code, String msg) {
                        showShort(msg);
                    }
                }).build().post();
    }
    private void deleteDoorPswByArea(Machine machine,SmartDoorTempPwd currentPwd){
        LoadingUtil.showLoadingDialog(getContext(),false);
        String machineID = machine.getDeviceNum();
        String pwd = machine.getDevicePwd();
        int controlID = Integer.parseInt(mDoorLock.getId());
        // Turns the id back into an int, undoing the String.valueOf done in the converter.
        int psdID = Integer.parseInt(currentPwd.getPwdID());


        AreaNetClient.deleteDoorLockPassword(machine.getAreaIP(), machineID, pwd, controlID, psdID, new DeleteDoorLockPasswordCallBack() {
            @Override
            public void onSuccess() {
                // The loading dialog opened in this method is still stopped when the fragment is
                // gone, so it does not stay on screen.
                if(!isAlive()){
                    LoadingUtil.stopLoadingDialog();
                    return;
                }
                deleteSuccess();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LoadingUtil.stopLoadingDialog();
                if(!isAlive()){
                    return;
                }
                showShort(SmartHomeAreaUtil.getErrMsg(errCode));
            }
        });
    }
    private void deleteSuccess(){
        showShort("删除成功");
        LoadingUtil.stopLoadingDialog();
        // The whole list is reloaded instead of removing one row, so it matches what the device
        // now holds.
        refresh(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==toolBal.getLeftBtn().getId()){
            pop();
        }else if(id ==toolBal.getRightBtn().getId()){
            // A new dialog is built on each click, and the field is set to it.
            addDoorPswDialog = new AddDoorPswDialog(getContext(), getFragmentManager(), mDoorLock, new AddDoorPswDialog.AddPswCallBack() {
                @Override
                public void onAdded() {
                    showShort("添加成功");
                    refresh(true);
                }
            });
            addDoorPswDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        // No loading dialog here, because the swipe layout shows its own spinner.
        refresh(false);
    }

    @Override
    protected void onNetModeChange() {
        // An add dialog that is still open is cancelled before the base class handles the net mode
        // change.
        if(addDoorPswDialog!=null&&addDoorPswDialog.isShowing()){
            addDoorPswDialog.cancel();
        }
        super.onNetModeChange();
    }
}
