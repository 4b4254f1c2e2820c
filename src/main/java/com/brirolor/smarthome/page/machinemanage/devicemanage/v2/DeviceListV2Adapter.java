/*
 * Shows a list of Device objects as rows, each with an icon and a name, and passes a tapped row's
 * device and position to IDeviceListPageV2.editDevice. The list given to the constructor is kept
 * by reference and also handed to the base class, so an owner that changes that same list and then
 * calls notifyDataSetChanged sees the rows follow.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthomeglobal.util.ImageSrcUtil;

import java.util.List;

public class DeviceListV2Adapter extends LoadMoreRecycleAdapter<DeviceListV2Adapter.MHolder> {

    private final Context CONTEXT;
    private final List<Device> DEVICE_LIST;
    private final IDeviceListPageV2 DEVICE_LIST_MANAGE;

    public DeviceListV2Adapter(Context context, IDeviceListPageV2 deviceListManage, List<Device> deviceList) {
        super(deviceList, false);
        this.CONTEXT = context;
        this.DEVICE_LIST = deviceList;
        this.DEVICE_LIST_MANAGE = deviceListManage;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving it to RecyclerView to attach the view.
        return new MHolder(LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_list_manage, parent, false));
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        // The position indexes DEVICE_LIST directly, so the base class's adapter positions must
        // line up with the list's indices.
        Device device = DEVICE_LIST.get(position);
        int pic = ImageSrcUtil.matchDeviceIconSrc(device.getClassify(), device.getDevType());
        // A result of 0 means no icon matched. The view is then cleared so it does not keep an
        // image from an earlier binding.
        if (pic != 0)
            holder.imv_deviceIcon.setImageResource(pic);
        else
            holder.imv_deviceIcon.setImageDrawable(null);
        holder.tv_deviceName.setText(device.getDevName());
        // A new listener is set on every bind, replacing the one a recycled row held. It captures
        // the device and position of this binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DEVICE_LIST_MANAGE.editDevice(device, position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row is reported as type 1, so all rows share one layout and holder kind.
        return 1;
    }

    class MHolder extends RecyclerView.ViewHolder {
        ImageView imv_deviceIcon;
        ViewGroup vg_edit;
        TextView tv_deviceName;

        /**
         * The child views are looked up once here so that binding a recycled row does not search
         * the view tree again.
         */
        MHolder(View itemView) {
            super(itemView);
            imv_deviceIcon = itemView.findViewById(R.id.imv_deviceIcon);
            vg_edit = itemView.findViewById(R.id.vg_edit);
            tv_deviceName = itemView.findViewById(R.id.tv_deviceName);
        }
    }
}
