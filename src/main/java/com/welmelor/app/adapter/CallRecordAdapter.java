/*
 * Backs a list of call records: setItem copies the given records into the adapter's own list and
 * refreshes, and getView binds each record's door name and start time and colours the name by
 * whether the call was answered. Tapping a row posts an EventBus message with that record's door
 * client and name. mContext is only assigned in setItem, which is also the only way rows get
 * added, so no row is drawn before a context exists.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.smartentry.entity.CallRecord;
import com.welmelor.app.R;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CallRecordAdapter extends BaseAdapter {

    private static final String TAG = "CallRecordAdapter";
    /**
     * Holds copied references, so later changes to the caller's list are not shown until setItem
     * runs again.
     */
    private List<CallRecord> list = new ArrayList<>();
    private Context mContext;

    /**
     * A null callRecords still clears the list, leaving zero rows.
     */
    public void setItem(Context context, List<CallRecord> callRecords) {
        list.clear();
        mContext = context;
        if (callRecords != null) {
            list.addAll(callRecords);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder commonViewHolder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_call_record);
        TextView tvDoorName = commonViewHolder.getTv(R.id.txt_record_name);
        TextView tvCallTime = commonViewHolder.getTv(R.id.txt_record_start);
        LinearLayout linearLayout = commonViewHolder.getView(R.id.layout_record);
        CallRecord callRecord = list.get(position);
        tvDoorName.setText(callRecord.getDoor_name());
        tvCallTime.setText(callRecord.getStart_time());
        //是否接听
        if (!callRecord.isAnswer()) {
            tvDoorName.setTextColor(mContext.getResources().getColor(R.color.red88));
        } else {
            tvDoorName.setTextColor(mContext.getResources().getColor(R.color.half_black));
        }
        Log.d(TAG, "getView: "+callRecord.getDoor_name()+",　"+callRecord.getStart_time());
        // A new listener is set on each bind, so a reused row posts the record it currently shows.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MsgEvent(callRecord.getDoor_client(), callRecord.getDoor_name(), EventConstant.SHOW_OP_DIALOG));
            }
        });
        return commonViewHolder.convertView;
    }

}
