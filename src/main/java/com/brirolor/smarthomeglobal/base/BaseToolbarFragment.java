package com.brirolor.smarthomeglobal.base;

import android.os.Bundle;
import android.view.View;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthomeglobal.R;

/**
 * A page whose layout holds a CustomToolBar with the id toolBar: it shows setTitle() and its left
 * button goes back; the page binds the rest in onBindViews.
 */
public abstract class BaseToolbarFragment extends SwipeBackBaseFragment {

    protected CustomToolBar toolBar;

    protected abstract String setTitle();

    protected abstract void onBindViews(Bundle savedInstanceState, View content);

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        toolBar = (CustomToolBar) findView(R.id.toolBar);
        toolBar.setTitle(setTitle());
        toolBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        onBindViews(savedInstanceState, contentView);
    }
}
