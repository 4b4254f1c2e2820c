/*
 * Binds each temporary door lock password to a list row that shows the code, the number of uses,
 * when its validity ends and a colored status. The adapter holds the same list instance the
 * fragment fills, so rows change only when the fragment calls notifyDataSetChanged. Delete taps
 * are forwarded with the row position to the IDoorPswManage passed in, and share taps only show a
 * toast.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword;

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
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword.IDoorPswManage;

import java.util.Date;
import java.util.List;

public class DoorLockPswV2Adapter extends LoadMoreRecycleAdapter<DoorLockPswV2Adapter.MViewHolder> {
    private static final String TAG = "DoorLockPswV2Adapter";
    private final Context CONTEXT;
    private final IDoorPswManage DOOR_PSW_MANAGE;
    private final List<SmartDoorTempPwd> DOOR_PSW_LIST;

    public DoorLockPswV2Adapter(Context context, IDoorPswManage doorPswManage, List<SmartDoorTempPwd> doorPswList) {
        // The same list is handed to the load-more base class with false and also kept here for
        // binding.
        super(doorPswList, false);
        this.CONTEXT = context;
        this.DOOR_PSW_MANAGE = doorPswManage;
        this.DOOR_PSW_LIST = doorPswList;
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv_psw;
        TextView tv_useCount;
        TextView tv_usableData;
        TextView tv_status;
        ViewGroup vg_share, vg_delete;

        MViewHolder(View rootView) {
            super(rootView);
            tv_psw = (TextView) rootView.findViewById(R.id.tv_psw);
            tv_useCount = (TextView) rootView.findViewById(R.id.tv_useCount);
            tv_usableData = (TextView) rootView.findViewById(R.id.tv_usableData);
            tv_status = (TextView) rootView.findViewById(R.id.tv_status);
            vg_share = (ViewGroup) rootView.findViewById(R.id.vg_share);
            vg_delete = (ViewGroup) rootView.findViewById(R.id.vg_delete);
        }
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_door_lock_psw, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, int position) {
        SmartDoorTempPwd bean = DOOR_PSW_LIST.get(position);
        String efficacyTime = bean.getEffectTime();
        // The state is compared against each DoorPswStatus key in turn. The first match sets both
        // the label and its color, and a state matching none leaves the status view untouched.
        double status = bean.getState();
        holder.tv_psw.setText(bean.getTempPWD());//密码
        holder.tv_useCount.setText("可用" + bean.getEffectiveNum() + "次");
        holder.tv_usableData.setText(calculaTime(efficacyTime, (int) bean.getEffectiveTime()));
        holder.vg_delete.setVisibility(View.VISIBLE);
        if (status == DoorPswStatus.NOT_EFFECTIVE.getKey()) {
            holder.tv_status.setText(DoorPswStatus.NOT_EFFECTIVE.getName());
            holder.tv_status.setTextColor(CONTEXT.getResources().getColor(R.color.themeColor));

        } else if (status == DoorPswStatus.EFFECTING.getKey()) {
            holder.tv_status.setText(DoorPswStatus.EFFECTING.getName());
            holder.tv_status.setTextColor(Color.parseColor("#585866"));
        } else if (status == DoorPswStatus.LOSE_EFFICACY.getKey()) {
            holder.tv_status.setText(DoorPswStatus.LOSE_EFFICACY.getName());
            holder.tv_status.setTextColor(Color.parseColor("#969899"));
        } else if (status == DoorPswStatus.ERROR.getKey()) {
            holder.tv_status.setText(DoorPswStatus.ERROR.getName());
            holder.tv_status.setTextColor(Color.parseColor("#969899"));
        }

        holder.vg_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CONTEXT, "分享，开发中", Toast.LENGTH_SHORT).show();
            }
        });

        holder.vg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed to the manager.
                DOOR_PSW_MANAGE.deleteDoorPsw(position);
            }
        });
    }

    /**
     * Builds the validity label from the start string and a duration that is added as minutes, so
     * 30 gives 30*60*1000 = 1,800,000 ms. If the start cannot be parsed, the method logs it and
     * returns an error label instead.
     */
    private String calculaTime(String efficacyTime, int efficacyHours) {
        Date date = TimeUtil.stringToyyyy_MM_dd_HH_mm(efficacyTime);
        if (date == null) {
            LogUtil.e(TAG, "calculaTime: " + efficacyTime);
            return "时间格式错误";
        }
        long endTime = date.getTime() + (efficacyHours * 60 * 1000);
        String enTimeStr = TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date(endTime));
        String enHHmmStr = TimeUtil.dateToHH_mm(new Date(endTime));
        // The end's calendar day is compared with today and with the day of now plus 24 hours to
        // pick the today, tomorrow or full date-time label. For example, an end at 09:15 on the
        // next day gives the tomorrow form showing only 09:15.
        if (TimeUtil.longToyyMMdd(endTime).equals(TimeUtil.longToyyMMdd(System.currentTimeMillis()))) {
            return "今天" + enHHmmStr + "前有效";
        } else if (TimeUtil.longToyyMMdd(endTime).equals(TimeUtil.longToyyMMdd(System.currentTimeMillis() + 24 * 60 * 60 * 1000))) {
            return "明天" + enHHmmStr + "前有效";
        } else {
            return enTimeStr + "前有效";
        }
    }


    @Override
    public int getItemType(int i) {
        // Every row uses the same single view type.
        return 1;
    }
}
