/*
 * Binds a list of door lock keys to RecyclerView rows, showing each key's id, type name and label.
 * The list is held by reference, so the owner fills it in place and then notifies the adapter. A
 * tap on a row's edit area is passed back through IDoorKeyManage with that row's position.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage;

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

import java.util.List;

public class DoorKeyManageAdapter extends LoadMoreRecycleAdapter<DoorKeyManageAdapter.MViewHolder> {

    private static final String TAG = "DoorKeyManageAdapter";
    private final Context CONTEXT;
    private final IDoorKeyManage DOOR_KEY_MANAGE;

    /**
     * This is the same list instance the caller passed in, not a copy, so changes the owner makes
     * are seen on the next bind.
     */
    private final List<SmartDoorKey> DOOR_KEY_LIST;

    public DoorKeyManageAdapter(Context context, IDoorKeyManage doorKeyManage, List<SmartDoorKey> doorKeyList) {
        super(doorKeyList, false);

        CONTEXT = context;
        DOOR_KEY_MANAGE = doorKeyManage;
        DOOR_KEY_LIST = doorKeyList;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_door_key_manage, viewGroup, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(MViewHolder mViewHolder, final int position) {
        // The position indexes DOOR_KEY_LIST directly, so it must be below the list size at bind
        // time.
        final SmartDoorKey smartDoorKey = DOOR_KEY_LIST.get(position);

        LogUtil.d(TAG, "onBindMViewHolder: " + smartDoorKey);

        mViewHolder.tv_keyID.setText(smartDoorKey.getPwdId());
        // The stored key type is turned into a display name through DoorLockKeyType rather than
        // shown raw.
        mViewHolder.tv_keyType.setText(DoorLockKeyType.getNameByKey(smartDoorKey.getKeyType()));
        mViewHolder.tv_keyLabel.setText(smartDoorKey.getLabel());

        mViewHolder.vg_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is handed back, and the owner uses it to look
                // up the key in the same list.
                DOOR_KEY_MANAGE.editDoorKey(position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same view type, so one layout serves all keys.
        return 1;
    }

    /**
     * Looks up the row's views once at creation so binding does not search the layout again.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_keyID;
        private TextView tv_keyType;
        private TextView tv_keyLabel;
        private ViewGroup vg_edit;

        MViewHolder(View itemView) {
            super(itemView);

            tv_keyID = (TextView) itemView.findViewById(R.id.tv_keyID);
            tv_keyType = (TextView) itemView.findViewById(R.id.tv_keyType);
            tv_keyLabel = (TextView) itemView.findViewById(R.id.tv_keyLabel);
            vg_edit = (ViewGroup) itemView.findViewById(R.id.vg_edit);
        }

    }

}
