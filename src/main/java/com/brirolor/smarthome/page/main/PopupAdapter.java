/*
 * Adapter for the machine picker. Each row shows one machine's name, drawn in the theme color when
 * that machine is marked selected and in grey otherwise. A tap reports the row's position to the
 * ISmartHomeMain host. Rows read the list passed to the constructor directly, so changes to that
 * list appear once the adapter is notified.
 */
package com.brirolor.smarthome.page.main;

import android.content.Context;
import android.graphics.Color;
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

/**
 * 设备选择列表的适配器
 * */
public class PopupAdapter extends LoadMoreRecycleAdapter<PopupAdapter.MHolder> {
    private Context mContext;
    private List<Machine> mDatas;
    private ISmartHomeMain mSmartHomeMain;

    public PopupAdapter(Context context, List<Machine> datas, ISmartHomeMain smartHomeMain) {
        super(datas, false);
        mContext = context;
        mDatas = datas;
        this.mSmartHomeMain = smartHomeMain;
    }


    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_machine, parent, false);
        return new MHolder(view);
    }


    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        initViews(holder, position);
        initListeners(holder, position);
    }

    private void initViews(MHolder holder, int position) {
        Machine machine = mDatas.get(
                position);
        holder.tv.setText(machine.getDeviceName());
        if (machine.isSelected()) {
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.themeColor));
        } else {
            holder.tv.setTextColor(Color.parseColor("#999999"));
        }
        // Type "-1" gets the gateway icon. Any other type clears the image with resource 0, so a
        // recycled row does not keep the previous icon.
        if (machine.getMachineType().equals("-1")) {
            holder.imv_icon.setImageResource(R.drawable.ic_gateway_manager_nor);
        } else {
            holder.imv_icon.setImageResource(0);
        }
        // The divider lines hide at the edges. With 3 rows, row 0 shows only the bottom line, row
        // 1 shows both and row 2 shows only the top line. A single row shows neither.
        holder.diving.setVisibility(position == mDatas.size() - 1 ? View.GONE : View.VISIBLE);
        holder.divingTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

    }

    private void initListeners(MHolder holder, int position) {
        holder.vg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sends the position captured at bind time, not the machine, so the host must
                // index the same list.
                mSmartHomeMain.selectedMachine(position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row uses one view type.
        return 1;
    }

    class MHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView imv_icon;
        public View diving;
        public View divingTop;
        public ViewGroup vg_item;

        public MHolder(View itemView) {
            super(itemView);
            vg_item = itemView.findViewById(R.id.vg_item);
            imv_icon = itemView.findViewById(R.id.imv_icon);
            tv = itemView.findViewById(R.id.tv);
            diving = itemView.findViewById(R.id.diving);
            divingTop = itemView.findViewById(R.id.divingTop);
        }
    }
}
