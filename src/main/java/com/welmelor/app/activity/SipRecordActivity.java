/*
 * Shows a paged list of opening records that refreshes on pull-down and loads more on scrolling to
 * the bottom. The presenter holds the page counter and does the fetching. This activity resets or
 * advances that counter, then receives results through setData, showEmpty, afterRefresh and
 * loadMoreFail. The first refresh starts in onBindView with the spinner already showing.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.welmelor.app.R;
import com.welmelor.app.adapter.SipRecordAdapter;
import com.welmelor.app.entity.SipRecordBean;
import com.welmelor.app.mvp.mvpinterface.SipRecordInterface;
import com.welmelor.app.mvp.presenter.SipRecordPresenter;
import com.welmelor.app.ui.TitleBar;

import java.util.List;

import qiu.niorgai.StatusBarCompat;

/**
 * 开门记录
 */
public class SipRecordActivity extends MvpBaseActivity<SipRecordInterface, SipRecordPresenter>
        implements SipRecordInterface {
    private RecyclerView mRecyclerView;
    /**
     * Created on the first setData call, so code that can run before any data arrives has to check
     * it for null, as loadMoreFail and afterRefresh do.
     */
    private SipRecordAdapter mAdapter;

    private MSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 空布局提示
     */
    private TextView tv_tip;
    /**
     * 空布局
     */
    private LinearLayout layout_empty;
    private TitleBar titleBar;

    @Override
    protected SipRecordPresenter createPresenter() {
        return new SipRecordPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_sip_record;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {

        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.opening_record);
        titleBar.setBgColor(getResources().getColor(R.color.themeColor));
        layout_empty = (LinearLayout) findView(R.id.layout_empty);
        tv_tip = (TextView) layout_empty.findViewById(R.id.tv_tip);

        mRecyclerView = (RecyclerView) findView(R.id.rcv_sip_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.sip_record_swipe_refresh);
        // The spinner is turned on here because refresh() below is called directly, not by a pull
        // gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        // The listener field is set by its initializer when the activity is constructed, so it
        // already exists here even though it is declared further down.
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        refresh();
    }

    /**
     * 添加数据
     *
     * @param isRefresh 是否是下拉刷新
     * @param data      数据集合
     */
    @Override
    public void setData(boolean isRefresh, List<SipRecordBean> data) {
        if (mAdapter == null) {
            // The adapter receives the first list and the load-more listener once; later calls
            // only change its data.
            mAdapter = new SipRecordAdapter(R.layout.item_sip_record, data);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mRecyclerView.setAdapter(mAdapter);
        }
        // Null data counts as an empty page.
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            // A refresh replaces the whole list. A load-more page is appended only when it has
            // items.
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Paging stops when a page is short or the counter reaches 9, the tenth page counting from
        // the 0 set by refresh. For example, a full page 9 still ends loading.
        // loadMoreEnd(isRefresh) hides the end footer when the last page came from a refresh.
        if (size < SipRecordPresenter.PAGE_SIZE || mPresenter.getCurPage() == 9) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * 加载更多失败
     */
    @Override
    public void loadMoreFail() {
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
        // Stops the pull-down spinner as well as the load-more footer.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 刷新事件完成后调用
     */
    @Override
    public void afterRefresh() {
        if (mAdapter != null) {
            // Load more is re-enabled each time a refresh completes.
            mAdapter.setEnableLoadMore(true);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            // The tip inserts this screen's title string into the empty_tips template.
            tv_tip.setText(String.format(getResources().getString(R.string.empty_tips),
                    getResources().getString(R.string.opening_record)));
            mRecyclerView.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }

    // 下拉刷新事件
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private void refresh() {
        // Restarts paging from page 0 and asks for a fetch marked as a refresh.
        mPresenter.setCurPage(0);
        mPresenter.getRecordList(true, false);
    }

    // 滑动到最底部加载更多
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            Log.d("dev", "回调加载更多~");
            // The counter is advanced before fetching. The first argument marks the fetch as a
            // refresh only if the counter reads 0 after advancing.
            mPresenter.addCurPage();
            mPresenter.getRecordList(mPresenter.getCurPage() == 0, false);
        }
    };
}
