/*
 * Binds door lock keys to rows in a RecyclerView. Each row shows the key's pwdId, the display name
 * that DoorLockKeyType maps from its keyType, and its label. Tapping a row's edit area passes the
 * row position to the IDoorKeyManage callback. The adapter reads from the list instance passed in
 * at construction, which the owning fragment refills in place.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorkey;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.brirolor.smarthome.enums.DoorLockKeyType;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage.IDoorKeyManage;

import java.util.List;

public class DoorKeyManageV2Adapter extends LoadMoreRecycleAdapter<DoorKeyManageV2Adapter.MViewHolder> {
    private static final String TAG = "DoorKeyManageAdapter";

    private final Context CONTEXT;

    private final IDoorKeyManage DOOR_KEY_MANAGE;
    /**
     * The same list reference is given to the superclass, so the owner's in-place edits are seen
     * by both.
     */
    private final List<SmartDoorKey> DOOR_KEY_LIST;

    public DoorKeyManageV2Adapter(Context context, IDoorKeyManage doorKeyManage, List<SmartDoorKey> data) {
        super(data, false);
        this.CONTEXT = context;
        this.DOOR_KEY_MANAGE = doorKeyManage;
        this.DOOR_KEY_LIST = data;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_door_key_manage, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, final int position) {
        SmartDoorKey smartDoorLockKey = DOOR_KEY_LIST.get(position);
        LogUtil.d(TAG, "onBindMViewHolder: " + smartDoorLockKey);

        // The id, type and label are shown as they are stored; only the type goes through a lookup
        // to get its display name.
        holder.tv_keyID.setText(smartDoorLockKey.getPwdId());
        holder.tv_keyType.setText(DoorLockKeyType.getNameByKey(smartDoorLockKey.getKeyType()));
        holder.tv_keyLabel.setText(smartDoorLockKey.getLabel());

        // A new listener is set on each bind and captures the position at bind time. The owner
        // uses that index into its own list, so the row must be rebound whenever the list changes.
        holder.vg_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DOOR_KEY_MANAGE.editDoorKey(position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same layout, so a single view type is reported.
        return 1;
    }

    /**
     * Looks up the row's three text views and its edit area once when the holder is created, so
     * binding only sets their values.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        TextView tv_keyID, tv_keyType, tv_keyLabel;

        ViewGroup vg_edit;

        MViewHolder(View itemView) {
            super(itemView);

            tv_keyID = itemView.findViewById(R.id.tv_keyID);
            tv_keyType = itemView.findViewById(R.id.tv_keyType);
            tv_keyLabel = itemView.findViewById(R.id.tv_keyLabel);

            vg_edit = itemView.findViewById(R.id.vg_edit);
        }
    }
}
