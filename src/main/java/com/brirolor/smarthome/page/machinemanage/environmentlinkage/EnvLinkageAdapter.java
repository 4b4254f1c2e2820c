package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import android.content.Context;

import com.brirolor.smarthome.page.machinemanage.devicelinkage.DeviceLinkageAdapter;

import java.util.List;

/**
 * Rows of environment linkages, shown as the device linkage rows are.
 */
public class EnvLinkageAdapter extends DeviceLinkageAdapter {

    public EnvLinkageAdapter(Context context, IEditEvnLinkage edit, List<EnvLinkageBean> list) {
        super(context, edit, list);
    }
}
