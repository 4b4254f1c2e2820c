/*
 * Binds each device found during registration to a row showing its name and the name of its room.
 * The dialog passes in the same device list it keeps adding to, so the adapter reads that live
 * list and needs only a notify call to show new entries. Room names are looked up in the room list
 * given at construction.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.adddevice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;

import java.util.List;

public class AddDeviceAdapter extends LoadMoreRecycleAdapter<AddDeviceAdapter.MyHolder> {
    private IDeviceEdit mDeviceEdit;
    private List<Device> dataList;
    private List<Room> roomList;
    public AddDeviceAdapter(IDeviceEdit deviceEdit, List<Device> list,List<Room> rooms) {
        super(list, false);
        mDeviceEdit = deviceEdit;
        dataList = list;
        roomList = rooms;
    }

    /**
     * Every row uses the one layout, so a single view type is returned.
     */
    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public MyHolder createMViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindMViewHolder(MyHolder holder, int position) {
        Device device = dataList.get(position);
        holder.tvDeviceName.setText(device.getDevName());
        String roomName = "";
        long roomId = device.getRoomID();
        // A room id of 0 or a missing room list leaves the room label empty; if several rooms
        // share the id, the loop keeps the last match.
        if(roomId!=0 && roomList!=null){
            for(Room room : roomList){
                if(room.getId()==device.getRoomID()){
                    roomName = room.getRoomName();
                }
            }
        }
        holder.tvRoomName.setText(roomName);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvDeviceName;
        private TextView tvRoomName;

        public MyHolder(View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvRoomName = itemView.findViewById(R.id.tvRoomName);
        }

    }
}
