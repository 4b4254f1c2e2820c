/*
 * Renders a flat list of RoomAndDevice entries as room header rows, device rows or spacer rows,
 * picking the row kind from each entry's type. Each bind runs initViews and then initListeners for
 * that position. Device rows show an icon, a name, an offline badge and a status image, which is
 * an alarm image, a power toggle or nothing, depending on the schema's classify and switch
 * properties. Clicks go to IDeviceControl with the bound position: room rows call selectRoom,
 * device rows call toDetailControl, and the status image of a switchable device calls
 * controlDevice with the toggled switch value. The adapter keeps the same list reference it hands
 * to its superclass, so both read one shared list.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlRoom;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.bean.RoomAndDevice;
import com.brirolor.smarthome.bean.SelectRoom;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.DeviceUtil;
import com.brirolor.smarthome.util.PropertyUtil;
import com.brirolor.smarthomeglobal.util.ImageSrcUtil;

import java.util.List;

public class RoomAndDeviceAdapter extends LoadMoreRecycleAdapter<RoomAndDeviceAdapter.MHolder> {
    private final String TAG = getClass().getSimpleName();

    /**
     * View types returned by getItemType: entry type 0 maps to room, 1 to device, and any other
     * type to spacer.
     */
    private static final int ITEM_TYPE_ROOM  = 0;
    private static final int ITEM_TYPE_DEVICE  = 1;
    private static final int ITEM_TYPE_SPACE = 2;

    private final Context CONTEXT;
    /**
     * Same list object passed to super; positions used by getItemType and binding index into it.
     */
    private final List<RoomAndDevice> DATA_LIST;
    /**
     * Receives every row click; the adapter only reports positions and never changes data itself.
     */
    private final IDeviceControl DEVICE_CONTROL;

    public RoomAndDeviceAdapter(final Context context, final IDeviceControl control,final List<RoomAndDevice> dataList) {
        super(dataList, false);
        this.CONTEXT = context;
        this.DATA_LIST = dataList;
        this.DEVICE_CONTROL = control;
    }

    @Override
    public int getItemType(final int position) {
        final RoomAndDevice roomAndDevice = DATA_LIST.get(position);
        if (roomAndDevice.getType() == 0) {
            return ITEM_TYPE_ROOM;
        } else if (roomAndDevice.getType() == 1) {
            return ITEM_TYPE_DEVICE;
        } else {
            return ITEM_TYPE_SPACE;
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public MHolder createMViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_ROOM) {
            final View view = LayoutInflater.from(CONTEXT)
                    .inflate(R.layout.item_list_room, parent, false);
            return new RoomHolder(view);
        } else if (viewType == ITEM_TYPE_DEVICE) {
            final View view = LayoutInflater.from(CONTEXT)
                    .inflate(R.layout.item_list_device, parent, false);
            return new DeviceHolder(view);
        } else if (viewType == ITEM_TYPE_SPACE) {
            final View view = LayoutInflater.from(CONTEXT)
                    .inflate(R.layout.item_list_space, parent, false);
            return new DeviceHolder(view);
        }
        return null;
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        // Views are set before listeners, and each listener captures the position passed to this
        // bind.
        initViews(holder, position, DATA_LIST.get(position));
        initListeners(holder, position, DATA_LIST.get(position));
    }

    private void initViews(final MHolder holder, final int position, final RoomAndDevice roomAndDevice) {
        if (roomAndDevice.getType() == 0) {
            final RoomHolder roomHolder = (RoomHolder) holder;
            final SelectRoom selectRoom = roomAndDevice.getSelectRoom();
            final ControlRoom controlRoom = selectRoom.getControlRoom();
            roomHolder.tvRoomName.setText(controlRoom.getName());
            roomHolder.tvCount.setText(String.valueOf(selectRoom.getDeviceSchemaList().size()));
            roomHolder.imvEnter.setImageResource(selectRoom.isExpand() ? R.drawable.ic_expand : R.drawable.ic_unexpand);
        } else if (roomAndDevice.getType() == 1) {
            // Only type 1 entries are cast to DeviceHolder; type 0 expects RoomHolder and spacer
            // rows get no binding at all.
            final DeviceHolder deviceHolder = (DeviceHolder) holder;
            final DeviceSchema deviceSchema = roomAndDevice.getSelectDevice().getDeviceSchema();
            final int devType = deviceSchema.getDevType();
            final int classify = deviceSchema.getClassify();
            final int deviceIcon = ImageSrcUtil.matchDeviceIconSrc(classify, devType);
            deviceHolder.imv_deviceIcon.setImageResource(deviceIcon);
            deviceHolder.tv_deviceName.setText(deviceSchema.getName());
            // Holders are recycled, so the status image is hidden and the detail arrow shown
            // first; the branches below turn on only what each device needs.
            deviceHolder.imv_status.setVisibility(View.GONE);
            deviceHolder.imv_enter.setVisibility(View.VISIBLE);
            setOnlineStatus(deviceHolder, deviceSchema);
            // Classify 9 and 13 always get the alarm image, even when the device would also count
            // as switchable; other devices get the power toggle only if DeviceTypeUtil allows
            // open/close.
            if (classify == 9 || classify == 13) {
                initAlarmDevices(deviceHolder, deviceSchema);
            } else {
                if (DeviceTypeUtil.isCanOpenAndCloseDevice(deviceSchema)) {
                    initOpenAndCloseDevices(deviceHolder, deviceSchema);
                } else {
                    //设备类型20、34不显示详情的图标
                    if(devType == 20 || devType == 34){
                        deviceHolder.imv_enter.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 设置设备是否在线
     */
    private void setOnlineStatus(DeviceHolder devHolder, DeviceSchema deviceSchema) {
        // Visibility changes only when isOnline is a Boolean; a missing or non-Boolean value
        // leaves tv_offline as it already is.
        Object isOnline = DeviceUtil.getPropertyValueByName("isOnline", deviceSchema);
        if (isOnline instanceof Boolean) {
            if ((boolean) isOnline) {
                devHolder.tv_offline.setVisibility(View.GONE);
            } else {
                devHolder.tv_offline.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListeners(final MHolder holder, final int position, final RoomAndDevice roomAndDevice) {
        if (roomAndDevice.getType() == 0) {
            final RoomHolder roomHolder = (RoomHolder) holder;
            roomHolder.vg_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DEVICE_CONTROL.selectRoom(position);
                }
            });
        } else if (roomAndDevice.getType() == 1) {
            final DeviceHolder deviceHolder = (DeviceHolder) holder;
            // Switchable devices get a toggle on the status image; all others have it cleared so a
            // recycled holder cannot keep an earlier device's toggle.
            if (DeviceTypeUtil.isCanOpenAndCloseDevice(roomAndDevice.getSelectDevice().getDeviceSchema())) {
                initOpenAndCloseListener(deviceHolder, roomAndDevice.getSelectDevice().getDeviceSchema(), position);
            } else {
                deviceHolder.imv_status.setOnClickListener(null);
            }
            // Every device row, switchable or not, opens the detail screen when the whole row is
            // tapped.
            initDetailListener(deviceHolder, roomAndDevice.getSelectDevice().getDeviceSchema(), position);
        }
    }

    /**
     * Starts from ic_chefang and switches to ic_bufang only when the first SecurityState property
     * has int value 1; a null property list keeps the first image.
     */
    private void initAlarmDevices(final DeviceHolder holder, final DeviceSchema deviceSchema) {
        holder.imv_status.setVisibility(View.VISIBLE);
        holder.imv_status.setImageResource(R.drawable.ic_chefang);
        setStatusImvSizeForAlarm(holder.imv_status);
        List<Property> propertyList = deviceSchema.getProperties();
        if (propertyList == null) {
            return;
        }
        for (final Property property : propertyList) {
            if (!property.getName().equals("SecurityState")) {
                continue;
            }
            if (PropertyUtil.getIntValue(property) == 1) {
                holder.imv_status.setImageResource(R.drawable.ic_bufang);
                break;
            } else {
                break;
            }
        }
    }

    /**
     * Alarm images are square, using the 64px dimension for both sides.
     */
    private void setStatusImvSizeForAlarm(final ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) mContext.getResources().getDimension(R.dimen.qb_px_64);
        params.height = (int) mContext.getResources().getDimension(R.dimen.qb_px_64);
        imageView.setLayoutParams(params);
    }

    /**
     * Switch images use the 80px dimension for width and the 48px dimension for height, unlike the
     * square alarm image.
     */
    private void setStatusImvSizeForSwitch(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) mContext.getResources().getDimension(R.dimen.qb_px_80);
        params.height = (int) mContext.getResources().getDimension(R.dimen.qb_px_48);
        imageView.setLayoutParams(params);
    }

    private void initOpenAndCloseDevices(final DeviceHolder holder, final DeviceSchema deviceSchema) {
        holder.imv_status.setVisibility(View.VISIBLE);
        setStatusImvSizeForSwitch(holder.imv_status);
        List<Property> propertyList = deviceSchema.getProperties();
        if (propertyList == null) {
            return;
        }
        // The loop does not break, so if several properties are named switch, the last one decides
        // the image.
        for (final Property property : propertyList) {
            if (!property.getName().equals("switch")) {
                continue;
            }
            if (PropertyUtil.isValueFalse(property)) {
                holder.imv_status.setImageResource(R.drawable.ic_power_close);
            } else {
                holder.imv_status.setImageResource(R.drawable.ic_power_open);
            }
        }
    }

    private void initDetailListener(final DeviceHolder holder, final DeviceSchema deviceSchema, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DEVICE_CONTROL.toDetailControl(position);
            }
        });
    }

    /**
     * The properties are read when the status image is tapped, not when the row is bound, so the
     * toggle uses the switch value the schema holds at that moment.
     */
    private void initOpenAndCloseListener(final DeviceHolder holder, final DeviceSchema deviceSchema, final int position) {
        holder.imv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean nextState = null;
                List<Property> propertyList = deviceSchema.getProperties();
                for (final Property property : propertyList) {
                    if (!property.getName().equals("switch")) {
                        continue;
                    }
                    // Only the first switch property is used; if none exists, nextState stays null
                    // and nothing is sent.
                    nextState = PropertyUtil.getNextBooleanValue(property);
                    break;
                }
                if (nextState == null) {
                    return;
                }
                DEVICE_CONTROL.controlDevice(position, "switch", nextState);
            }
        });
    }

    /**
     * 房间
     */
    class RoomHolder extends MHolder {
        View vg_item;
        TextView tvRoomName;
        TextView tvCount;
        ImageView imvEnter;
        RoomHolder(View itemView) {
            super(itemView);
            vg_item = itemView.findViewById(R.id.vg_item);
            tvRoomName = (TextView) itemView.findViewById(R.id.tvRoomName);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            imvEnter = (ImageView) itemView.findViewById(R.id.imvEnter);
        }
    }

    /**
     * Used both for device rows and for spacer rows created from item_list_space.
     */
    class DeviceHolder extends MHolder {
        View vg_item;
        ImageView imv_deviceIcon;
        TextView tv_deviceName;
        TextView tv_offline;
        ImageView imv_status;
        ImageView imv_enter;
        DeviceHolder(View itemView) {
            super(itemView);
            vg_item = itemView.findViewById(R.id.vg_item);
            imv_deviceIcon = (ImageView) itemView.findViewById(R.id.imv_deviceIcon);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
            tv_offline = (TextView) itemView.findViewById(R.id.tv_offline);
            imv_status = (ImageView) itemView.findViewById(R.id.imv_status);
            imv_enter = (ImageView) itemView.findViewById(R.id.imv_enter);
        }
    }

    /**
     * Common base so the adapter can be typed on one holder class while creating either subclass.
     */
    class MHolder extends RecyclerView.ViewHolder {
        MHolder(View itemView) {
            super(itemView);
        }
    }

}
