/*
 * LinearLayoutManager whose scrolling can be switched off. After setScrollEnabled(false), both
 * canScroll methods return false, so the RecyclerView does not scroll on its own.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可以关掉滚动的 LinearLayoutManager：关掉后列表随外层的滚动视图一起滚
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
