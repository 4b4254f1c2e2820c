package com.brirolor.smarthome.base;

import android.support.v4.widget.SwipeRefreshLayout;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;

/**
 * Base of the detail pages of a gateway-like device (a cat-eye): the page hands in the
 * pull-to-refresh layout that it refreshes with.
 */
public abstract class BaseGatewayDetailFragment extends SwipeBackBaseFragment {

    public abstract void bindRefreshLayout(SwipeRefreshLayout srl);
}
