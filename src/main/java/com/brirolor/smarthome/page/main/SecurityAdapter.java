/*
 * Adapter listing machines for the security section. Each row shows the machine's name and an icon
 * chosen by its type. A tap passes the Machine object itself to ISmartHomeMain.selectedSecurity.
 */
package com.brirolor.smarthome.page.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;

import java.util.List;

public class SecurityAdapter extends LoadMoreRecycleAdapter<SecurityAdapter.MHolder> {
    private final Context CONTEXT;
    private final List<Machine> MACHINE_LIST;
    private final ISmartHomeMain iSmartHomeMain;

    public SecurityAdapter(Context context, ISmartHomeMain iSmartHomeMain, List<Machine> machineList) {
        super(machineList, false);

        CONTEXT = context;
        MACHINE_LIST = machineList;
        this.iSmartHomeMain = iSmartHomeMain;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_security, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        Machine machine = MACHINE_LIST.get(position);
        initViews(holder, machine);
        initListeners(holder, machine, position);
    }

    private void initViews(MHolder holder, Machine machine) {
        String machineName = machine.getDeviceName();
        holder.tvName.setText(machineName);

        String machineType = machine.getMachineType();
        // Type "3" gets ic_camera_v5 and type "2" gets ic_cateye_v5. Any other type leaves the
        // image view as it is.
        if (machineType.equals("3")) {
            holder.imvIcon.setImageResource(R.drawable.ic_camera_v5);
        } else if (machineType.equals("2")) {
            holder.imvIcon.setImageResource(R.drawable.ic_cateye_v5);
        }
    }

    private void initListeners(MHolder holder, final Machine machine, int position) {
        holder.vg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the picker adapter, the host receives the Machine rather than a position,
                // so it does not need to index the list.
                iSmartHomeMain.selectedSecurity(machine);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // All rows share one view type.
        return 1;
    }

    class MHolder extends RecyclerView.ViewHolder {
        View vg_item;
        ImageView imvIcon;
        TextView tvName;

        MHolder(View itemView) {
            super(itemView);

            vg_item = itemView.findViewById(R.id.vg_item);
            imvIcon = itemView.findViewById(R.id.imvIcon);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
