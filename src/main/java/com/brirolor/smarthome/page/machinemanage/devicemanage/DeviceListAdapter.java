/*
 * Lists one room's devices as rows, each showing an icon matched to the device type, the device
 * name and an edit area. Rows are read straight from the list passed to the constructor, so the
 * owner must change that same list and notify rather than replace it. Tapping a row's edit area
 * hands that device and its bound position to the IDeviceListPage callback.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthomeglobal.util.ImageSrcUtil;

import java.util.List;

public class DeviceListAdapter extends LoadMoreRecycleAdapter<DeviceListAdapter.MHolder> {
    private static final String TAG = "DeviceListAdapter";
    /**
     * Receives edit taps; the page fragment in this package passes itself here.
     */
    private final IDeviceListPage DEVICE_LIST_MANAGE;
    private final List<Device> DEVICE_LIST;
    private final Context CONTEXT;


    /**
     * Holds the three views of one row so binding does not look them up again.
     */
    class MHolder extends RecyclerView.ViewHolder {
        ImageView imv_deviceIcon;
        ViewGroup vg_edit;
        TextView tv_deviceName;

        MHolder(View itemView) {
            super(itemView);
            imv_deviceIcon = (ImageView) itemView.findViewById(R.id.imv_deviceIcon);
            vg_edit = (ViewGroup) itemView.findViewById(R.id.vg_edit);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        }
    }

    public DeviceListAdapter(Context context, IDeviceListPage deviceListManage, List<Device> deviceListAtThisRoom) {
        super(deviceListAtThisRoom, false);
        CONTEXT = context;
        DEVICE_LIST = deviceListAtThisRoom;
        DEVICE_LIST_MANAGE = deviceListManage;
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same layout, so one constant view type is enough.
        return 1;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_list_manage, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, final int position) {
        final Device device = DEVICE_LIST.get(position);
        int iconSrcID = ImageSrcUtil.matchDeviceIconSrc(device.getDevType());
        // A value of 0 means no icon matched the type, and the image view is cleared.
        if (iconSrcID != 0)
            holder.imv_deviceIcon.setImageResource(iconSrcID);
        else
            holder.imv_deviceIcon.setImageDrawable(null);
        holder.tv_deviceName.setText(device.getName());
        // A new listener is set on every bind, so a recycled holder reports the device and
        // position of its latest binding, not an earlier one.
        holder.vg_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DEVICE_LIST_MANAGE.editDevice(device, position);
            }
        });

    }
}
