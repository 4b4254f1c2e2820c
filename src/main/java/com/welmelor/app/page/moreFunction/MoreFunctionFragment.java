/*
 * Shows a grid of function entries in a pull-to-refresh screen and leaves the loading to a
 * presenter. onBindView finds the views, attaches the swipe listener and asks the presenter for
 * data once, and each later swipe asks again. The presenter answers through setRefreshing, which
 * drives the spinner, and through showFunction, which delivers the list. The first delivery
 * creates the adapter and later deliveries swap its data. The title bar's left icon pops the
 * fragment.
 */
package com.welmelor.app.page.moreFunction;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.welmelor.app.R;
import com.welmelor.app.adapter.FunctionAdapter;
import com.welmelor.app.entity.FunctionBean;
import com.welmelor.app.mvp.mvpinterface.MoreFunctionInterface;
import com.welmelor.app.mvp.presenter.MoreFunctionPresenter;
import com.welmelor.app.ui.TitleBar;

import java.util.List;

public class MoreFunctionFragment extends MvpBaseFragment<MoreFunctionInterface, MoreFunctionPresenter> implements MoreFunctionInterface, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Column count of the grid; with 4 columns, a list of 10 entries fills two full rows and puts
     * 2 items on a third.
     */
    private static final int funModelLineNum = 4;
    private SwipeRefreshLayout srl;
    private TitleBar title_bar;
    private RecyclerView rcy_function;
    private FunctionAdapter mAdapter;

    /**
     * The flag goes into the arguments bundle, which Android keeps and restores when it recreates
     * the fragment.
     */
    public static MoreFunctionFragment newInstance(boolean isHome) {
        Bundle args = new Bundle();
        args.putBoolean("isHome", isHome);
        MoreFunctionFragment fragment = new MoreFunctionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MoreFunctionPresenter createPresenter() {
        return new MoreFunctionPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_more;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // Views are looked up first because the listener and the presenter's callbacks
        // (setRefreshing, showFunction) use srl and rcy_function.
        initViews();
        initListeners();
        mPresenter.refresh(false);
    }

    private void initListeners() {
        srl.setOnRefreshListener(this);
    }

    private void initViews() {
        srl = findView(R.id.srl);
        title_bar = findView(R.id.title_bar);
        rcy_function = findView(R.id.rcy_function);
        title_bar.setBgColor(getContext().getResources().getColor(R.color.themeColor));
        title_bar.setTitle(R.string.more);
        title_bar.setOnLeftIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh(false);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        srl.setRefreshing(refreshing);
    }

    @Override
    public void showFunction(List<FunctionBean> list, String url) {
        // A fresh layout manager is set on every delivery and replaces the previous one.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), funModelLineNum);
        rcy_function.setLayoutManager(layoutManager);
        // The adapter is built once and kept, so later refreshes only hand it the new list through
        // setNewData.
        if (mAdapter == null) {
            mAdapter = new FunctionAdapter(R.layout.item_function, list, this);
            mAdapter.openLoadAnimation();
            rcy_function.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(list);
        }
    }
}
