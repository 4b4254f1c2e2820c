/*
 * Feeds a RecyclerView with alarm messages through the load-more adapter base, which gets the same
 * list and footer flag. Each row inflates item_alarm_info, and MHolder looks up its container and
 * three text views once so that binds can reuse them. Every position reports item type 0.
 */
package com.brirolor.smarthome.page.alarminfo;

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
    private final Context                   CONTEXT;
    private final List<SmartWarnMsg>        DATA;
    private IKeyAndName[]                   iKeyAndNames;

    public AlarmInfoAdapter(Context context, List<SmartWarnMsg> data, boolean hasFooterView) {
        super(data, hasFooterView);
        this.CONTEXT = context;
        this.DATA = data;
        // AlarmType.values() builds a new array on each call, so it is taken once here; AlarmType
        // must implement IKeyAndName for this assignment to compile.
        iKeyAndNames = AlarmType.values();
    }


    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_alarm_info, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        // The position indexes DATA directly, so it must be below the list size.
        SmartWarnMsg data = DATA.get(position);

    }

    @Override
    public int getItemType(int position) {
        // A single type for all rows means they share one layout and one recycled view pool.
        return 0;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing adapter.
     */
    class MHolder extends RecyclerView.ViewHolder {
        View    itemView;
        View container;
        TextView    tv_alarmType;
        TextView    tv_alarmContent;
        TextView    tv_alarmTime;

        MHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            container = itemView.findViewById(R.id.imv_containerconta);
            tv_alarmType = itemView.findViewById(R.id.tv_alarmType);
            tv_alarmContent = itemView.findViewById(R.id.tv_alarmContent);
            tv_alarmTime = itemView.findViewById(R.id.tv_alarmTime);
        }
    }
}
