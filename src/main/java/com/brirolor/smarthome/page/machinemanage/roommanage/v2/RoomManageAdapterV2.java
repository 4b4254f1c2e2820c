package com.brirolor.smarthome.page.machinemanage.roommanage.v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;

import java.util.List;

/**
 * Adapter for the room rows. A click on a row hands the room and its index to the page through
 * IRoomManageV2.editRoom.
 */
public class RoomManageAdapterV2 extends LoadMoreRecycleAdapter<RoomManageAdapterV2.MHolder> {
    private final IRoomManageV2 ROOM_MANAGE;
    private final List<Room> ROOM_LIST;
    private final Context CONTEXT;

    class MHolder extends RecyclerView.ViewHolder {
        TextView tv_roomName;

        MHolder(View itemView) {
            super(itemView);
            tv_roomName = (TextView) itemView.findViewById(R.id.tv_roomName);
        }
    }

    public RoomManageAdapterV2(Context context, IRoomManageV2 roomManage, List<Room> roomList) {
        super(roomList, false);
        CONTEXT = context;
        ROOM_LIST = roomList;
        ROOM_MANAGE = roomManage;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        return new MHolder(LayoutInflater.from(CONTEXT).inflate(R.layout.item_room_manage, parent, false));
    }

    @Override
    public void onBindMViewHolder(MHolder holder, final int position) {
        final Room room = ROOM_LIST.get(position);
        holder.tv_roomName.setText(room.getRoomName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ROOM_MANAGE.editRoom(room, position);
            }
        });
    }
}
