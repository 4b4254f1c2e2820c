/*
 * Binds each candidate device to a row with a name-plus-room label and a check image, and tracks
 * the chosen slave device in fromDevice. A row tap stores the tapped item and reports it to the
 * IEditDeviceDialog, which refreshes the list so the new choice is drawn as checked.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.doubleconnect;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.IEditDeviceDialog;
import com.brirolor.smarthome.util.DeviceUtil;

import java.util.List;

public class DoubleConnectRvAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    private final IEditDeviceDialog iEditDevice;
    private final List<Room> roomList;
    /**
     * The current selection; null means none yet. Each click replaces it with the tapped item,
     * including the "不设置" entry.
     */
    private Device fromDevice;

    public DoubleConnectRvAdapter(Device fromDevice, IEditDeviceDialog iEditDevice, List<Room> roomList) {
        super(R.layout.item_mult_connect_device_layout);
        this.fromDevice = fromDevice;
        this.iEditDevice = iEditDevice;
        this.roomList = roomList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        String name = item.getDevName() + DeviceUtil.getRoomNameByRoomId(item.getRoomID(), roomList);
        helper.setText(R.id.tv_devName, name);
        ImageView checkBox = (ImageView) helper.getView(R.id.cb_isSelect);
        // With no selection, the first row is shown as checked; that row is the "不设置" entry the
        // popup puts at index 0.
        if (fromDevice == null) {
            if (helper.getAdapterPosition() == 0) {
                checkBox.setImageResource(R.drawable.ic_circle_seekbar_thumb_pre);
            } else {
                checkBox.setImageResource(R.drawable.ic_circle_seekbar_thumb);
            }
        } else {
            // Otherwise rows are matched by id, so once "不设置" has been tapped, its id of -1 marks
            // that row.
            checkBox.setImageResource(item.getId() == fromDevice.getId() ? R.drawable.ic_circle_seekbar_thumb_pre : R.drawable.ic_circle_seekbar_thumb);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDevice = item;
                //“不设置”选项回传null
                if (fromDevice.getId() == DoubleConnectPpwd.NO_SET_DOUBLE_ID) {
                    // The label is still sent along with null so the caller can display the "不设置"
                    // text.
                    iEditDevice.updateDoubleFromDev(null, name);
                } else {
                    iEditDevice.updateDoubleFromDev(fromDevice, name);
                }
            }
        });
    }
}
