/*
 * Binds a device's properties to RecyclerView rows of name and value. The name comes from
 * DisplayUtil's display name. The value text depends on the property type: type 3 is turned into
 * text by DisplayUtil.getValueName, type 2 gets its unit appended, and any other type shows its
 * raw value as a string. A null list gives no rows.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.detailadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.util.DisplayUtil;

import java.util.List;

/**
 * The readings in the middle of a device detail page: each property's name with its value as the
 * device reports it (an enum by its name, a number with its unit).
 */
public class DeviceDetailCenterAdapter extends RecyclerView.Adapter<DeviceDetailCenterAdapter.ViewHolder> {

    private final List<Property> mData;

    public DeviceDetailCenterAdapter(List<Property> data) {
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_center, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Property property = mData.get(position);
        holder.tvName.setText(DisplayUtil.getDisplayName(property.getDisplay()));
        if (property.getType() == 3) {
            holder.tvValue.setText(DisplayUtil.getValueName(property, holder.itemView.getContext()));
        } else if (property.getType() == 2) {
            // A null unit adds nothing. For example, value 25 with unit °C shows 25°C, and the
            // same value with no unit shows 25.
            holder.tvValue.setText(property.getValue() + (property.getUnit() == null ? "" : property.getUnit()));
        } else {
            // String.valueOf shows a null value as the text null rather than failing.
            holder.tvValue.setText(String.valueOf(property.getValue()));
        }
    }

    @Override
    public int getItemCount() {
        // Only the count is guarded; onBindViewHolder is never reached with a null list because no
        // rows exist.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvValue;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvValue = itemView.findViewById(R.id.tvValue);
        }
    }
}
