/*
 * Shows a paged, pull-to-refresh list of MsgBean items for CPMsgTab2Presenter, with the same
 * wiring as the first message tab but its own layout, adapter and empty label. The presenter keeps
 * the current page. Refresh resets it to 1, load-more advances it, and each then calls
 * getRecordList. Results come back through setTabData, while afterRefresh, loadMoreFail and
 * showEmpty drive the spinner, the load-more footer and the empty placeholder.
 */
package com.cymenia.cloudparking.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.MsgBean;
import com.cymenia.cloudparking.mvp.presenter.CPMsgTab2Presenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgTab2Interface;
import com.cymenia.cloudparking.ui.adapter.CPMsgTab2Adapter;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.List;

/**
 * 说明：消息
 */

public class CPMsgTab2Fragment extends MvpBaseFragment <CPMsgTab2Interface,CPMsgTab2Presenter> implements CPMsgTab2Interface {

    MSwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;

    private TextView tv_empty_tip;
    private LinearLayout layout_empty;
    private CPMsgTab2Adapter mAdapter;

    @Override
    protected Object setLayout() { return R.layout.fragment_msg_tab2; }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // The empty-state views are found first because showEmpty may toggle them as soon as the
        // presenter answers. The adapter is attached before the initial getRecordList(true, true)
        // call.
        layout_empty = (LinearLayout) findView(R.id.layout_empty);
        tv_empty_tip = (TextView) layout_empty.findViewById(R.id.tv_empty_tip);
        mSwipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.msg_tab2_swipe_refresh);
        mRecyclerView = (RecyclerView) findView(R.id.rcv_msg_tab2_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initAdapter();
        mPresenter.getRecordList(true, true);
    }

    private void initAdapter() {
        mAdapter = new CPMsgTab2Adapter();
        mAdapter.setOnLoadMoreListener(mLoadMoreListener);
        // Picks the row entrance animation by its numeric code.
        mAdapter.openLoadAnimation(5);
        mRecyclerView.setAdapter(mAdapter);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    /**
     * The page must be reset before getRecordList, or a pull-to-refresh would ask for whatever
     * page load-more last reached.
     */
    private void refresh(){
        mPresenter.setTabCurPage(1);
        mPresenter.getRecordList(true,false);
    }

    /**
     * Increments the presenter's page first. The first argument is true only if the page is 1
     * after that increment.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            mPresenter.addTabCurPage();
            mPresenter.getRecordList(mPresenter.getTabCurPage() == 1, false);
        }
    };

    @Override
    protected CPMsgTab2Presenter createPresenter() { return new CPMsgTab2Presenter(); }

    /**
     * Marks the footer failed and also stops the swipe spinner, so a failed request never leaves
     * the refresh indicator running.
     */
    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Turns swipe and load-more back on and stops the spinner after a refresh.
     */
    @Override
    public void afterRefresh() {
        mSwipeRefreshLayout.setEnabled(true);
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * With refresh true, setNewData replaces the list, even with null. Otherwise only a non-empty
     * page is appended. Fewer than PAGE_SIZE items ends paging, with the footer hidden on a
     * refresh. A full page keeps load-more open for the next scroll.
     */
    @Override
    public void setTabData(boolean refresh, List<MsgBean> newList) {
        int size = newList == null ? 0 : newList.size();
        if (refresh) {
            mAdapter.setNewData(newList);
        } else {
            if (size > 0) {
                mAdapter.addData(newList);
            }
        }
        if (size < CPMsgTab2Presenter.PAGE_SIZE) { //一次加20条数据
            mAdapter.loadMoreEnd(refresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showEmpty(boolean show) {
        // The empty tip inserts the trading_nformation label into empty_tips, and the list is
        // hidden while the placeholder shows; the false branch reverses both.
        if (show) {
            tv_empty_tip.setText(String.format(getResources().getString(R.string.empty_tips), getResources().getString(R.string.trading_nformation)));
            mRecyclerView.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }
}
