/*
 * Binds door-open log entries into list rows with a single view type. For each entry it shows the
 * key id and label, or a placeholder when they are null, and the creation time. It picks a label
 * for how the door was opened. A PASSWORD entry whose key id is "0" or "-1" counts as a temporary
 * password and gets its own label. Any other entry gets the name DoorLockKeyType gives its open
 * type. The key id row is hidden for one-key opens and for temporary passwords.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.openlog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartDoorMsg;
import com.brirolor.smarthome.enums.DoorLockKeyType;

import java.util.List;

public class DoorLockOpenLogAdapter extends LoadMoreRecycleAdapter<DoorLockOpenLogAdapter.MViewHolder> {
    /**
     * These two key ids, together with the PASSWORD open type, mark an entry as a temporary
     * password open.
     */
    private final String TEMP_PW_KEY_ID_BA_LING = "0";
    private final String TEMP_PW_KEY_ID_YING_HUA = "-1";
    private final Context CONTEXT;
    private final List<SmartDoorMsg> OPEN_LOG_LIST;
    public DoorLockOpenLogAdapter(Context context, List<SmartDoorMsg> smartDoorMsgs) {
        super(smartDoorMsgs, false);
        this.CONTEXT = context;
        this.OPEN_LOG_LIST = smartDoorMsgs;
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same layout, so one constant type is enough.
        return 1;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(CONTEXT).inflate( R.layout.item_door_lock_open_log,parent,false);
        return new MViewHolder(itemView);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, int position) {
        SmartDoorMsg smartDoorMsg = OPEN_LOG_LIST.get(position);
        holder.tv_keyId.setText(smartDoorMsg.getKeyId()==null?"无":smartDoorMsg.getKeyId());
        holder.tv_keyLabel.setText(smartDoorMsg.getLabel()==null?"无":smartDoorMsg.getLabel());

        //1、Password(0 巴灵  -1 鹰华  临时密码)
        String openType;
        // The null check comes first so equals is never called on a null key id. For example, a
        // PASSWORD entry with key id "-1" gets the temporary label, while key id "5" gets the name
        // from DoorLockKeyType.
        if(smartDoorMsg.getKeyId()!=null&&smartDoorMsg.getOpenType()==DoorLockKeyType.PASSWORD.getKey()&&(smartDoorMsg.getKeyId().equals(TEMP_PW_KEY_ID_BA_LING)||smartDoorMsg.getKeyId().equals(TEMP_PW_KEY_ID_YING_HUA))){
            openType = "临时密码开门";
        }else{
            openType = DoorLockKeyType.getNameByKey(smartDoorMsg.getOpenType());
        }
        //一键开门或临时密码开门时，隐藏钥匙编号
        if(smartDoorMsg.getKeyId()!=null&&(smartDoorMsg.getOpenType()==DoorLockKeyType.YI_JIAN_OPEN.getKey()||smartDoorMsg.getOpenType()==DoorLockKeyType.PASSWORD.getKey()&&(smartDoorMsg.getKeyId().equals(TEMP_PW_KEY_ID_BA_LING)||smartDoorMsg.getKeyId().equals(TEMP_PW_KEY_ID_YING_HUA)))){
            // Reached when the key id is non-null and the open type is YI_JIAN_OPEN, or is
            // PASSWORD with a temporary key id, because && binds tighter than ||.
            holder.tv_keyId.setVisibility(View.GONE);
            holder.tv_keyIdLeft.setVisibility(View.GONE);
        }else{
            // Visibility is reset on every bind because rows are recycled, and a hidden row could
            // otherwise be reused for an entry that needs its key id.
            holder.tv_keyId.setVisibility(View.VISIBLE);
            holder.tv_keyIdLeft.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(openType)){
            holder.tv_openType.setText(openType);
        }else{
            // Setting an empty string clears any text left over from a recycled row.
            holder.tv_openType.setText("");
        }

        holder.tv_openTime.setText(smartDoorMsg.getCreateTime());
    }



    class MViewHolder extends RecyclerView.ViewHolder{
        TextView tv_keyId,tv_keyIdLeft,tv_keyLabel,tv_keyLabelLeft,tv_openType,tv_openTime;
        MViewHolder(View itemView) {
            super(itemView);
            tv_keyId = (TextView) itemView.findViewById(R.id.tv_keyId);
            tv_keyIdLeft = (TextView) itemView.findViewById(R.id.tv_keyIdLeft);
            tv_keyLabel = (TextView) itemView.findViewById(R.id.tv_keyLabel);
            tv_keyLabelLeft = (TextView) itemView.findViewById(R.id.tv_keyLabelLeft);
            tv_openType= (TextView) itemView.findViewById(R.id.tv_openType);
            tv_openTime= (TextView) itemView.findViewById(R.id.tv_openTime);
        }
    }
}
