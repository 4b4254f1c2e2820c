/*
 * Shows the user's parking records as a paged list with pull-to-refresh, load-more and an optional
 * date-range filter. Refresh, the filter confirm button and load-more all set the presenter's page
 * and call getRecordList with the shared beginTimeStr and endTimeStr. The presenter reports back
 * through setData, afterRefresh, loadMoreFail and showEmpty. setData creates the adapter on first
 * use and decides whether more pages can follow. The first load starts from onCreate with an empty
 * range.
 */
package com.cymenia.cloudparking.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarParkingRecord;
import com.cymenia.cloudparking.mvp.presenter.CPParkRecordPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPParkRecordInterface;
import com.cymenia.cloudparking.ui.adapter.CPParkRecordAdapter;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.Calendar;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class CPParkRecordActivity extends MvpBaseActivity<CPParkRecordInterface, CPParkRecordPresenter> implements CPParkRecordInterface, View.OnClickListener {
    private TextView mTitleBack, mTitlRight, mTitleCenter;
    private CPParkRecordAdapter mAdapter;
    private MSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    //空视图背景
    private LinearLayout layout_empty;
    private TextView tv_empty_tip;

    /**
     * Reassigned each time the filter dialog opens, so the date picker writes into the views of
     * the most recent dialog.
     */
    private TextView mTVStartTime, mTVEndTime;
    /**
     * Empty until a date is picked. Refresh and load-more send these values as they are,
     * so a picked range stays in force for later pages.
     */
    private String beginTimeStr = "";
    private String endTimeStr = "";

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);

        mTitleBack = (TextView) findView(R.id.cp_title_back);
        mTitleCenter = (TextView) findView(R.id.cp_center_title);
        mTitlRight = (TextView) findView(R.id.cp_right_icon);
        mTitleCenter.setText(R.string.parking_record);
        // setCompoundDrawables draws nothing without bounds, so the icon's own minimum size is set
        // first.
        Drawable drawable = getResources().getDrawable(R.drawable.date_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitlRight.setCompoundDrawables(drawable, null, null, null);
        mTitlRight.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.park_record_swipe_refresh);
        mRecyclerView = (RecyclerView) findView(R.id.rcv_park_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        layout_empty = (LinearLayout) findView(R.id.layout_empty);
        tv_empty_tip = (TextView) layout_empty.findViewById(R.id.tv_empty_tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
        // The spinner is started by hand because calling refresh directly does not trigger the
        // layout's own indicator.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void initListeners() {
        mTitleBack.setOnClickListener(this);
        mTitlRight.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cp_title_back) {
            finish();
        } else if (id == R.id.cp_right_icon) {
            showTimeSelectDialog();
        }
    }

    /**
     * The dialog is shown first and only then has its window content and background replaced. Its
     * width is 85% of the display, so 1080 px gives 918. Dates picked earlier outlive the dialog:
     * a reopened dialog shows fresh views, but the fields keep the old values.
     */
    private void showTimeSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_park_record_time_select, null);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.confirm_select);
        mTVStartTime = (TextView) dialogView.findViewById(R.id.select_start_time);
        mTVEndTime = (TextView) dialogView.findViewById(R.id.select_end_time);

        final Dialog dialog = builder.setCancelable(true).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_lock_dialog_bg));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        window.setAttributes(params);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One picked date is enough to query, with the other sent as "". This path passes
                // true as the second argument, where pull-refresh passes false.
                if (TextUtils.isEmpty(beginTimeStr) && TextUtils.isEmpty(endTimeStr)) {
                    //没有选择直接隐藏弹框
                    dialog.dismiss();
                    return;
                }
                mPresenter.setCurPage(1);
                mPresenter.getRecordList(true, true, beginTimeStr, endTimeStr);
                dialog.dismiss();
            }
        });

        mTVStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(1);
            }
        });

        mTVEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(2);
            }
        });

    }

    // type 1 selects the start date, any other value the end date
    private void showDatePickerDialog(final int type) {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                if (type == 1){
                    // DatePicker months start at 0, hence the +1. Parts are not zero-padded, so
                    // month index 2 and day 5 give "3" and "5".
                    beginTimeStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                    mTVStartTime.setText(beginTimeStr);
                } else {
                    endTimeStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                    mTVEndTime.setText(endTimeStr);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    @Override
    protected CPParkRecordPresenter createPresenter() {
        return new CPParkRecordPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_park_record;
    }

    @Override
    public void setData(boolean isRefresh, List<CarParkingRecord> recordList) {
        if (mAdapter == null) {
            mAdapter = new CPParkRecordAdapter(mPresenter, recordList);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mAdapter.openLoadAnimation(3);

            mRecyclerView.setAdapter(mAdapter);
        }
        // A null list counts as zero items, so it ends paging the same way as an empty page.
        int count = recordList == null ? 0 : recordList.size();
        if (isRefresh) {
            mAdapter.setNewData(recordList);
        } else if (count > 0) {
            mAdapter.addData(recordList);
        }

        // fewer than a full page means there is nothing more to load
        if (count < CPParkRecordPresenter.PAGE_SIZE) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    /**
     * Resets to page 1 but keeps any chosen date range, so a refresh does not clear the filter.
     */
    private void refresh() {
        mPresenter.setCurPage(1);
        mPresenter.getRecordList(true, false, beginTimeStr, endTimeStr);
    }

    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            Log.d("lmy", "回调加载更多~");
            mPresenter.addCurPage();
            // The page is advanced before the request; isRefresh is true only when the page after
            // incrementing is 1.
            mPresenter.getRecordList(mPresenter.getCurPage() == 1, false, beginTimeStr, endTimeStr);
        }
    };

    @Override
    public void loadMoreFail() {
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void afterRefresh() {
        if (mAdapter != null) {
            mAdapter.setEnableLoadMore(true);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            tv_empty_tip.setText(String.format(getResources().getString(R.string.empty_tips), getResources().getString(R.string.parking_record)));
            mRecyclerView.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }

}
