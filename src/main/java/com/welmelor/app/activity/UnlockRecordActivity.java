/*
 * Shows the unlock history as a paged list. onBindView resets the presenter to page 0 and asks for
 * the first page, and each scroll to the bottom advances the page and asks again. The presenter
 * answers through setData, loadMoreFail, afterRefresh and showEmpty. Those calls drive the
 * adapter's load-more footer and swap the list for the empty layout.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.welmelor.app.R;
import com.welmelor.app.adapter.UnlockRecordAdapter;
import com.welmelor.app.entity.UnlockRecordBean;
import com.welmelor.app.mvp.mvpinterface.UnlockRecordInterface;
import com.welmelor.app.mvp.presenter.UnlockRecordPresenter;
import com.welmelor.app.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门记录：进来时取第一页，滑到底再取下一页
 */
public class UnlockRecordActivity extends MvpBaseActivity<UnlockRecordInterface, UnlockRecordPresenter>
        implements UnlockRecordInterface {

    /**
     * Starts with an empty list so it can be attached to the RecyclerView before any data arrives.
     */
    private final UnlockRecordAdapter mAdapter = new UnlockRecordAdapter(R.layout.item_unlock_record, new ArrayList<UnlockRecordBean>());
    private RecyclerView mRecyclerView;
    private View layout_empty;

    @Override
    protected UnlockRecordPresenter createPresenter() {
        return new UnlockRecordPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_unlock_record;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.opening_record);
        layout_empty = findView(R.id.layout_empty);
        mRecyclerView = findView(R.id.rcv_unlock_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so the presenter fetches the next page
                // rather than repeating the current one.
                mPresenter.addCurPage();
                mPresenter.getRecordList(false, false, "");
            }
        });
        // Reset before the first fetch so every opening of the screen starts from page 0.
        mPresenter.setCurPage(0);
        mPresenter.getRecordList(true, true, "");
    }

    @Override
    public void setData(boolean isRefresh, List<UnlockRecordBean> data) {
        // A refresh replaces all rows; a later page is appended, and a null later page adds
        // nothing.
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else if (data != null) {
            mAdapter.addData(data);
        }
        // A page shorter than PAGE_SIZE, or a null page, means there is nothing more to load; only
        // a full page keeps the load-more trigger armed for the next scroll.
        if (data == null || data.size() < UnlockRecordPresenter.PAGE_SIZE) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void afterRefresh() {
        // Turns load-more back on after a refresh, so a new first page can again be followed by
        // further pages.
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        layout_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
}
