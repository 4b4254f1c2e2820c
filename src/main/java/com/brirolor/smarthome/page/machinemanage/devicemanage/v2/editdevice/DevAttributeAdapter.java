/*
 * Shows each DevAttribute as one item_property row, with its name in tvName and its value in
 * tvValue. BaseQuickAdapter inflates the rows, reuses holders and calls convert for each row it
 * binds.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.smarthome.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The settable attributes of a V2 device: name and value per row.
 */
public class DevAttributeAdapter extends BaseQuickAdapter<DevAttribute, BaseViewHolder> {

    public DevAttributeAdapter(List<DevAttribute> data) {
        super(R.layout.item_property, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevAttribute item) {
        helper.setText(R.id.tvName, item.getName());
        helper.setText(R.id.tvValue, item.getValue());
    }
}
