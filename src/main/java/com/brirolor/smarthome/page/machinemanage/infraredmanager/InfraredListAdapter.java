/*
 * Shows each Remote in the given list as a row with an icon chosen by its device type and its
 * name, and passes a tapped row's Remote and position to the IInfraredListPage given at
 * construction. Row views are inflated per holder and their child views are looked up once and
 * kept in MHolder.
 */
package com.brirolor.smarthome.page.machinemanage.infraredmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthomeglobal.util.ImageSrcUtil;

import java.util.List;

/**
 * Description：所有红外设备列表适配器
 * <br/><br/>
 */

public class InfraredListAdapter extends LoadMoreRecycleAdapter<InfraredListAdapter.MHolder> {

    private static final String TAG = "InfraredListAdapter";
    private final Context CONTEXT;
    /**
     * Rows are read from this reference, and the same list is also handed to the superclass.
     */
    private final List<Remote> DEVICE_LIST;
    private final IInfraredListPage INFRARED_LIST_MANAGE;

    public InfraredListAdapter(Context context, IInfraredListPage iInfraredListPage, List<Remote> deviceList) {
        super(deviceList, false);
        this.CONTEXT = context;
        this.DEVICE_LIST = deviceList;
        this.INFRARED_LIST_MANAGE = iInfraredListPage;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it here, since the RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(this.CONTEXT).inflate(R.layout.item_infrared_list_manage,
                parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, final int position) {
        // The click listener captures this remote and this bind-time position, so a tap reports
        // the values from the latest bind of this holder.
        final Remote remote = this.DEVICE_LIST.get(position);
        // A result of 0 means no icon matches the type, and the image in the row is cleared.
        int deviceIcon = ImageSrcUtil.matchDeviceIconSrc(remote.getDevType());
        if (deviceIcon != 0) {
            holder.imv_deviceIcon.setImageResource(deviceIcon);
        } else {
            // Clearing is needed because holders are reused, and otherwise a recycled row would
            // keep the previous remote's icon.
            holder.imv_deviceIcon.setImageDrawable(null);
        }
        holder.tv_deviceName.setText(remote.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick: ");
                INFRARED_LIST_MANAGE.selectRemote(remote, position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row reports the same type, so createMViewHolder builds one row layout whatever
        // viewType it is given.
        return 1;
    }

    /**
     * Holds the row's views so that findViewById runs once per inflated row rather than on every
     * bind.
     */
    class MHolder extends RecyclerView.ViewHolder {
        ImageView imv_deviceIcon;
        TextView tv_deviceName;
        View itemView;

        MHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.imv_deviceIcon = (ImageView) itemView.findViewById(R.id.imv_deviceIcon);
            this.tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        }
    }
}
