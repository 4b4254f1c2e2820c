/*
 * Shows one metering socket's switch state, current power and today's and this month's energy, and
 * lets the user switch it on or off. onBindView reads the ControlDevice and description that
 * newInstance stored, builds the views and listeners, then starts the data requests. The day and
 * month energy requests run one after the other. The power request runs alongside them. A toggle
 * goes either through a REST call or through AreaNetClient on the local network. Both paths end in
 * controlSuccess or controlFail, and on success the new state is written back into controlDevice.
 * That same object is posted to EventBus when the view is destroyed.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SocketUseElectric;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * desc：仅计量插座详情页面
 */
public class CalculatedSocketFragment extends SwipeBackBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Requested switch states passed to both control paths; controlSuccess compares the resulting
     * status against them.
     */
    private static final int STATUS_CLOSE = 0;
    private static final int STATUS_OPEN = 1;
    /**
     * Read from the arguments in onBindView; controlSuccess changes its switch state and
     * onDestroyView posts it, so subscribers see the last state set on this page.
     */
    private ControlDevice controlDevice;
    private String describe;
    private TextView tv_describe_center, tv_describe_bottom, tv_powerStatus, tv_nowPower, tv_todayElectric, tv_monthElectric;
    /**
     * Prints three decimals with grouping in default-locale symbols; e.g. a total of 1234567
     * divided by 1000 prints as 1,234.567.
     */
    private DecimalFormat df = new DecimalFormat("###,###,###,##0.000");
    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl;
    private ImageView imv_switch;

    /**
     * The keys must match the ones onBindView reads back; the device is stored as a Serializable.
     */
    public static CalculatedSocketFragment newInstance(ControlDevice controlDevice, String describe) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        args.putString("describe", describe);
        CalculatedSocketFragment fragment = new CalculatedSocketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_calculate_socket_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        Bundle bundle = getArguments();
        // Both arguments must be read before initViews, which uses the device name and the
        // description.
        controlDevice = (ControlDevice) bundle.getSerializable("controlDevice");
        describe = bundle.getString("describe");
        initViews();
        initListeners();
        // The first load shows the blocking dialog; pull-to-refresh passes false because the swipe
        // spinner is already showing.
        searchElectricityData(true);
    }

    /**
     * 退出该详情页面时发送该设备的当前状态
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands the device, with any switch state changed here, to EventBus subscribers under
        // event code 8.
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl = (SwipeRefreshLayout) findView(R.id.srl);
        imv_switch = (ImageView) findView(R.id.imv_switch);
        tv_describe_center = (TextView) findView(R.id.tv_describe_center);
        tv_describe_bottom = (TextView) findView(R.id.tv_describe_bottom);
        tv_powerStatus = (TextView) findView(R.id.tv_powerStatus);
        tv_nowPower = (TextView) findView(R.id.tv_nowPower);
        tv_todayElectric = (TextView) findView(R.id.tv_todayElectric);
        tv_monthElectric = (TextView) findView(R.id.tv_monthElectric);
        toolBal.setTitle(controlDevice.getName());
        tv_describe_center.setText(describe);
        tv_describe_bottom.setText(describe);
        initPowerUI();
    }

    private void initPowerUI() {
        // Any positive switch state counts as on and zero or below as off, the same test onClick
        // uses to pick the next command.
        tv_powerStatus.setText(controlDevice.getSwitchState() > 0 ? "开" : "关");
        imv_switch.setImageResource(controlDevice.getSwitchState() > 0 ? R.drawable.on : R.drawable.off);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.vg_power).setOnClickListener(this);
        findView(R.id.imv_switch).setOnClickListener(this);
        findView(R.id.vg_nowPower).setOnClickListener(this);
        findView(R.id.vg_todayElectric).setOnClickListener(this);
        findView(R.id.vg_monthElectric).setOnClickListener(this);
        srl.setOnRefreshListener(this);
    }

    /**
     * Each request carries the same account, device number, id and subType. Only the energy chain
     * clears the dialog and spinner: month success or any failure in it does. The power request
     * never does.
     */
    private void searchElectricityData(final boolean showLoading) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        // Read once and captured by the callbacks, so both chained energy requests use the same
        // device number.
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/getEleRecord")
                .param("account", UserSessionCache.get().getAccount())
                .param("num", machine.getDeviceNum())
                .param("id", controlDevice.getId())
                .param("subType", controlDevice.getType())
                .param("timeType", "day")
                .callback(new ResultDataCallBack<SocketUseElectric>(SocketUseElectric.class) {
                    @Override
                    public void onSuccess(SocketUseElectric socketElectricBean) {
                        double value = socketElectricBean.getTotalValue();
                        // The raw total is divided by 1000 before formatting; e.g. 2500 shows as
                        // 2.500.
                        tv_todayElectric.setText(df.format(value / 1000));
                        // The month request is sent only after the day one succeeds. If the day
                        // request fails, the month request never goes out.
                        RestClient.builder()
                                .exitPageAutoCancel(CalculatedSocketFragment.this)
                                .url("/api/app/ctrl/getEleRecord")
                                .param("account", UserSessionCache.get().getAccount())
                                .param("num", machine.getDeviceNum())
                                .param("id", controlDevice.getId())
                                .param("subType", controlDevice.getType())
                                .param("timeType", "month")
                                .callback(new ResultDataCallBack<SocketUseElectric>(SocketUseElectric.class) {
                                    @Override
                                    public void onSuccess(SocketUseElectric socketElectricBean) {
                                        double value = socketElectricBean.getTotalValue();
                                        tv_monthElectric.setText(df.format(value / 1000));
                                        // This is the only success path that ends the loading
                                        // indicators.
                                        searchElectricityDataSuccess();
                                    }

                                    @Override
                                    public void onFail(String code, String message) {
                                        searchElectricityDataFail(message);
                                    }
                                }).build().post();
                    }

                    @Override
                    public void onFail(String code, String message) {
                        searchElectricityDataFail(message);
                    }
                })
                .build()
                .post();
        // Runs concurrently with the day request. Its failure only shows a message and leaves the
        // loading indicators to the energy chain.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/getHubPower")
                .param("account", UserSessionCache.get().getAccount())
                .param("num", machine.getDeviceNum())
                .param("id", controlDevice.getId())
                .param("subType", controlDevice.getType())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String currentValue) {
                        tv_nowPower.setText(String.valueOf(currentValue));
                    }

                    @Override
                    public void onFail(String code, String message) {
                        searchPowerDataFail(message);
                    }
                })
                .build()
                .post();
    }

    private void searchPowerDataFail(String message) {
        // The message appears only while the fragment is visible.
        if (isVisible()) {
            showShort(message);
        }
    }

    private void searchElectricityDataFail(String message) {
        // Clears both indicators whichever was shown, so it works for the first load and for
        // pull-to-refresh.
        showShort(message);
        LoadingUtil.stopLoadingDialog();
        srl.setRefreshing(false);
    }

    private void searchElectricityDataSuccess() {
        LoadingUtil.stopLoadingDialog();
        srl.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // No dialog here, because the swipe spinner shows progress until the energy chain ends.
        searchElectricityData(false);
    }

    /**
     * A machine that MachineTypeUtil reports as V2 always uses the WAN path. Otherwise the current
     * net mode decides between WAN and the local area network.
     */
    private void control(final int status) {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        if (MachineTypeUtil.isV2Machine(machine.getDeviceType())) {
            controlDeviceByWAN(machine, controlDevice, status);
        } else if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_WAN) {
            //广域控制
            controlDeviceByWAN(machine, controlDevice, status);
        } else {
            controlDeviceByArea(machine, controlDevice, status);
        }
    }

    //广域网控制
    private void controlDeviceByWAN(Machine machine, ControlDevice device, final int status) {
        // The parameters come from DeviceControlUtil.getControlParams, with
        // isUsePublicParams(false) set on the builder.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url("/api/app/ctrl/setHubSwitch")
                .params(DeviceControlUtil.getControlParams(machine, device, status))
                .isUsePublicParams(false)
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String s) {
                        // The response body is ignored and the requested status is treated as the
                        // new state.
                        controlSuccess(status);
                    }

                    @Override
                    public void onFail(String code, String message) {
                        controlFail(message);
                    }
                })
                .build()
                .post();
    }

    //区域网控制
    private void controlDeviceByArea(Machine machine, ControlDevice device, final int status) {
        // This path does not use RestClient's loading option, so the dialog is opened here;
        // controlSuccess or controlFail closes it.
        LoadingUtil.showLoadingDialog(getContext(), false);
        LogUtil.d(TAG, "controlDevice: status=" + status + "   " + device);
        Device areaDevice = new Device();
        // The device id must be a decimal integer string, or parseInt throws before anything is
        // sent.
        areaDevice.setDevID(Integer.parseInt(device.getId()));
        areaDevice.setUnitCode(device.getUnitCode());

        // Sends the LAN address, device number, password, device ID, 0 and the requested status.
        AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(),
                areaDevice.getDevID(), 0, status, new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int resultStatus) {
                        Log.d(TAG, "controlDevice onSuccess: resultStatus = " + resultStatus);
                        // Unlike the WAN path, this uses the status the device reports back.
                        controlSuccess(resultStatus);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        controlFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
    }

    /**
     * Stores the status so onDestroyView posts it, then redraws the switch. After opening, current
     * power is read again 3000 ms later. After closing, it is set to 0 with no request. Any other
     * status only redraws the switch.
     */
    private void controlSuccess(int status) {
        LoadingUtil.stopLoadingDialog();
        controlDevice.setSwitchState(status);
        initPowerUI();
        showShort("控制成功");
        if (status == STATUS_OPEN) {
            AppGlobal.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be gone after the delay; the request is skipped then.
                    if (isAlive()) {
                        Machine machine = ControllingMachineHolder.getInstance().getMachine();
                        RestClient.builder()
                                .exitPageAutoCancel(CalculatedSocketFragment.this)
                                .url("/api/app/ctrl/getHubPower")
                                .param("account", UserSessionCache.get().getAccount())
                                .param("num", machine.getDeviceNum())
                                .param("id", controlDevice.getId())
                                .param("subType", controlDevice.getType())
                                .callback(new ResultDataCallBack<String>(String.class) {
                                    @Override
                                    public void onSuccess(String currentValue) {
                                        tv_nowPower.setText(currentValue);
                                    }

                                    @Override
                                    public void onFail(String code, String message) {
                                        showShort(message);
                                    }
                                })
                                .build()
                                .post();
                    }
                }
            }, 3000);
        } else if (status == STATUS_CLOSE) {
            tv_nowPower.setText("0");
        }
    }

    private void controlFail(String message) {
        LoadingUtil.stopLoadingDialog();
        showShort(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar's left button closes this page.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.imv_switch || id == R.id.vg_power) {
            // A state of zero or below sends open; a positive state sends close.
            if (controlDevice.getSwitchState() <= 0) {
                control(STATUS_OPEN);
            } else {
                control(STATUS_CLOSE);
            }
        } else if (id == R.id.vg_nowPower) {
            // Power details open at day range, and the energy rows open energy details at day or
            // month range.
            start(SocketPowerDetailFragment.newInstance(controlDevice, SocketPowerDetailFragment.TIME_TYPE_DAY));
        } else if (id == R.id.vg_todayElectric) {
            start(SocketElectricDetailFragment.newInstance(controlDevice, SocketElectricDetailFragment.TIME_TYPE_DAY));
        } else if (id == R.id.vg_monthElectric) {
            start(SocketElectricDetailFragment.newInstance(controlDevice, SocketElectricDetailFragment.TIME_TYPE_MONTH));
        }
    }
}
