/*
 * Reuses PSDStepFragment's layout, toolbar and buttons, and overrides only nextPage. As a result
 * its next button opens ZWWifiConnectFragment instead of the PSD Wi-Fi settings page.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.os.Bundle;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;

/**
 * 说明：智能摄像机配网的教学步骤，下一步进入 ZWWifiConnectFragment
 */
public class ZWStepFragment extends PSDStepFragment {

    public static ZWStepFragment newInstance() {
        ZWStepFragment fragment = new ZWStepFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected SwipeBackBaseFragment nextPage() {
        return ZWWifiConnectFragment.newInstance();
    }
}
