/*
 * Shows a paged, pull-to-refresh list of MsgBean items and acts as the view side of
 * CPMsgTab1Presenter. onBindView wires the views and the adapter, then starts the first request.
 * The presenter holds the page counter, and the refresh and load-more listeners set or advance it
 * before asking for records. The presenter answers through setTabData, afterRefresh, loadMoreFail
 * and showEmpty, which update the adapter, the swipe spinner and the empty placeholder.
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
import com.cymenia.cloudparking.mvp.presenter.CPMsgTab1Presenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgTab1Interface;
import com.cymenia.cloudparking.ui.adapter.CPMsgTab1Adapter;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.List;

/**
 * 说明：消息
 */

public class CPMsgTab1Fragment extends MvpBaseFragment <CPMsgTab1Interface,CPMsgTab1Presenter> implements CPMsgTab1Interface {

    MSwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;

    private TextView tv_empty_tip;
    private LinearLayout layout_empty;
    private CPMsgTab1Adapter mAdapter;

    @Override
    protected Object setLayout() { return R.layout.fragment_msg_tab1; }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Views are looked up before listeners are attached. The adapter is set before the first
        // getRecordList call, so returned data has an adapter to land in.
        layout_empty = (LinearLayout) findView(R.id.layout_empty);
        tv_empty_tip = (TextView) layout_empty.findViewById(R.id.tv_empty_tip);
        mSwipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.msg_tab1_swipe_refresh);
        mRecyclerView = (RecyclerView) findView(R.id.rcv_msg_tab1_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initAdapter();
        mPresenter.getRecordList(true, true);
    }

    private void initAdapter() {
        mAdapter = new CPMsgTab1Adapter();
        mAdapter.setOnLoadMoreListener(mLoadMoreListener);
        mAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(mAdapter);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    /**
     * Resetting the presenter's page to 1 before the request makes a pull-to-refresh start from
     * the first page, however far the list had been paged.
     */
    private void refresh(){
        mPresenter.setTabCurPage(1);
        mPresenter.getRecordList(true,false);
    }

    /**
     * Advances the presenter's page, then passes true as the first argument only when the page
     * reads 1 afterwards.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            mPresenter.addTabCurPage();
            mPresenter.getRecordList(mPresenter.getTabCurPage() == 1, false);
        }
    };

    @Override
    protected CPMsgTab1Presenter createPresenter() { return new CPMsgTab1Presenter(); }

    /**
     * Puts the load-more footer into its failed state and also stops the swipe spinner, in case
     * the failing request came from a pull-to-refresh.
     */
    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Re-enables both pull-to-refresh and load-more and hides the spinner once a refresh has been
     * handled.
     */
    @Override
    public void afterRefresh() {
        mSwipeRefreshLayout.setEnabled(true);
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A refresh replaces the list with newList as given, while an append skips empty pages. A page
     * shorter than PAGE_SIZE ends loading, and passing refresh to loadMoreEnd hides the footer on
     * a refresh. A full page calls loadMoreComplete, so the next scroll to the end asks again.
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
        if (size < CPMsgTab1Presenter.PAGE_SIZE) { //一次加20条数据
            mAdapter.loadMoreEnd(refresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showEmpty(boolean show) {
        // The empty_tips template is filled with the notification_msg label. The list and the
        // placeholder are toggled so that exactly one of them is visible.
        if (show) {
            tv_empty_tip.setText(String.format(getResources().getString(R.string.empty_tips), getResources().getString(R.string.notification_msg)));
            mRecyclerView.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }
}
