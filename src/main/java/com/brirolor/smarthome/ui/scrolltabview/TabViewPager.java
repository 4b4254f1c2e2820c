/*
 * Pairs a fragment ViewPager with a tab row and a refresh layout. The setters only store
 * references. build() then creates a BaseFragmentPagerAdapter over the stored manager and
 * fragments, installs it and adds one page listener, so the setters must run before build(). On
 * each page selection the listener moves the tab selection, and while a page drag or settle is
 * under way it turns off the refresh layout's pull until the pager is idle.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import java.util.List;

/**
 * A ViewPager of fragments joined to a RcvScrollTabView2: a swipe selects the tab, and the page
 * stops the refresh layout from pulling while it is dragged. Set it up with the setters, then
 * build().
 */
public class TabViewPager extends ViewPager {

    private RcvScrollTabView2 scrollTabView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FragmentManager fragmentManager;
    private List<? extends Fragment> fragments;
    /**
     * Null until build(); getItemCount and notifyDataSetChanged check for that.
     */
    private BaseFragmentPagerAdapter adapter;

    public TabViewPager(Context context) {
        this(context, null);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabViewPager setScrollTabView(RcvScrollTabView2 scrollTabView) {
        this.scrollTabView = scrollTabView;
        return this;
    }

    public TabViewPager setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    public TabViewPager setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public TabViewPager setFragment(List<? extends Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public TabViewPager build() {
        adapter = new BaseFragmentPagerAdapter(fragmentManager, fragments);
        setAdapter(adapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (scrollTabView != null) {
                    // setSelectedPosition does not call the tab's listener, so a swipe does not
                    // raise onTabChange.
                    scrollTabView.setSelectedPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Skipped while a refresh is running, so that refresh is not cut off. Dragging or
                // settling disables the pull, and idle enables it again.
                if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setEnabled(state == SCROLL_STATE_IDLE);
                }
            }
        });
        return this;
    }

    public int getItemCount() {
        // 0 before build().
        return adapter == null ? 0 : adapter.getCount();
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
