/*
 * Shows a smart socket's power use as three line charts, one each for day, week and month, with
 * one chart visible at a time. onBindView reads the device and the starting tab from the arguments
 * and checks the matching radio button. That check reaches onCheckedChanged, which shows a cached
 * chart or calls searchData. searchData posts a request, and on success searchDataSuccess stores
 * the list in that tab's cache field, fills that tab's chart through showChartData, and reveals it
 * through showChartView. Pull-to-refresh reloads the checked tab without the loading dialog, and
 * the toolbar's left button pops the page.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SocketPower;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.chartformatter.ElectricFormatter;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 智能插座-耗电量
 */
public class SocketPowerDetailFragment extends SwipeBackBaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Tab codes shared by the arguments, the radio buttons, the request parameter and the per-tab
     * caches and charts. A value outside 1 to 3 matches no tab, so nothing is checked and nothing
     * loads.
     */
    public final static int TIME_TYPE_DAY = 1;
    public final static int TIME_TYPE_WEEK = 2;
    public final static int TIME_TYPE_MONTH = 3;

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;

    private LineChart lineChartDay;
    private LineChart lineChartWeek;
    private LineChart lineChartMonth;

    private RadioGroup rdg_tap;
    private RadioButton rdb_day;
    private RadioButton rdb_week;
    private RadioButton rdb_month;

    /**
     * Read from the fragment arguments in onBindView; its id and type are sent with every request.
     */
    private ControlDevice controlDevice;// 设备
    private int timeType = TIME_TYPE_DAY;// 默认查询时间类型: 1——天，2——周，3——月

    /**
     * Per-tab cache of the last successful reply. Null means not loaded yet, so selecting the tab
     * sends a request. An empty list is non-null, so it is shown again without a new request. A
     * failed request leaves the field as it was.
     */
    private List<SocketPower> socketPowerList_Day;
    private List<SocketPower> socketPowerList_Week;
    private List<SocketPower> socketPowerList_Month;

    public SocketPowerDetailFragment() {
    }

    /**
     * The keys written here must match the ones read back in onBindView.
     */
    public static SocketPowerDetailFragment newInstance(ControlDevice controlDevice, int timeType) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        args.putInt("timeType", timeType);
        SocketPowerDetailFragment fragment = new SocketPowerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_socket_power;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        Bundle arguments = getArguments();
        controlDevice = (ControlDevice) arguments.getSerializable("controlDevice");
        timeType = arguments.getInt("timeType");

        // initListeners must run before the checks below, or checking the first tab would reach no
        // listener and nothing would load.
        initViews();
        initListeners();

        // Checking the starting tab calls onCheckedChanged, which requests that tab's data because
        // every cache is still null at this point.
        if (timeType == TIME_TYPE_DAY) {
            rdb_day.setChecked(true);
        } else if (timeType == TIME_TYPE_WEEK) {
            rdb_week.setChecked(true);
        } else if (timeType == TIME_TYPE_MONTH) {
            rdb_month.setChecked(true);
        }
    }

    private void initViews() {
        lineChartDay = findView(R.id.lineChartDay);
        lineChartWeek = findView(R.id.lineChartWeek);
        lineChartMonth = findView(R.id.lineChartMonth);

        toolBal = findView(R.id.toolBal);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);

        rdg_tap = findView(R.id.rdg_tap);
        rdb_day = findView(R.id.rdb_day);
        rdb_week = findView(R.id.rdb_week);
        rdb_month = findView(R.id.rdb_month);

        // All three charts get the same setup; showChartView keeps only one of them visible.
        initChart(lineChartDay);
        initChart(lineChartWeek);
        initChart(lineChartMonth);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        rdg_tap.setOnCheckedChangeListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    /**
     * 查询插座耗电量数据
     */
    private void searchData(boolean showLoading, final int timeType) {
        // showLoading is false on pull-to-refresh, where the swipe spinner already shows progress.
        // Both the success and the fail paths stop the dialog and the spinner.
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }

        // The controlled machine comes from a shared holder, and its device number goes into the
        // request.
        Machine machine = ControllingMachineHolder.getInstance().getMachine();

        // Maps the tab code to the request string, e.g. TIME_TYPE_WEEK (2) becomes "week". Callers
        // pass only the three constants.
        String timeTypeParam = null;
        if (timeType == TIME_TYPE_DAY) {
            timeTypeParam = "day";
        } else if (timeType == TIME_TYPE_WEEK) {
            timeTypeParam = "week";
        } else if (timeType == TIME_TYPE_MONTH) {
            timeTypeParam = "month";
        }
        RestClient client = RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/getPowerRecords")
                .param("account", UserSessionCache.get().getAccount())
                .param("num", machine.getDeviceNum())// 机器码
                .param("id", controlDevice.getId()) // 哪个设备
                .param("subType", controlDevice.getType())
                .param("timeType", timeTypeParam)
                .callback(new ResultListCallBack<SocketPower>(SocketPower.class) {
                    // timeType is the value captured when the request was made. The reply
                    // therefore fills that type's chart and cache, and shows it only if that tab is
                    // still checked when it arrives.
                    @Override
                    public void onSuccess(List<SocketPower> list) {
                        searchDataSuccess(list, timeType);
                    }

                    @Override
                    public void onFail(String returnCode, String message) {
                        searchDataFail(message);
                    }
                })
                .build();
        client.post();
    }

    /**
     * Both the dialog and the spinner are stopped, whichever one was started. The cache stays
     * null, so selecting the tab again retries the request.
     */
    private void searchDataFail(String message) {
        showShort(message);

        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Settings applied once per chart; showChartData later changes only the x-axis labels, the
     * range and the data.
     */
    private void initChart(LineChart lineChart) {
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.RED);
        description.setTextSize(20);
        lineChart.setDescription(description);

        lineChart.setNoDataText("没有数据哦");
        lineChart.setNoDataTextColor(getResources().getColor(R.color.themeColor));

        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps the x labels on whole numbers, which matches entries placed at 1, 2,
        // 3 and so on.
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(60f);

        lineChart.getAxisRight().setEnabled(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // The y-axis always starts at zero, however small the values are.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawZeroLine(false);


        lineChart.setTouchEnabled(true);
        // dragging on, scaling only along the x-axis
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setScaleXEnabled(true);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setHighlightPerDragEnabled(true);

        lineChart.setDragDecelerationEnabled(true);
        // A friction coefficient close to 1 makes a flung chart glide a long way before it stops.
        lineChart.setDragDecelerationFrictionCoef(0.99f);

        Legend legend = lineChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        legend.setTextSize(10);
        // The data set has a null label and the legend form is NONE, so no legend marker is drawn.
        legend.setForm(Legend.LegendForm.NONE);
        legend.setFormSize(10f);
        legend.setWordWrapEnabled(true);
        legend.setFormLineWidth(10f);


    }

    /**
     * 显示图表
     */
    private void showChartData(List<SocketPower> list, XAxis xAxis, LineChart lineChart) {
        // A null list and an empty list both give size 0. lineData then stays null, which clears
        // the chart so it shows its no-data text.
        int size = list == null ? 0 : list.size();
        LineData lineData = null;
        if (size > 0) {
            List<String> xVals = new ArrayList<>();
            List<Entry> entries = new ArrayList<>();

            // One label per record, built from its record time, in the same order as the entries
            // below.
            for (int i = 0; i < size; i++) {
                long recordTime = list.get(i).getRecordTime();
                xVals.add(TimeUtil.dateToyyyy_MM_dd_HH_mm_ss(new Date(recordTime)));
            }

            for (int i = 0; i < size; i++) {
                float recordValue = (float) list.get(i).getRecordValue();
                // Points sit at x = i + 1. For 3 records they fall at 1, 2 and 3, and the axis
                // maximum of 4 leaves one unit after the last point.
                entries.add(new Entry(i + 1, recordValue));
            }
            xAxis.setLabelCount(size);
            xAxis.setAxisMaximum(size + 1);

            xAxis.setValueFormatter(new ElectricFormatter(xVals));

            LineDataSet set;
            set = new LineDataSet(entries, null);

            set.setColor(getResources().getColor(R.color.themeColor));
            set.setCircleColor(getResources().getColor(R.color.themeColor));
            set.setValueTextColor(getResources().getColor(R.color.themeColor));
            set.setValueTextSize(10f);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            lineData = new LineData(dataSets);
            lineChart.setData(lineData);
            // Sets a minimum horizontal zoom. For 12 records, 12 / 6 = 2, so the chart is zoomed
            // at least 3 times. Fewer than 6 records give 0, a scale of 1 and no zoom.
            int visibleCount = size / 6;
            lineChart.setScaleMinima(visibleCount + 1, 1f);
            // Scrolls to the right end so that the newest records are in view.
            lineChart.moveViewToX(size);
        }

        // For an empty reply this clears any earlier data from the chart.
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    /**
     * Reads the tab from the radio group, not from the timeType field. If no button is checked, it
     * falls back to DAY.
     */
    private int getTimeType() {
        int checkedRadioButtonId = rdg_tap.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rdb_day)
            return TIME_TYPE_DAY;
        else if (checkedRadioButtonId == R.id.rdb_week)
            return TIME_TYPE_WEEK;
        else if (checkedRadioButtonId == R.id.rdb_month)
            return TIME_TYPE_MONTH;
        return TIME_TYPE_DAY;
    }

    /* for test*/
    private List<SocketPower> getTestDayData() {
        List<SocketPower> socketPowerList = new ArrayList<>();
        int size = 3;
        for (int i = 0; i < size; i++) {
            SocketPower socketPower = new SocketPower();
            socketPower.setRecordTime(1525914515000L + i * 4 * 60 * 60 * 1000);
            socketPower.setRecordValue(90 + i);
            socketPowerList.add(socketPower);
        }
        return socketPowerList;
    }


    /**
     * Caches the list and fills the chart for the requested type even if the user has moved to
     * another tab. Switching back later shows it from the cache.
     */
    private void searchDataSuccess(List<SocketPower> list, int timeType) {
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        if (timeType == TIME_TYPE_DAY) {
            socketPowerList_Day = list;
            showChartData(list, lineChartDay.getXAxis(), lineChartDay);
        } else if (timeType == TIME_TYPE_WEEK) {
            socketPowerList_Week = list;
            showChartData(list, lineChartWeek.getXAxis(), lineChartWeek);
        } else if (timeType == TIME_TYPE_MONTH) {
            socketPowerList_Month = list;
            showChartData(list, lineChartMonth.getXAxis(), lineChartMonth);
        }

        // A reply that arrives late changes the visible chart only if its tab is the one checked
        // now.
        if (timeType == getTimeType()) {
            showChartView(timeType);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cached tab is shown at once. An uncached tab is requested with the dialog, and its
        // chart becomes visible only when searchDataSuccess runs.
        if (checkedId == R.id.rdb_day) {
            if (socketPowerList_Day != null) {
                showChartView(TIME_TYPE_DAY);
            } else
                searchData(true, TIME_TYPE_DAY);
        } else if (checkedId == R.id.rdb_week) {
            if (socketPowerList_Week != null) {
                showChartView(TIME_TYPE_WEEK);
            } else
                searchData(true, TIME_TYPE_WEEK);
        } else if (checkedId == R.id.rdb_month) {
            if (socketPowerList_Month != null) {
                showChartView(TIME_TYPE_MONTH);
            } else
                searchData(true, TIME_TYPE_MONTH);
        }
    }

    /**
     * Hides all three charts, then shows one. An unknown type leaves them all hidden.
     */
    private void showChartView(int timeType) {
        lineChartDay.setVisibility(View.GONE);
        lineChartWeek.setVisibility(View.GONE);
        lineChartMonth.setVisibility(View.GONE);

        if (timeType == TIME_TYPE_DAY) {
            lineChartDay.setVisibility(View.VISIBLE);
        } else if (timeType == TIME_TYPE_WEEK) {
            lineChartWeek.setVisibility(View.VISIBLE);
        } else if (timeType == TIME_TYPE_MONTH) {
            lineChartMonth.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the checked tab without the dialog, and the reply replaces that tab's cache.
        searchData(false, getTimeType());
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is registered with this listener; it leaves the page.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }
}
