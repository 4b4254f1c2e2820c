/*
 * Shows the valet payment records as a paged list with pull-to-refresh and load-more, and shows an
 * empty-state page when there are no records. The presenter keeps the current page number and
 * loads the data. It reports back through setTabData, showEmpty, afterRefresh and loadMoreFail. A
 * refresh resets the page to 1 before it loads. A load-more increments the page first. onBindView
 * builds the adapter before the first getRecordList call, because every callback writes to
 * mAdapter.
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
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetPayRecordBean;
import com.cymenia.cloudparking.mvp.presenter.CPPayRecordTab2Presenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayRecordTab2Interface;
import com.cymenia.cloudparking.ui.adapter.CPPayRecordTab2Adapter;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.List;

/**
 * 代客缴费记录Tab2fragment
 *
 */
public class CPPayRecordTab2Fragment extends MvpBaseFragment<CPPayRecordTab2Interface,CPPayRecordTab2Presenter> implements CPPayRecordTab2Interface  {

    MSwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新控件
    RecyclerView mRecyclerView;//recyclerview
    private CPPayRecordTab2Adapter mAdapter;//自定义adapter

    //空数据页面对象
    private LinearLayout layout_empty;//空数据页面背景
    private TextView tv_empty_tip;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_pay_record_tab2;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        //获取空数据页面对象
        layout_empty = findView(R.id.layout_empty);
        // tv_empty_tip is looked up inside layout_empty rather than the root view, so the empty
        // layout must contain that id.
        tv_empty_tip = layout_empty.findViewById(R.id.tv_empty_tip);

        //初始化控件
        mSwipeRefreshLayout = findView(R.id.pay_record_tab2_swipe_refresh);
        mRecyclerView = findView(R.id.pay_record_tab2_rcv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // mRefreshListener is a field initializer, so it already exists when onBindView runs.
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);//设置刷新监听

        //初始化Adapter
        initAdapter();

        //获取缴费记录数据
        mPresenter.getRecordList(true,true);
    }

    /**
     * init 初始化adapter
     */
    private void initAdapter()
    {
        mAdapter = new CPPayRecordTab2Adapter();//创建adapter
        //设置上拉加载监听
        mAdapter.setOnLoadMoreListener(mLoadMoreListener);
        mAdapter.openLoadAnimation(5);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * refresh 刷新数据，获取最新数据
     */
    private void refresh()
    {
        //获取第一页数据
        mPresenter.setTabCurPage(1);
        //获取缴费记录数据
        mPresenter.getRecordList(true,false);
    }

    @Override
    protected CPPayRecordTab2Presenter createPresenter() {
        return new CPPayRecordTab2Presenter();
    }

    /**
     * CPPayRecordTab2Fragment 下拉刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh()
        {
            // Pull-to-refresh always restarts from the first page, however many pages were loaded
            // before.
            refresh();
        }
    };

    /**
     * 上拉加载监听
     */
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        // The page is incremented before the request, so getRecordList receives the new page. Its
        // first argument is true only when that new page equals 1, which happens when the counter
        // stood at 0.
        @Override
        public void onLoadMoreRequested()
        {
            //增加当前页数
            mPresenter.addTabCurPage();
            //获取缴费记录数据,判断是首次请求还是上拉加载之后，回调的相应处理不同
            mPresenter.getRecordList(mPresenter.getTabCurPage() == 1,false);
        }
    };

    /**
     * loadMoreFail  加载失败
     */
    @Override
    public void loadMoreFail()
    {
        //停止显示刷新组件
        mAdapter.loadMoreFail();
        // The swipe spinner is also stopped here, so a failed request started by pull-to-refresh
        // does not leave it spinning.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void afterRefresh()
    {
        // Both gestures are switched back on after each refresh, whatever state they were left in
        // before.
        mSwipeRefreshLayout.setEnabled(true);
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * setTabData  设置代客缴费记录adapter数据
     *
     * @param isRefresh true-刷新  false-加载更多
     * @param data 缴费记录列表
     */
    @Override
    public void setTabData(boolean isRefresh, List<ValetPayRecordBean> data)
    {
        // A null list counts as zero rows, so the page-size check below treats it like an empty
        // page.
        int size = data == null ? 0 : data.size();//显示的数据
        //刷新数据
        if(isRefresh)
        {
            // On refresh the whole list is replaced, even when the new data is empty.
            mAdapter.setNewData(data);//设置Adapter数据
        }
        //加载更多
        else
        {
            // An empty load-more page leaves the existing rows unchanged, and only ends load-more
            // below.
            if (size > 0) {
                mAdapter.addData(data);//添加Adapter数据
            }
        }

        //不够一页数据了->即没有更多数据了
        if (size < CPPayRecordTab2Presenter.PAGE_SIZE) {
            // A page shorter than 10 rows, including an empty one, ends load-more. For example, 7
            // rows on page 3 stops further requests.
            mAdapter.loadMoreEnd(isRefresh);
        }
        //还有更多数据
        else {
            // A full page keeps load-more open. A last page of exactly 10 rows therefore costs one
            // more request, which returns empty.
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * showEmpty 显示原始空页面数据
     *
     * @param show 是否显示
     */
    @Override
    public void showEmpty(boolean show)
    {
        //显示空页面
        if(show)
        {
            // The valet_pay label is inserted into the empty_tips format string, and the text is
            // rebuilt on every call.
            tv_empty_tip.setText(String.format(getResources().getString(R.string.empty_tips), getResources().getString(R.string.valet_pay)));

            // The list and the empty page are always toggled as a pair, so only one of them is
            // visible at a time.
            mRecyclerView.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        }
        //不显示空页面，显示列表
        else
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }
}
