/*
 * Lists owner payment records with pull-to-refresh and paged loading, as the view half of
 * CPPayRecordTab1Presenter, and binds each record through CPPayRecordTab1Adapter. onBindView finds
 * the views, attaches the listeners and the adapter, then triggers the first fetch. The presenter
 * owns the page counter: refresh sets it to 1 and load-more advances it, each before
 * getRecordList. The presenter reports back through setTabData, afterRefresh, loadMoreFail and
 * showEmpty.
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
import com.cymenia.cloudparking.entity.cloudparkingentity.OwnerPayRecordBean;
import com.cymenia.cloudparking.mvp.presenter.CPPayRecordTab1Presenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayRecordTab1Interface;
import com.cymenia.cloudparking.ui.adapter.CPPayRecordTab1Adapter;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.List;

/**
 * 说明：业主缴费记录
 */

public class CPPayRecordTab1Fragment extends MvpBaseFragment <CPPayRecordTab1Interface,CPPayRecordTab1Presenter> implements CPPayRecordTab1Interface {

    MSwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;

    private TextView tv_empty_tip;
    private LinearLayout layout_empty;
    private CPPayRecordTab1Adapter mAdapter;

    @Override
    protected Object setLayout() { return R.layout.fragment_pay_record_tab2; }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // tv_empty_tip is searched inside layout_empty, not the whole root, so it must be a child
        // of that layout. The first getRecordList(true, true) runs only after the adapter exists.
        layout_empty = (LinearLayout) findView(R.id.layout_empty);
        tv_empty_tip = (TextView) layout_empty.findViewById(R.id.tv_empty_tip);
        mSwipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.pay_record_tab2_swipe_refresh);
        mRecyclerView = (RecyclerView) findView(R.id.pay_record_tab2_rcv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initAdapter();
        mPresenter.getRecordList(true, true);
    }

    private void initAdapter() {
        mAdapter = new CPPayRecordTab1Adapter();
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
     * Page 1 is set before the request so that a pull-to-refresh reloads from the start rather
     * than from the last loaded page.
     */
    private void refresh(){
        mPresenter.setTabCurPage(1);
        mPresenter.getRecordList(true,false);
    }

    /**
     * The page is advanced before the request. The first argument is true only when getTabCurPage
     * then returns 1.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            mPresenter.addTabCurPage();
            mPresenter.getRecordList(mPresenter.getTabCurPage() == 1, false);
        }
    };

    @Override
    protected CPPayRecordTab1Presenter createPresenter() { return new CPPayRecordTab1Presenter(); }

    /**
     * Shows the failed footer state and stops the swipe spinner, whichever of the two requests
     * failed.
     */
    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void afterRefresh() {
        // Both pull-to-refresh and load-more are re-enabled here, and the spinner is stopped.
        mSwipeRefreshLayout.setEnabled(true);
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * On refresh the adapter takes newList as given, including null. Otherwise records are
     * appended only when the page holds at least one.
     */
    @Override
    public void setTabData(boolean refresh, List<OwnerPayRecordBean> newList) {
        int size = newList == null ? 0 : newList.size();
        if (refresh) {
            mAdapter.setNewData(newList);
        } else {
            if (size > 0) {
                mAdapter.addData(newList);
            }
        }
        // A page under 10 records is the last. A refreshed short list hides the footer, and an
        // appended one shows the end state. Exactly 10 keeps loading open until an empty page
        // arrives.
        if (size < CPPayRecordTab1Presenter.PAGE_SIZE) { //一次加10条数据
            mAdapter.loadMoreEnd(refresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showEmpty(boolean show) {
        // The empty_tips template is filled with the owner_pay label. The list and the placeholder
        // are swapped so that only one shows.
        if (show) {
            tv_empty_tip.setText(String.format(getResources().getString(R.string.empty_tips), getResources().getString(R.string.owner_pay)));
            mRecyclerView.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }
}
