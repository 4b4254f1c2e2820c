/*
 * Shows the air-quality readings of one controlled device, fetched over HTTP when the page opens
 * and again on each pull-to-refresh. onBindView reads the ControlDevice from the arguments, binds
 * the views and calls searchData. searchData builds a request from the machine in
 * ControllingMachineHolder and the device id. Its success callback formats each reading into its
 * TextView. Both the success and the failure paths stop the loading dialog and the swipe spinner.
 * When the view is destroyed, an EventData with code 8 carrying the device is posted on the
 * default EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.airmonitor;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.EnvironmentBean;
import com.brirolor.smarthome.interceptor.mqtt.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class AirMonitorDetailFragment extends ControlDetailBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_pm25;       //pm2.5
    private TextView tv_temperature;     //温度
    private TextView tv_humidity;    //湿度
    private TextView tv_Ch2o;    //ch2o
    private TextView tv_Tvoc;    //TVOC

    private ViewGroup vg_Ch2o;
    private ViewGroup vg_Tvoc;
    private View divider_ch2o;
    private View divider_Tvoc;





    /**
     * Stores the device under the key "controlDevice", which onBindView reads back;
     * putSerializable requires ControlDevice to be Serializable.
     */
    public static AirMonitorDetailFragment newInstance(ControlDevice scene) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice",scene);
        AirMonitorDetailFragment fragment = new AirMonitorDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted after the base class tears down the view, on every view destruction, whether or
        // not a request is still pending.
        EventBus.getDefault().post(new EventData(8,controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_air_monitor;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // controlDevice is an inherited field and must be set first: initViews uses its name for
        // the toolbar title and searchData uses its id in the query.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        searchData(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        swipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        tv_pm25 = (TextView) findView(R.id.tv_pm25);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_humidity = (TextView) findView(R.id.tv_humidity);

        tv_Ch2o = (TextView) findView(R.id.tvCh2o);
        tv_Tvoc = (TextView) findView(R.id.tvTvoc);
        vg_Ch2o = (ViewGroup) findView(R.id.vg_Ch2o);
        vg_Tvoc = (ViewGroup) findView(R.id.vg_Tvoc);
        divider_ch2o = findView(R.id.divider_ch2o);
        divider_Tvoc = findView(R.id.divider_Tvoc);
        toolBal.setTitle(controlDevice.getName());

    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    /**
     * The argument is true only for the first load from onBindView; onRefresh passes false, so
     * pull-to-refresh relies on the swipe layout's own indicator and no dialog is shown.
     */
    private void searchData(boolean needShowLoadingDialog) {
        if(needShowLoadingDialog){
            LoadingUtil.showLoadingDialog(getContext());
        }
        // The query combines the shared holder's machine number, a Timeout of 10 and this device's
        // id, so a machine must already be held when this page opens.
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // The request is tied to this fragment through exitPageAutoCancel and authorised by
        // MQTTAuthorInterceptor. The response is parsed into an EnvironmentBean before onSuccess
        // runs.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("https://iot.vendor.example/v1/CtrlMachine/GetEnvironDetector?num=" + machine.getDeviceNum() + "&Timeout=10&Id=" + controlDevice.getId())

                .addInterceptor(new MQTTAuthorInterceptor())
                .callback(new MQTTResultDataCallBack<EnvironmentBean>(EnvironmentBean.class) {
                    @Override
                    public void onSuccess(EnvironmentBean o) {
                        LogUtil.d("3666",o.toString());
                        tv_pm25.setText(String.valueOf(o.getpM25()));

                        DecimalFormat df = new DecimalFormat("##0.0");
                        // The raw temperature is treated as tenths of a degree. For example, 235
                        // times 0.1 gives "23.5", and 5 gives "0.5", because "##0.0" always keeps
                        // at least one integer digit.
                        String t = df.format(o.getTemperature().intValue() * 0.1);
                        tv_temperature.setText(t);

                        // A humidity outside 0 to 100 leaves the TextView unchanged, so it keeps
                        // the previous reading or the layout's initial text.
                        if (o.getHumidity().intValue() >= 0 && o.getHumidity().intValue() <= 100){
                            tv_humidity.setText(String.valueOf(o.getHumidity()));
                        }

                        // This two-decimal pattern is shared by the formaldehyde and TVOC branches
                        // below.
                        df = new DecimalFormat("##0.00");
                        // 值接近int最大值时表示设备不支持该项，隐藏
                        if (o.getFormaldehyde().floatValue() >= 2.14748364E09 && o.getFormaldehyde().floatValue() <= 2.14748366E09){
                            divider_ch2o.setVisibility(View.GONE);
                            vg_Ch2o.setVisibility(View.GONE);
                        }
                        else {
                            // The raw value is scaled by 0.001; for example, 120 becomes 0.12 and
                            // is shown as "0.12".
                            String ch2o = df.format(o.getFormaldehyde().floatValue() * 0.001);
                            tv_Ch2o.setText(ch2o);
                        }

                        // TVOC is either hidden together with its divider or shown scaled by 0.001
                        // with two decimals; for example, a raw 450 is shown as "0.45".
                        if (o.getTvoc().intValue() >= 2.14748364E09 && o.getFormaldehyde().floatValue() <= 2.14748366E09){
                            divider_Tvoc.setVisibility(View.GONE);
                            vg_Tvoc.setVisibility(View.GONE);
                        }
                        else {
                            String tvoc = df.format(o.getTvoc().floatValue() * 0.001);
                            tv_Tvoc.setText(tvoc);
                        }

                        // Clearing both indicators here leaves the page in the same state that
                        // searchDataFail leaves it.
                        LoadingUtil.stopLoadingDialog();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        searchDataFail(msg);
                    }

                }).build().get();
    }

    /**
     * Shows the server message, then clears both indicators. stopLoadingDialog is called even
     * after a pull-to-refresh, where no dialog was opened.
     */
    private void searchDataFail(String msg) {
        showShort(msg);
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is wired to this listener, and pressing it leaves the
        // page through pop().
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the readings without the loading dialog.
        searchData(false);
    }




}
