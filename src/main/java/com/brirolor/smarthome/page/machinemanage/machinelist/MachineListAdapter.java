/*
 * Shows each MachineItemBean as a row with a type-based icon and a name, and turns a tap into one
 * of three edit callbacks on IMachineList, passing the row position. The adapter keeps the
 * caller's list by reference and reads it at bind time, so the owner fills that list and then
 * calls a notify method. Positions handed back index this adapter's own list, and the owner
 * resolves them against its matching device list.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthomeglobal.util.ImageSrcUtil;

import java.util.List;

/**
 * 设备列表适配器
 */
public class MachineListAdapter extends LoadMoreRecycleAdapter<MachineListAdapter.MHolder> {

    private final IMachineList IMACHINE_LIST; //数据维护接口
    private final Context CONTEXT;    //上下文
    /**
     * Same instance given to super; rows reflect its contents only after the owner clears, refills
     * and notifies.
     */
    private List<MachineItemBean> mDataList;    //数据集合


    /**
     * 构造方法
     */
    MachineListAdapter(Context context, IMachineList iMsgList, List<MachineItemBean> list) {
        super(list, false);
        this.CONTEXT = context;
        this.IMACHINE_LIST = iMsgList;
        this.mDataList = list;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        //创建item视图
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_machine_list, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        //初始化界面和监听事件
        initViews(holder, position);
        setListeners(holder, position);
    }

    private void initViews(MHolder holder, int position) {
        // Icon resource is chosen from machineType alone, so rows of the same type share one icon.
        MachineItemBean bean = mDataList.get(position);
        int machineType = bean.machineType;
        holder.imv_icon.setImageResource(ImageSrcUtil.getMachineIcon(machineType));
        holder.tv_machineName.setText(bean.name);
    }

    /**
     * Reattached on every bind, so the captured position and bean always belong to the latest
     * binding of this holder.
     */
    private void setListeners(MHolder holder, final int position) {
        final MachineItemBean itemBean = mDataList.get(position);
        int machineType = itemBean.machineType;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 0, 5, 4000, 4001, 5000, 5001, 5002 and 6000 open camera editing, 3000 opens
                // cat-eye editing, and every other type opens the generic machine editor.
                if (itemBean.machineType == 4000 || itemBean.machineType == 4001 || itemBean.machineType == 5000 || itemBean.machineType == 5002 || itemBean.machineType == 5001 || itemBean.machineType == 6000
                        || itemBean.machineType == 0 || itemBean.machineType == 5) {
                    IMACHINE_LIST.toCameraEdit(position);
                } else if (itemBean.machineType == 3000) {
                    IMACHINE_LIST.toCatEyeEdit(position);
                } else {
                    IMACHINE_LIST.toMachineEdit(position);
                }

            }
        });
    }


    /**
     * Every position reports the same type, so one layout serves all rows.
     */
    @Override
    public int getItemType(int position) {
        //获取条目所属的类型
        return 1;
    }


    class MHolder extends RecyclerView.ViewHolder {
        /**
         * Hides ViewHolder.itemView: it holds the R.id.itemView child, and setListeners attaches
         * the click to this inner view rather than to the row root.
         */
        ViewGroup itemView;
        TextView tv_machineName;
        ImageView imv_enter;
        ImageView imv_icon;

        MHolder(View itemView) {
            super(itemView);
            //初始化控件成员变量
            this.itemView = (ViewGroup) itemView.findViewById(R.id.itemView);
            tv_machineName = (TextView) itemView.findViewById(R.id.tv_machineName);
            imv_enter = (ImageView) itemView.findViewById(R.id.imv_enter);
            imv_icon = (ImageView) itemView.findViewById(R.id.iv_machine_icon);
        }
    }
}
