/*
 * Binds a list of temporary door-lock passwords to recycler rows, showing each code, its use
 * count, an end time computed from the start time plus validity hours, and a colored status label.
 * Delete taps are handed back to IDoorPswManage by list position, while share taps only show a
 * toast. The adapter keeps the same list reference it passes to the base class, so the rows
 * reflect whatever the owner puts in that list.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.brirolor.smarthome.enums.DoorPswStatus;

import java.util.Date;
import java.util.List;

public class DoorLockPswAdapter extends LoadMoreRecycleAdapter<DoorLockPswAdapter.MViewHolder> {

    private static final String TAG = "DoorLockPswV2Adapter";

    private final Context CONTEXT;

    private final IDoorPswManage DOOR_PSW_MANAGE;

    /**
     * The same reference given to the super constructor, read by position in onBindMViewHolder.
     */
    private final List<SmartDoorTempPwd> DOOR_PSW_LIST;

    public DoorLockPswAdapter(Context context, IDoorPswManage doorPswManage, List<SmartDoorTempPwd> doorPswList) {
        super(doorPswList, false);
        this.CONTEXT = context;
        this.DOOR_PSW_MANAGE = doorPswManage;
        this.DOOR_PSW_LIST = doorPswList;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_door_lock_psw, viewGroup, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(MViewHolder mViewHolder, final int position) {
        SmartDoorTempPwd doorPsw = DOOR_PSW_LIST.get(position);
        String date = doorPsw.getEffectTime();
        // A double compared with == against the enum keys; a value matching none leaves the status
        // text and color a recycled row showed before.
        double state = doorPsw.getState();

        mViewHolder.tv_psw.setText(doorPsw.getTempPWD());
        mViewHolder.tv_useCount.setText("可用" + String.valueOf(doorPsw.getEffectiveNum()) + "次");
        mViewHolder.tv_usableData.setText(calculaTime(date, doorPsw.getEffectiveTime()));

        // Reset on each bind because a recycled holder may still have it hidden from an EFFECTING
        // row.
        mViewHolder.vg_delete.setVisibility(View.VISIBLE);

        if (state == DoorPswStatus.NOT_EFFECTIVE.getKey()) {
            mViewHolder.tv_status.setText(DoorPswStatus.NOT_EFFECTIVE.getName());
            mViewHolder.tv_status.setTextColor(CONTEXT.getResources().getColor(R.color.themeColor));
        } else if (state == DoorPswStatus.EFFECTING.getKey()) {
            mViewHolder.tv_status.setText(DoorPswStatus.EFFECTING.getName());
            mViewHolder.tv_status.setTextColor(Color.parseColor("#585866"));
            // Passwords in effect cannot be deleted from their row.
            mViewHolder.vg_delete.setVisibility(View.GONE);
        } else if (state == DoorPswStatus.LOSE_EFFICACY.getKey()) {
            mViewHolder.tv_status.setText(DoorPswStatus.LOSE_EFFICACY.getName());
            mViewHolder.tv_status.setTextColor(Color.parseColor("#969899"));
        } else if (state == DoorPswStatus.ERROR.getKey()) {
            mViewHolder.tv_status.setText(DoorPswStatus.ERROR.getName());
            mViewHolder.tv_status.setTextColor(Color.parseColor("#969899"));
        }

        mViewHolder.vg_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CONTEXT, "分享，开发中", Toast.LENGTH_SHORT).show();
            }
        });

        mViewHolder.vg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound.
                DOOR_PSW_MANAGE.deleteDoorPsw(position);
            }
        });
    }

    /**
     * Adds the validity hours as milliseconds to the parsed start. For example, a start of 08:00
     * with 1.5 hours adds 1.5 × 3600000 = 5400000 ms, giving 09:30 the same day. An unparseable
     * start is logged and shown as an error text.
     */
    private String calculaTime(String startDate, double effectiveTime) {
        Date date = TimeUtil.stringToyyyy_MM_dd_HH_mm(startDate);
        if (date == null) {
            LogUtil.e(TAG, "calculaTime: " + startDate);
            return "时间格式错误";
        }
        // effectiveTime is in hours
        long endDateLong = (long) (date.getTime() + effectiveTime * 60d * 60d * 1000d);
        Date endDate = new Date(endDateLong);
        return TimeUtil.dateToyyyy_MM_dd_HH_mm(endDate) + " 前有效";
    }

    @Override
    public int getItemType(int position) {
        // Every row shares one view type.
        return 1;
    }

    /**
     * Looks up each row's views once when the row is inflated, so binds reuse them.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        TextView tv_psw;

        TextView tv_useCount;

        TextView tv_usableData;

        TextView tv_status;

        ViewGroup vg_share, vg_delete;

        MViewHolder(View itemView) {
            super(itemView);

            tv_psw = (TextView) itemView.findViewById(R.id.tv_psw);
            tv_useCount = (TextView) itemView.findViewById(R.id.tv_useCount);
            tv_usableData = (TextView) itemView.findViewById(R.id.tv_usableData);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            vg_share = (ViewGroup) itemView.findViewById(R.id.vg_share);
            vg_delete = (ViewGroup) itemView.findViewById(R.id.vg_delete);
        }
    }

}
