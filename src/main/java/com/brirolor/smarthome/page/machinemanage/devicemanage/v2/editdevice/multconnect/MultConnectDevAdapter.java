/*
 * Supplies ListView rows for choosing several devices to link to a main device, each with a check
 * image and a name-plus-room label. list holds the candidates and connectedList the current picks.
 * Tapping a row adds or removes that device in connectedList in place and redraws.
 * getConnectedList returns that same list, so callers see every toggle.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.multconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.DeviceUtil;

import java.util.List;

public class MultConnectDevAdapter extends BaseAdapter {
    /**
     * Candidate devices, indexed by row position.
     */
    List<Device> list;
    /**
     * Selected devices, changed in place by row taps; contains and remove use Device.equals to
     * test membership.
     */
    List<Device> connectedList;
    Context context;
    private List<Room> roomList;

    public MultConnectDevAdapter(Context context, List<Device> list, List<Device> connectedList, List<Room> roomList) {
        this.list = list;
        this.connectedList = connectedList;
        this.roomList = roomList;
        this.context = context;
    }

    public List<Device> getConnectedList() {
        return connectedList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
        // reads it back instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mult_connect_device_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, not only when the view is inflated, because a
        // recycled view shows a different position each time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Device device = list.get(position);
                // Toggles membership: a device not yet selected is added, and a second tap on the
                // same row removes it.
                if (!connectedList.contains(device)) {
                    connectedList.add(device);
                } else {
                    connectedList.remove(device);
                }
                // Redraws all rows so the check image reflects the new membership.
                notifyDataSetChanged();
            }
        });
        viewHolder.mCheckBox.setImageResource(connectedList.contains(list.get(position)) ? R.drawable.ic_circle_seekbar_thumb_pre : R.drawable.ic_circle_seekbar_thumb);
        viewHolder.mTv.setText(list.get(position).getDevName() + DeviceUtil.getRoomNameByRoomId(list.get(position).getRoomID(), roomList));

        return convertView;
    }

    class ViewHolder {
        ImageView mCheckBox;
        TextView mTv;

        public ViewHolder(View convertView) {
            mCheckBox = (ImageView) convertView.findViewById(R.id.cb_isSelect);
            mTv = (TextView) convertView.findViewById(R.id.tv_devName);
        }
    }
}
