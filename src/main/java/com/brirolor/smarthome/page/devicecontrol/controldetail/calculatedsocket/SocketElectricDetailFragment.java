/*
 * Shows a metering socket's electricity use as two bar charts, one by day and one by month, inside
 * a swipe-back fragment. onBindView reads the device and the starting tab from the arguments, sets
 * up both charts and the listeners, checks the matching radio button and starts a load. searchData
 * posts a day query and, only after it succeeds, a month query; searchDataSuccess then draws both
 * charts from the stored responses and shows the one for the checked tab. A failure at either step
 * shows the message and stops the loading dialog and the refresh spinner. Switching tabs only
 * toggles chart visibility and sends no request.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SocketTotalElectric;
import com.brirolor.smarthome.bean.SocketTotalElectricSub;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.chartformatter.ElectricFormatter;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 计量插座用电详情页
 */

public class SocketElectricDetailFragment extends SwipeBackBaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup rdg_tap;
    private RadioButton rdb_data;
    private RadioButton rdb_month;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private CustomToolBar toolBal;
    private BarChart barChart;
    private BarChart barChartMonth;
    /**
     * Device read from the arguments in onBindView; its id and type go into every request, so it
     * must be set before searchData runs.
     */
    private ControlDevice controlDevice;
    private XAxis xAxis;        // x轴
    /**
     * Axes of the two charts, taken once in initViews and passed to showChartData so labels and
     * range land on the matching chart.
     */
    private XAxis xAxisMonth;
    /**
     * Latest day and month responses; each load overwrites them, and they are drawn only after
     * both requests of a load have succeeded.
     */
    private SocketTotalElectric socketTotalElectricDay;
    private SocketTotalElectric socketTotalElectricMonth;
    public static final int TIME_TYPE_DAY = 1;
    public static final int TIME_TYPE_MONTH = 2;
    /**
     * Starting tab: 1 selects the day chart, and any other value selects the month chart.
     */
    private int timeType = TIME_TYPE_DAY;

    /**
     * Packs the device as a Serializable and the starting tab into the arguments, which onBindView
     * unpacks, so the fragment needs to be created through this method.
     */
    public static SocketElectricDetailFragment newInstance(ControlDevice controlDevice, int timeType) {

        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        args.putInt("timeType", timeType);

        SocketElectricDetailFragment fragment = new SocketElectricDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_socket_electric;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        Bundle arguments = getArguments();
        controlDevice = (ControlDevice) arguments.getSerializable("controlDevice");
        // If "timeType" was never stored, getInt returns 0, which falls into the month branch
        // below.
        timeType = arguments.getInt("timeType");
        initViews();
        initListeners();
        // Listeners are already registered at this point, so checking a button fires
        // onCheckedChanged and shows the matching chart even before data arrives.
        if (timeType == TIME_TYPE_DAY) {
            rdb_data.setChecked(true);
        } else {
            rdb_month.setChecked(true);
        }
        searchData(true);
    }

    private void initViews() {
        barChart = (BarChart) findView(R.id.barChartDay);
        barChartMonth = (BarChart) findView(R.id.barChartMonth);
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        swipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        rdg_tap = (RadioGroup) findView(R.id.rdg_tap);
        rdb_data = (RadioButton) findView(R.id.rdb_day);
        rdb_month = (RadioButton) findView(R.id.rdb_month);
        xAxis = barChart.getXAxis();
        xAxisMonth = barChartMonth.getXAxis();
        initBarChart(barChart);
        initBarChart(barChartMonth);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        rdg_tap.setOnCheckedChangeListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Loads day data, then month data. showLoading is true for the first load and false for
     * pull-to-refresh, where the swipe spinner already signals progress. Both requests of a load
     * use the same machine, fetched once from the shared holder.
     */
    private void searchData(boolean showLoading) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/getEveryEleRecord")
                .param("account", UserSessionCache.get().getAccount())
                .param("num", machine.getDeviceNum())
                .param("id", controlDevice.getId())
                .param("subType", controlDevice.getType())
                .param("timeType", "day")
                .callback(new ResultDataCallBack<SocketTotalElectric>(SocketTotalElectric.class) {
                    @Override
                    public void onSuccess(SocketTotalElectric data) {
                        // Day data is stored before the month request is sent. If the month
                        // request then fails, the new day data stays in the field, but the charts
                        // keep their old contents until a later load succeeds.
                        socketTotalElectricDay = data;
                        RestClient.builder()
                                .exitPageAutoCancel(SocketElectricDetailFragment.this)
                                .url("/api/app/ctrl/getEveryEleRecord")
                                .param("account", UserSessionCache.get().getAccount())
                                .param("num", machine.getDeviceNum())
                                .param("id", controlDevice.getId())
                                .param("subType", controlDevice.getType())
                                .param("timeType", "month")
                                .callback(new ResultDataCallBack<SocketTotalElectric>(SocketTotalElectric.class) {
                                    @Override
                                    public void onSuccess(SocketTotalElectric data) {
                                        socketTotalElectricMonth = data;
                                        searchDataSuccess();
                                    }

                                    @Override
                                    public void onFail(String errCode, String errMsg) {
                                        // A failure on either request ends the load in the same
                                        // way.
                                        searchDataFail(errMsg);
                                    }
                                })
                                .build()
                                .post();
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        searchDataFail(errMsg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Ends a failed load: shows the message, closes the dialog if one is open and stops the
     * spinner, leaving the charts as they were.
     */
    private void searchDataFail(String msg) {
        showShort(msg);
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Gives a chart its styling and touch setup. Scaling is first turned off for both axes and
     * then turned back on for X only. That order allows horizontal pinch zoom while the Y scale
     * stays fixed.
     */
    private void initBarChart(BarChart barChart) {
        //不启用表格背景颜色
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);


        // 描述及没有数据时的提示
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.RED);
        description.setTextSize(20f);
        barChart.setDescription(description);
        // This text shows while the chart has no data: before the first load, and whenever
        // showChartData passes null.
        barChart.setNoDataText("没有数据哦");
        barChart.setNoDataTextColor(getResources().getColor(R.color.themeColor));

        XAxis xAxis = barChart.getXAxis();
        //设置X轴显示的位置 设置X轴显示数据的位置，这里默认是在上方
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 设置X轴显示数据的点与点之间的间隔值大小
        xAxis.setGranularity(1f);
        // 设置X轴显示数据的旋转角度 ，这里设置了60度
        xAxis.setLabelRotationAngle(60);

        //启用/禁用绘制轴上的标签
        xAxis.setDrawLabels(true);
        //启用X轴
        xAxis.setEnabled(true);
        //启用/禁用轴上指定点处的线条
        xAxis.setDrawAxisLine(true);
        // 是否显示表格的背景线
        xAxis.setDrawGridLines(false);

        //右侧y轴不显示
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        //左侧y轴
        YAxis leftAxis = barChart.getAxisLeft();
        // 从x轴发出横向直线显示效果
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        //设置Y轴坐标最小值是0
        leftAxis.setAxisMinimum(0f);
        // The Y axis always starts at 0, so every bar height is measured from the same base.
        leftAxis.setDrawZeroLine(false);

        //启用触摸
        barChart.setTouchEnabled(true);
        //设置拖拽
        barChart.setDragEnabled(true);
        //设置缩放
        barChart.setScaleEnabled(false);
        //设置拉伸
        barChart.setScaleXEnabled(true);
        //禁用双击缩放
        barChart.setDoubleTapToZoomEnabled(false);
        //设置按住查看高亮度
        barChart.setHighlightPerDragEnabled(true);

        barChart.setDragDecelerationEnabled(true);
        barChart.setDragDecelerationFrictionCoef(0.99f);


        // 返回一个对象的Legend类，此类用于配置的传说，不要弄错，是颜色之间的缩写，不是X轴和Y轴的注释
        Legend mLegend = barChart.getLegend();
        // The data set is built with a null label, and the form is NONE, so the legend draws no
        // colour key.
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        mLegend.setTextSize(10f);
        mLegend.setForm(Legend.LegendForm.NONE);
        mLegend.setFormSize(10f);
        mLegend.setWordWrapEnabled(true);
        mLegend.setFormLineWidth(10f);
    }

    /**
     * Turns one response into bars on the given chart. List item i becomes a bar at x = i + 1 with
     * height totalValue / 1000, shown to 3 decimals; for example 1250 becomes 1.250. A null or
     * empty list leaves data null, so setData(null) clears the chart and brings up its no-data
     * text.
     */
    private void showChartData(SocketTotalElectric socketTotalElectric, XAxis xAxis, BarChart barChart) {

        int dataSize = socketTotalElectric != null && socketTotalElectric.getList() != null ? socketTotalElectric.getList().size() : 0;
        List<BarEntry> entries = new ArrayList<>();
        BarData data = null;
        if (dataSize > 0) {
            List<SocketTotalElectricSub> socketTotalElectricList = socketTotalElectric.getList();
            List<String> xStringList = new ArrayList<>();
            // Time strings are collected in the same order as the entries, so ElectricFormatter
            // gets labels aligned with x positions 1..dataSize.
            for (int i = 0; i < dataSize; i++) {
                xStringList.add(socketTotalElectricList.get(i).getTimeStr());
                float electricValue = socketTotalElectricList.get(i).getTotalValue();
                entries.add(new BarEntry(i + 1, electricValue / 1000));
            }
            Log.d(TAG, "showChartData: xStringList.size = " + xStringList.size());
            ElectricFormatter xValueFormatter = new ElectricFormatter(xStringList);
            xAxis.setLabelCount(dataSize);
            // Bars sit at 1..dataSize, so a maximum of dataSize + 1 leaves one empty slot after
            // the last bar.
            xAxis.setAxisMaximum(dataSize + 1);
            xAxis.setValueFormatter(xValueFormatter);

            //创建设置数据
            BarDataSet set = new BarDataSet(entries, null);
            int color = getResources().getColor(R.color.themeColor);
            set.setColor(color);
            set.setBarShadowColor(color);
            set.setValueTextColor(color);
            set.setValueTextSize(10f);
            set.setValueFormatter(new DefaultValueFormatter(3));
            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            data = new BarData(dataSets);
            // The minimum X zoom comes from integer division: 30 entries give 30 / 8 + 1 = 4, and
            // up to 7 entries give 1. The view then scrolls to x = dataSize so the latest entries
            // are in sight.
            barChart.setScaleMinima(dataSize / 8 + 1, 1f);
            barChart.moveViewToX(dataSize);
        }
        //添加数据
        barChart.setData(data);
        //刷新
        barChart.invalidate();
    }

    /**
     * Builds 30 sample entries. Each time string is a fixed prefix plus the index 0..29, and the
     * values run from 900 to 1190 in steps of 10, which become 0.9 to 1.19 once showChartData
     * divides by 1000.
     */
    private SocketTotalElectric getTestDayData() {
        SocketTotalElectric socketTotalElectric = new SocketTotalElectric();
        List<SocketTotalElectricSub> socketTotalElectricSubList = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            SocketTotalElectricSub socketTotalElectricSub = new SocketTotalElectricSub();
            socketTotalElectricSub.setTimeStr("2018-05-" + i);
            socketTotalElectricSub.setTotalValue(900f + i * 10);
            socketTotalElectricSubList.add(socketTotalElectricSub);
        }
        socketTotalElectric.setList(socketTotalElectricSubList);

        return socketTotalElectric;
    }

    /**
     * Pull-to-refresh reloads both series without the loading dialog.
     */
    @Override
    public void onRefresh() {
        searchData(false);
    }

    /**
     * Runs only after both requests succeed. Both charts are redrawn, and visibility then follows
     * the button checked now rather than the starting timeType, so a tab switch made during
     * loading is kept.
     */
    private void searchDataSuccess() {
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        showChartData(socketTotalElectricDay, xAxis, barChart);
        showChartData(socketTotalElectricMonth, xAxisMonth, barChartMonth);
        if (rdg_tap.getCheckedRadioButtonId() == R.id.rdb_day) {
            showDayChart();
        } else {
            showMonthChart();
        }
    }

    /**
     * This method and showMonthChart always set the two charts to opposite visibility, so exactly
     * one is shown after either call.
     */
    private void showDayChart() {
        barChart.setVisibility(View.VISIBLE);
        barChartMonth.setVisibility(View.GONE);
    }

    private void showMonthChart() {
        barChart.setVisibility(View.GONE);
        barChartMonth.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons are ignored and leave visibility unchanged.
        if (checkedId == R.id.rdb_day) {
            showDayChart();
        } else if (checkedId == R.id.rdb_month) {
            showMonthChart();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button has this listener, and it closes the page through pop().
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }
}
