/*
 * Binds SceneEditBean rows. Header rows get a fixed or given title, while device rows get the
 * device name and a status label. A click on a device row advances its operation one step through
 * a cycle and rebinds only that row. Clicks are refused while the page reports that a custom-key
 * search is running. showInfraredCustomKey stores the keys of both custom remotes in one list and
 * redraws every row.
 */
package com.brirolor.smarthome.page.machinemanage.sceneedit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the V1 scene linkage list. A device row shows what the scene does to it; a click steps
 * it through none, open (1) and close (0), or through none, 0, 50 and 100 for a percent device.
 */
public class SceneEditAdapter extends RecyclerView.Adapter<SceneEditAdapter.MHolder> {
    private final Context CONTEXT;
    private final ISceneEdit SCENE_EDIT;
    private final List<SceneEditBean> LIST;
    /**
     * Filled only by showInfraredCustomKey; starts empty.
     */
    private final List<InfraredKey> customKeys = new ArrayList<>();

    class MHolder extends RecyclerView.ViewHolder {
        TextView tv_deviceName;
        TextView tv_operation;

        MHolder(View itemView) {
            super(itemView);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
            tv_operation = (TextView) itemView.findViewById(R.id.tv_operation);
        }
    }

    public SceneEditAdapter(Context context, ISceneEdit sceneEdit, List<SceneEditBean> list) {
        CONTEXT = context;
        SCENE_EDIT = sceneEdit;
        LIST = list;
    }

    /**
     * Replaces the stored keys rather than adding to them: the old keys are cleared first, then
     * the first remote's keys are added before the second's.
     */
    public void showInfraredCustomKey(List<InfraredKey> custom1Keys, List<InfraredKey> custom2Keys) {
        customKeys.clear();
        customKeys.addAll(custom1Keys);
        customKeys.addAll(custom2Keys);
        notifyDataSetChanged();
    }

    @Override
    public MHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MHolder(LayoutInflater.from(CONTEXT).inflate(R.layout.item_scene_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(final MHolder holder, int position) {
        final SceneEditBean bean = LIST.get(position);
        switch (bean.getItemType()) {
            case 100:
                holder.tv_deviceName.setText(bean.getItemName());
                break;
            case 101:
                holder.tv_deviceName.setText("开关设备");
                break;
            case 102:
                holder.tv_deviceName.setText("报警设备");
                break;
            case 103:
                holder.tv_deviceName.setText("其它设备");
                break;
            // Divider rows show no name.
            case 4:
                holder.tv_deviceName.setText("");
                break;
            // Every other type is treated as a device row, so getDevice() must be non-null for it.
            default:
                holder.tv_deviceName.setText(bean.getDevice().getName());
        }
        // Rows without a device show no status text.
        holder.tv_operation.setText(bean.getDevice() == null ? "" : operationText(bean));
        // Rows without a device and type 108 get no listener, so they cannot be toggled; setting
        // null also clears a listener left over from a recycled holder.
        holder.itemView.setOnClickListener(bean.getDevice() == null || bean.getItemType() == 108 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SCENE_EDIT.isSearchingCustom()) {
                    ToastUtil.showShort(CONTEXT, "正在查找自定义按键，请稍后");
                    return;
                }
                bean.setOperation(nextOperation(bean));
                // getAdapterPosition is used instead of the bound position, so the correct row is
                // refreshed even if rows have shifted since binding.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Percent devices (105) cycle from -1 to 0, then 50, then 100, then back to -1. Every other
     * type cycles from -1 to 1, then 0, then back to -1. Any other value, such as 30, falls back
     * to -1.
     */
    private int nextOperation(SceneEditBean bean) {
        int op = bean.getOperation();
        if (bean.getItemType() == 105)
            return op == -1 ? 0 : op == 0 ? 50 : op == 50 ? 100 : -1;
        return op == -1 ? 1 : op == 1 ? 0 : -1;
    }

    /**
     * -1 reads as no linkage for every type. For 105 the value is shown as a percent, so 50 gives
     * "50%". Otherwise 1 reads as open and any other value as close.
     */
    private String operationText(SceneEditBean bean) {
        int op = bean.getOperation();
        if (op == -1)
            return "不联动";
        if (bean.getItemType() == 105)
            return op + "%";
        return op == 1 ? "打开" : "关闭";
    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }
}
