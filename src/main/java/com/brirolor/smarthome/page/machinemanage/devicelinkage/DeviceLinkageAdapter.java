/*
 * Binds any list of LinkageRow to rows showing a device name and a scene name, inflating rows with
 * the context passed in. A row click reports the holder's current adapter position to
 * IEditDeviceLinkage, and the receiver maps that index back to its own list. DeviceLinkageBean and
 * EnvLinkageBean both implement LinkageRow, so EnvLinkageAdapter reuses this class unchanged.
 */
package com.brirolor.smarthome.page.machinemanage.devicelinkage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.smarthome.R;

import java.util.List;

/**
 * Rows of linkages: the device's name and the scene it starts. A click opens the row's editor.
 */
public class DeviceLinkageAdapter extends RecyclerView.Adapter<DeviceLinkageAdapter.MHolder> {
    private final Context CONTEXT;
    private final IEditDeviceLinkage EDIT;
    /**
     * The wildcard lets a list of any LinkageRow subtype be passed; the adapter only reads from
     * it.
     */
    private final List<? extends LinkageRow> LIST;

    class MHolder extends RecyclerView.ViewHolder {
        TextView tv_deviceName;
        TextView tv_sceneName;

        MHolder(View itemView) {
            super(itemView);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
            tv_sceneName = (TextView) itemView.findViewById(R.id.tv_sceneName);
        }
    }

    /** what a row shows: the linkage's device and scene */
    public interface LinkageRow {
        String getDeviceName();

        String getSceneName();
    }

    public DeviceLinkageAdapter(Context context, IEditDeviceLinkage edit, List<? extends LinkageRow> list) {
        CONTEXT = context;
        EDIT = edit;
        LIST = list;
    }

    @Override
    public MHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MHolder(LayoutInflater.from(CONTEXT).inflate(R.layout.item_linkage, parent, false));
    }

    @Override
    public void onBindViewHolder(final MHolder holder, int position) {
        LinkageRow bean = LIST.get(position);
        holder.tv_deviceName.setText(bean.getDeviceName());
        holder.tv_sceneName.setText(bean.getSceneName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after items move. It is RecyclerView.NO_POSITION (-1) while the
                // row is being removed.
                EDIT.onEdit(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }
}
