/*
 * Fills alarm list rows from a list of SmartWarnMsg. Each row shows the alarm content, its
 * creation time and a type label, found by matching the numeric alarm type against the keys of
 * AlarmType's values. The adapter keeps the caller's list object rather than a copy, so the owner
 * changes that list and then notifies the adapter. Every row uses the same layout and view type.
 */
package com.brirolor.smarthome.page.inforecord.alarminfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.brirolor.smarthome.enums.AlarmType;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

import java.util.List;

public class AlarmInfoAdapter extends LoadMoreRecycleAdapter<AlarmInfoAdapter.MHolder> {

    private final Context CONTEXT;
    private final List<SmartWarnMsg> DATA;
    private IKeyAndName[] iKeyAndNames;

    public AlarmInfoAdapter(Context context, List<SmartWarnMsg> dataList, boolean isShowBottomView) {
        super(dataList, isShowBottomView);
        this.CONTEXT = context;
        this.DATA = dataList;
        // Takes the AlarmType values once per adapter. Each bind then scans this array linearly
        // for the first entry whose key equals the parsed type.
        iKeyAndNames = AlarmType.values();
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_alarm_info, parent, false);
        return new MHolder(convertView);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        SmartWarnMsg smartWarnMsg = DATA.get(position);
        holder.tv_alarmContent.setText(smartWarnMsg.getAlarmContent());
        holder.tv_alarmTime.setText(smartWarnMsg.getCeateTime());

        // Holders are recycled, so the label is cleared first. Otherwise a row whose type fails to
        // parse would keep the label of the row bound before it.
        holder.tv_alarmType.setText("");
        try {
            // The alarm type arrives as a string. A non-numeric value throws
            // NumberFormatException, which is caught below. If no key matches, the type text
            // stays empty in this bind.
            int currentType = Integer.valueOf(smartWarnMsg.getAlarmType());
            for (IKeyAndName iKeyAndName : iKeyAndNames) {
                if (iKeyAndName.getKey() == currentType) {
                    holder.tv_alarmType.setText("类型：" + iKeyAndName.getName());
                    break;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemType(int position) {
        // Returns 0 for every position, so one view type covers all rows.
        return 0;
    }

    /**
     * Looks up the row's views once, when the row is inflated, so each bind only sets text.
     */
    class MHolder extends RecyclerView.ViewHolder {
        View itemView;
        View container;
        TextView tv_alarmType;
        TextView tv_alarmContent;
        TextView tv_alarmTime;

        MHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            container = itemView.findViewById(R.id.imv_containerconta);
            tv_alarmType = (TextView) itemView.findViewById(R.id.tv_alarmType);
            tv_alarmContent = (TextView) itemView.findViewById(R.id.tv_alarmContent);
            tv_alarmTime = (TextView) itemView.findViewById(R.id.tv_alarmTime);
        }
    }
}
