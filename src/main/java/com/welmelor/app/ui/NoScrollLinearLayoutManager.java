package com.welmelor.app.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 不自己滚动的 LinearLayoutManager，列表随外层的滚动视图一起滚
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
