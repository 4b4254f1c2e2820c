/*
 * Shows the door lock's temporary passwords for one device and lets the user add or replace them.
 * On bind, the page reads the DeviceSchema argument, sets up the list and fetches the device's
 * current property values. Those values are copied into the schema's properties, and every
 * non-empty temporaryPassword value is parsed into mSmartDoorTempPwdList, which the adapter
 * shares. Adding goes through AddDoorPswDialogV2, while clearing or replacing writes the
 * temporaryPassword property with a PATCH control request. Each successful change calls refresh
 * again, so the list is rebuilt from what the device reports.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceData;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.DoorLockTempPswUtil;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword.IDoorPswManage;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//门锁临时密码操作页面（V2版本）
public class DoorLockPswFragmentV2 extends SwipeBackBaseFragment implements IDoorPswManage, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_doorLockPsw;
    private RecyclerView rcv_doorLockPsw;
    private DoorLockPswV2Adapter mAdapter;
    private DeviceSchema deviceSchema;
    /**
     * This list is shared by reference with the adapter, so it is cleared and refilled in place
     * and never reassigned. Assigning a new list would leave the adapter drawing the old one.
     */
    private List<SmartDoorTempPwd> mSmartDoorTempPwdList = new ArrayList<>();//临时密码集合
    private AddDoorPswDialogV2 addDoorPswDialog;

    /**
     * The schema is stored under the "deviceSchema" key, which getBundleData reads back in
     * onBindView. The fragment therefore needs these arguments before it is shown.
     */
    public static DoorLockPswFragmentV2 newInstance(DeviceSchema deviceSchema) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceSchema", deviceSchema);
        DoorLockPswFragmentV2 fragment = new DoorLockPswFragmentV2();
        fragment.setArguments(bundle);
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
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Order matters here. The schema must be loaded before refresh builds its URL from
        // deviceSchema.getId(), and the views and adapter must exist before the first result calls
        // notifyDataSetChanged and setRefreshing.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);
    }


    /**
     * 取出来自前一个页面的数据
     */
    private void getBundleData(Bundle arguments) {
        deviceSchema = (DeviceSchema) arguments.getSerializable("deviceSchema");

    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl_doorLockPsw = (MSwipeRefreshLayout) findView(R.id.srl_doorLockPsw);
        rcv_doorLockPsw = (RecyclerView) findView(R.id.rcv_doorLockPsw);
        initAdapter();
    }


    private void initAdapter() {
        mAdapter = new DoorLockPswV2Adapter(getContext(), this, mSmartDoorTempPwdList);
        rcv_doorLockPsw.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_doorLockPsw.setAdapter(mAdapter);
    }


    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_doorLockPsw.setOnRefreshListener(this);
    }


    //刷新页面
    private void refresh(boolean showDialog) {
        // The list is emptied before the request, so the result replaces the previous passwords
        // instead of being appended to them.
        mSmartDoorTempPwdList.clear();
        mAdapter.notifyDataSetChanged();
        // The device number for the request comes from the machine currently held in
        // ControllingMachineHolder.
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        refreshDeviceStatus(showDialog, machine);
    }


    //刷新设备信息
    private void refreshDeviceStatus(boolean showDialog, Machine machine) {
        // showDialog is true for the first load and after an add or delete. It is false for
        // pull-to-refresh, where the swipe indicator already shows progress.
        if (showDialog) {
            LoadingUtil.showLoadingDialog(getContext());
        }

        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url(Utils.getApiUrl() + "v2/CtrlMachine/GetDeviceData?" + "num=" + machine.getDeviceNum() + "&id=" + deviceSchema.getId() + "&Timeout=" + 10)
                .callback(new MQTTResultDataCallBack<DeviceData>(DeviceData.class) {
                    @Override
                    public void onSuccess(DeviceData mData) {
                        // Merges the live values into the schema. For each key returned by the
                        // device, the first schema property with the same name receives its value.
                        // Keys with no matching property are ignored, and properties with no
                        // returned key keep their earlier value.
                        List<Property> schemaPropertyList = deviceSchema.getProperties();//Schema中的属性列表
                        if (schemaPropertyList != null) {
                            Map<String, Object> deviceDataPropertie = mData.getProperties();//数据中的属性集合
                            Set<String> sets = deviceDataPropertie.keySet();
                            for (String key : sets) {
                                Iterator<Property> iterator = schemaPropertyList.iterator();
                                while (iterator.hasNext()) {
                                    Property schemaProperty = iterator.next();
                                    if (schemaProperty.getName().equals(key)) {
                                        schemaProperty.setValue(deviceDataPropertie.get(key));
                                        break;
                                    }
                                }
                            }
                            refreshSuccess();
                        } else {
                            // Without schema properties there is nothing to read passwords from,
                            // so only the loading dialog and the swipe indicator are closed.
                            LoadingUtil.stopLoadingDialog();
                            srl_doorLockPsw.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        refreshFail(message);
                    }
                })
                .build()
                .get();
    }


    private void refreshSuccess() {
        // The list is rebuilt from the schema properties and then reversed, so entries appear in
        // the opposite of their schema order when the adapter redraws.
        upDataPwdList(deviceSchema);
        Collections.reverse(mSmartDoorTempPwdList);
        mAdapter.notifyDataSetChanged();
        LoadingUtil.stopLoadingDialog();
        srl_doorLockPsw.setRefreshing(false);
    }


    private void upDataPwdList(DeviceSchema deviceSchema) {
        for (int i = 0; i < deviceSchema.getProperties().size(); i++) {
            Property property = deviceSchema.getProperties().get(i);
            // Only properties named temporaryPassword are used. An empty value, which is what a
            // delete writes, produces no entry, so a cleared lock shows an empty list.
            if (property.getName().equals("temporaryPassword")) {
                if (!TextUtils.isEmpty(property.getValue().toString())) {
                    SmartDoorTempPwd smartDoorTempPwd = DoorLockTempPswUtil.pswContentToBean(property.getValue().toString());
                    mSmartDoorTempPwdList.add(smartDoorTempPwd);
                }
            }
        }
    }

    private void refreshFail(String message) {
        LoadingUtil.stopLoadingDialog();
        srl_doorLockPsw.setRefreshing(false);
        showShort(message);

    }


    //删除密码
    @Override
    public void deleteDoorPsw(final int position) {
        // Confirming clears the lock's single temporaryPassword property by writing an empty
        // string, which upDataPwdList then skips on the next refresh.
        showTipDialog("确认删除?", false, true, "取消", "确定", new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                Machine machine = ControllingMachineHolder.getInstance().getMachine();
                if (machine != null) {
                    deleteDoorTempPsw("temporaryPassword", "");//删除密码
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    //删除门锁临时密码
    private void deleteDoorTempPsw(String key, Object value) {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // Sends one property change as a PATCH body built by DeviceControlUtil.getV2ControlBody.
        // It is used both to clear the password and to overwrite it with a replacement. On success
        // the page reloads; on failure only the server's message is shown.
        String body = DeviceControlUtil.getV2ControlBody(key, value);
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url(Utils.getApiUrl() + "v2/CtrlMachine/CtrlDevice?" + "num=" + machine.getDeviceNum() + "&id=" + deviceSchema.getId() + "&Timeout=" + 10)
                .patchRaw(body)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result) {
                        deleteSuccess();
                    }

                    @Override
                    public void onFail(String code, String message) {
                        showShort(message);
                    }
                })
                .build()
                .patch();
    }


    private void deleteSuccess() {
        showShort("删除成功");
        LoadingUtil.stopLoadingDialog();
        // Reloading with the dialog re-reads the device, so the list reflects the new
        // temporaryPassword value.
        refresh(true);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();//返回到上一个页面
        } else if (id == toolBal.getRightBtn().getId()) {
            // The right button both adds and replaces. When a password is already listed, a new
            // one can only be set by replacing it, as the dialog text states that only one
            // password may be used at a time. When the list is empty, the add dialog opens
            // instead.
            if (mSmartDoorTempPwdList.size() != 0) {
                showDeleteDialog();
            } else {
                addDoorPswDialog = new AddDoorPswDialogV2(getContext(), getFragmentManager(), deviceSchema, new AddDoorPswDialogV2.AddPswCallBack() {
                    @Override
                    public void onAdded() {
                        showShort("添加成功");
                        refresh(true);//刷新页面
                    }
                });
                addDoorPswDialog.show();
            }

        }

    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("同一时间只允许使用唯一密码，是否删除临时密码？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Machine machine = ControllingMachineHolder.getInstance().getMachine();
                if (machine != null) {
                    SmartDoorTempPwd smartDoorTempPwd = new SmartDoorTempPwd();
                    // 六位随机密码（100000-999999）
                    smartDoorTempPwd.setTempPWD(String.valueOf(new SecureRandom().nextInt(900000) + 100000));
                    // The replacement's start is set 30 minutes in the past and its duration to
                    // 30, with one use. The adapter adds the duration as minutes, so at 14:00 the
                    // start is 13:30 and the end is 14:00, meaning the password is already at its
                    // end when written.
                    smartDoorTempPwd.setEffectTime(TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date(System.currentTimeMillis() - 30 * 60 * 1000)));
                    smartDoorTempPwd.setEffectiveTime(30);
                    smartDoorTempPwd.setEffectiveNum(1);
                    // The bean is turned into the same string form that pswContentToBean parses
                    // back during refresh.
                    String content = DoorLockTempPswUtil.tempPswBeanToContent(smartDoorTempPwd);
                    deleteDoorTempPsw("temporaryPassword", content);//删除密码

                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without the loading dialog.
        refresh(false);
    }


}
