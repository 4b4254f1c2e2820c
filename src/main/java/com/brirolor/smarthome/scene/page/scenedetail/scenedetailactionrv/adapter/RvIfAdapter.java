/*
 * Shows a scene's triggers as swipe-to-delete rows. A trigger is a manual-run entry, a device
 * condition, a device event or a timer schedule. Each SceneIfAllData item is sent by its fields to
 * one binder. The binder finds the matching device in the presenter's device list and builds the
 * row texts. A confirmed swipe also updates the presenter's manual flag or schedule list before
 * the row is removed. The scene view is then marked as edited.
 */
package com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DeviceEvent;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.SceneEvent;
import com.brirolor.areasdk5000.bean.scene.ExpData;
import com.brirolor.areasdk5000.bean.scene.SceneSchedule;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.SceneDetailPresenter;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.bean.SceneIfAllData;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.callback.DragSwipeCallbackHelper;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.callback.SwipeCallback;
import com.brirolor.smarthome.scene.util.DisplayUtil;
import com.brirolor.smarthomeglobal.util.ImageSrcUtil;

import java.util.List;

public class RvIfAdapter extends BaseItemDraggableAdapter<SceneIfAllData, BaseViewHolder> implements SwipeCallback {

    private SceneDetailPresenter mPresenter;

    public RvIfAdapter(SceneDetailPresenter presenter, RecyclerView recyclerView) {
        // Null data starts the list empty, using the shared item layout.
        super(R.layout.item_triggeritem, null);
        mPresenter = presenter;

        DragSwipeCallbackHelper callbackHelper = new DragSwipeCallbackHelper(this, this);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callbackHelper);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // Swiping is enabled, but the ItemTouchHelper is not passed to enableDragItem, so triggers
        // cannot be reordered by dragging.
        enableSwipeItem();
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneIfAllData item) {


        // The checks run in a fixed order: manual, then device condition, then event, then
        // schedule. An item with several fields set is shown only by the first one that applies.
        if (item.isManual) {
            // 添加手动执行，不需要区分执行or条件
            addManualItemUi(helper);
        } else if (item.ifExpData != null) {
            addIfDeviceConditionItemUi(item.ifExpData, helper);  // 添加设备触发条件
        } else if (item.sceneEvent != null) {
            addEventItemUi(item.sceneEvent, helper);  // 添加事件触发条件
        } else if (item.schedule != null) {
            addScheduleItemUi(item.schedule, helper);   // 添加定时
        }
    }


    private void addManualItemUi(BaseViewHolder helper) {
        // The manual label goes into the description line, and the name and room are emptied, so a
        // recycled row shows no device text.
        helper.setText(R.id.tv_description, "手动执行");
        helper.setText(R.id.tv_deviceName, "");
        helper.setText(R.id.tvRoomName, "");
        ImageView iconView = helper.getView(R.id.imvDeviceIcon);
        iconView.setImageResource(R.drawable.ic_manual);
    }

    private void addIfDeviceConditionItemUi(ExpData expData, BaseViewHolder helper) {
        TextView name = helper.getView(R.id.tv_deviceName);
        TextView description = helper.getView(R.id.tv_description);
        TextView room = helper.getView(R.id.tvRoomName);
        ImageView iconView = helper.getView(R.id.imvDeviceIcon);

        // Only conditions with a property are filled in; for any other condition only the tag
        // below is set.
        if (expData.getProperty() != null) {     //添加设备触发条件
            name.setText("");
            description.setText("");
            room.setText("");
            iconView.setImageDrawable(null);

            for (Device device : mPresenter.getDeviceList()) {

                // Ids are compared as Long values with no break, so if several devices match, the
                // last one fills the row.
                if (Long.valueOf(device.getId()).equals(Long.valueOf(expData.getId()))) {
                    //找到触发条件对应的设备
                    name.setText(device.getDevName());
                    iconView.setImageResource(ImageSrcUtil.matchDeviceIconSrc(device.getClassify(), device.getDevType()));
                    // 添加room文字
                    Room deviceRoom = mPresenter.getDeviceRoom(device);
                    // The room is cleared when the device has no room, so a recycled row does not
                    // keep another device's room name.
                    if (deviceRoom != null) {
                        room.setText(deviceRoom.getRoomName());
                    } else {
                        room.setText("");
                    }
                    description.setText(mPresenter.appendDeviceDescription(device, expData.getOperator(), expData
                            .getProperty(), expData.getValue().toString()));
                }
            }
        }
        helper.itemView.setTag(expData);
    }

    /**
     * Event rows show no room text.
     */
    private void addEventItemUi(SceneEvent sceneEvent, BaseViewHolder helper) {
        TextView name = helper.getView(R.id.tv_deviceName);
        TextView description = helper.getView(R.id.tv_description);
        ImageView iconView = helper.getView(R.id.imvDeviceIcon);
        // All views are cleared first, so an event whose device is not found shows a blank row.
        name.setText("");
        description.setText("");
        iconView.setImageDrawable(null);
        helper.setText(R.id.tvRoomName, "");
        for (Device device : mPresenter.getDeviceList()) {
            // Event ids are matched against device ids as Long values; every match is written, the
            // last one winning.
            if (Long.valueOf(device.getId()).equals(Long.valueOf(sceneEvent.getId()))) {
                name.setText(device.getDevName());
                // The description comes from the device's own event list, looked up by the event's
                // name.
                description.setText(appendDeviceEventDescription(device, sceneEvent.getName()));
                iconView.setImageResource(ImageSrcUtil.matchDeviceIconSrc(device.getClassify(), device.getDevType()));
            }
        }
        helper.itemView.setTag(sceneEvent);
    }

    private void addScheduleItemUi(SceneSchedule schedule, BaseViewHolder helper) {
        TextView name = helper.getView(R.id.tv_deviceName);
        TextView description = helper.getView(R.id.tv_description);
        ImageView iconView = helper.getView(R.id.imvDeviceIcon);

        // Schedule rows always use the time icon and a fixed name label, with the room line
        // emptied.
        iconView.setImageResource(R.drawable.ic_useful_time);
        name.setText("执行时间");
        helper.setText(R.id.tvRoomName, "");
        description.setText(getTimerString(schedule));
        helper.itemView.setTag(schedule);
    }

    /**
     * Appends the schedule time directly before the week text with no separator, so a time "08:00"
     * with week [6,7] gives "08:00周六 周日 ".
     */
    private String getTimerString(SceneSchedule schedule) {
        StringBuilder timerDescriptionSb = new StringBuilder();
        timerDescriptionSb.append(schedule.getTime());
        timerDescriptionSb.append(getWeekString(schedule.getWeek()));
        return timerDescriptionSb.toString();
    }

    /**
     * A null or empty array gives the not-repeating label, and any seven-value array gives the
     * every-day label. Exactly [1,2,3,4,5] gives the Monday-to-Friday label. Otherwise each value
     * from 1 to 7 becomes a day name with a trailing space, in array order, and other values are
     * skipped.
     */
    private String getWeekString(int[] weekArray) {
        StringBuilder timerDescriptionSb = new StringBuilder();
        if (weekArray == null || weekArray.length == 0) {
            timerDescriptionSb.append("不重复");
        } else if (weekArray.length == 7) {
            timerDescriptionSb.append("每天");
        } else if (weekArray.length == 5 && weekArray[0] == 1
                && weekArray[1] == 2
                && weekArray[2] == 3
                && weekArray[3] == 4
                && weekArray[4] == 5) {
            timerDescriptionSb.append("周一 至 周五");
        } else {
            for (int i : weekArray) {
                switch (i) {
                    case 1:
                        timerDescriptionSb.append("周一 ");
                        break;
                    case 2:
                        timerDescriptionSb.append("周二 ");
                        break;
                    case 3:
                        timerDescriptionSb.append("周三 ");
                        break;
                    case 4:
                        timerDescriptionSb.append("周四 ");
                        break;
                    case 5:
                        timerDescriptionSb.append("周五 ");
                        break;
                    case 6:
                        timerDescriptionSb.append("周六 ");
                        break;
                    case 7:
                        timerDescriptionSb.append("周日 ");
                        break;
                }
            }
        }
        return timerDescriptionSb.toString();
    }


    /**
     * Returns the trigger label plus the display name of the first device event whose name equals
     * eventName. It returns an empty string when the device has no event list or no event matches.
     */
    private String appendDeviceEventDescription(Device device, String eventName) {
        StringBuilder descriptionSb = new StringBuilder();
        List<DeviceEvent> eventList = device.getEvents();
        if (eventList != null) {
            for (DeviceEvent event : eventList) {
                if (event.getName().equals(eventName)) {
                    descriptionSb.append("触发 ");
                    descriptionSb.append(DisplayUtil.getDisplayName(event.getDisplay()));
                    break;
                }
            }
        }
        return descriptionSb.toString();
    }

    @Override
    public void onSwiped(final int pos) {
        TipDialog tipDialog = new TipDialog(mContext);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        tipDialog.setTipText("是否删除该选项?");
        tipDialog.setTipClickCallBack(new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                // Only index 0 is checked for the manual row, and the presenter's manual flag is
                // turned off before the row goes.
                if (pos == 0 && getData().get(0).isManual) {
                    mPresenter.setIsManual(false);
                }
                // These reads of getData().get(pos) must come before remove(pos); afterwards pos
                // would point at the next trigger. The timer is also dropped from the presenter.
                if (getData().get(pos).schedule != null) {
                    mPresenter.removeSchedule(getData().get(pos).schedule); //删除定时器
                }
                remove(pos);
                mPresenter.getView().setEdited();
                // Footers are removed when nothing is left or when only the manual row remains.
                if (getData().isEmpty() || (getData().size() == 1 && getData().get(0).isManual)) {
                    removeAllFooterView();
                }
            }

            @Override
            public void onCancel() {
                // Rebinding the row at pos restores the swiped row when deletion is cancelled.
                notifyItemChanged(pos);
            }
        });
        try {
            // An exception from show is printed and swallowed, and no callback runs then.
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
