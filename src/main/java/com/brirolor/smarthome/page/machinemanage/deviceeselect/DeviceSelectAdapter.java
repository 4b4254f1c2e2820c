/*
 * Binds a list of ItemDevice to cells that show each item's image resource and name. A tap on a
 * cell hands that item to the ISelectDevice given to the constructor. The adapter keeps a
 * reference to the caller's list, not a copy, so later changes to that list appear after a notify
 * call.
 */
package com.brirolor.smarthome.page.machinemanage.deviceeselect;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.R;

import java.util.List;

/**
 * 设备型号网格的适配器，点击一项交给 ISelectDevice
 */
public class DeviceSelectAdapter extends RecyclerView.Adapter<DeviceSelectAdapter.DHolder> {

    /**
     * Read on every getItemCount and bind call, so it must not change size without the adapter
     * being notified.
     */
    private final List<ItemDevice> mDataList;
    private final ISelectDevice ISELECT_DEVICE;

    public DeviceSelectAdapter(List<ItemDevice> list, ISelectDevice iSelectDevice) {
        this.mDataList = list;
        this.ISELECT_DEVICE = iSelectDevice;
    }

    @Override
    public DHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_select, parent, false);
        return new DHolder(view);
    }

    @Override
    public void onBindViewHolder(DHolder holder, int position) {
        // Final, so the click listener keeps the item bound at this moment; a rebind of the holder
        // for another position replaces the listener.
        final ItemDevice item = mDataList.get(position);
        holder.imv_device.setImageResource(item.devImage);
        holder.tv_deviceName.setText(item.devName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISELECT_DEVICE.selectMachine(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the two views once, when the cell is inflated, so binding does no view searches.
     */
    class DHolder extends RecyclerView.ViewHolder {
        ImageView imv_device;
        TextView tv_deviceName;

        DHolder(View itemView) {
            super(itemView);
            imv_device = itemView.findViewById(R.id.imv_device);
            tv_deviceName = itemView.findViewById(R.id.tv_deviceName);
        }
    }
}
