/*
 * A tutorial step page for camera network setup. onBindView registers this fragment as the click
 * listener for both the toolbar's left button and the next button. onClick then either pops the
 * page or starts whatever nextPage returns. A subclass changes only nextPage to lead somewhere
 * else, as ZWStepFragment does.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;

/**
 * 说明：普顺达摄像机配网的教学步骤，下一步进入 PsdWifiSettingFragment
 */
public class PSDStepFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;

    /**
     * The empty Bundle makes getArguments non-null for this page and for subclasses that copy this
     * factory.
     */
    public static PSDStepFragment newInstance() {
        PSDStepFragment fragment = new PSDStepFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        // toolBal is assigned only in onBindView, so it is null before the view is bound.
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_camera_step;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        toolBal.setTitle("摄像机配网");
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.btn_nextPage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view's id picks the action.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == R.id.btn_nextPage) {
            // nextPage is called on each click, so each click starts a new page instance.
            start(nextPage());
        }
    }

    /** the Wi-Fi set-up page that this step leads to */
    protected SwipeBackBaseFragment nextPage() {
        return PsdWifiSettingFragment.newInstance();
    }
}
