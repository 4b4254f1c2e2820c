package com.brirolor.smarthome.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.brirolor.mobileapi.R;

/**
 * The app's pull-to-refresh layout: a SwipeRefreshLayout whose spinner takes the theme color.
 */
public class MSwipeRefreshLayout extends SwipeRefreshLayout {

    public MSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.themeColor);
    }
}
