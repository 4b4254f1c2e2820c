/*
 * Shows the conditions that must all hold, as swipe-to-delete rows. Each condition is a device
 * condition or a time range. A device condition is matched by id against the presenter's device
 * list, and the presenter builds its description text. A time range shows its begin and end times
 * and a weekday summary. A confirmed swipe removes the row and marks the scene view as edited. A
 * refused swipe redraws the row.
 */
package com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.scene.ExpData;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.SceneDetailPresenter;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.callback.DragSwipeCallbackHelper;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.callback.SwipeCallback;
import com.brirolor.smarthomeglobal.util.ImageSrcUtil;

public class RvAndAdapter extends BaseItemDraggableAdapter<ExpData, BaseViewHolder> implements SwipeCallback {
    private SceneDetailPresenter mPresenter;

    public RvAndAdapter(SceneDetailPresenter presenter, RecyclerView recyclerView) {
        // Null data starts the list empty; the item layout is the same one the action and trigger
        // lists use.
        super(R.layout.item_triggeritem, null);
        mPresenter = presenter;

        DragSwipeCallbackHelper callbackHelper = new DragSwipeCallbackHelper(this, this);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callbackHelper);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // Only swiping is enabled, and the ItemTouchHelper is not passed to enableDragItem, so
        // these rows cannot be reordered by dragging.
        enableSwipeItem();
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpData item) {
        addAndConditionItemUi(item, helper);
    }

    private void addAndConditionItemUi(ExpData expData, BaseViewHolder helper) {
        TextView name = helper.getView(R.id.tv_deviceName);
        TextView description = helper.getView(R.id.tv_description);
        TextView room = helper.getView(R.id.tvRoomName);
        ImageView iconView = helper.getView(R.id.imvDeviceIcon);

        // A non-null property marks a device condition; any other entry is shown as a time range.
        if (expData.getProperty() != null) {     //添加设备触发条件
            // Visibility and all four views are reset because the holder may be recycled. If no
            // device matches, the row stays blank apart from the room line being visible.
            room.setVisibility(View.VISIBLE);
            name.setText("");
            room.setText("");
            description.setText("");
            iconView.setImageDrawable(null);

            for (Device device : mPresenter.getDeviceList()) {

                // Ids are compared as Long values. The loop has no break, so each matching device
                // rewrites the row and the last one shown wins.
                if (Long.valueOf(device.getId()).equals(Long.valueOf(expData.getId()))) {
                    //找到触发条件对应的设备
                    name.setText(device.getDevName());
                    iconView.setImageResource(ImageSrcUtil.matchDeviceIconSrc(device.getClassify(), device.getDevType()));
                    // 添加room文字
                    Room deviceRoom = mPresenter.getDeviceRoom(device);
                    if (deviceRoom != null) {
                        room.setText(deviceRoom.getRoomName());
                    }

                    if (deviceRoom != null) {
                        room.setText(deviceRoom.getRoomName());
                    }
                    // The condition's own operator and property, with its value turned into text,
                    // go to the presenter, which returns the whole description.
                    description.setText(mPresenter.appendDeviceDescription(device, expData.getOperator(), expData
                            .getProperty(), expData.getValue().toString()));
                }
            }
        } else {
            //添加时间条件
            name.setText(expData.getBeginTime() + " " + mContext.getString(R.string.to) + " " + expData.getEndTime());
            // A time range has no device, so the room line is hidden; the name line reads begin
            // time, the localized "to" text, then end time.
            room.setVisibility(View.GONE);
            // An absent week array is shown as not repeating.
            description.setText(getWeekString(expData.getWeek()));
            iconView.setImageResource(R.drawable.ic_useful_time);
        }
        // Attaches the bound condition to the row view.
        helper.itemView.setTag(expData);
    }


    /**
     * A null or empty array gives the not-repeating label. Any array of seven values gives the
     * every-day label without looking at its contents. Exactly [1,2,3,4,5] in that order gives the
     * Monday-to-Friday label. Any other array lists each value from 1 to 7 as a day name followed
     * by a space and skips other values, so [1,3,6] gives "周一 周三 周六 " and [5,4,3,2,1] also goes to
     * the list.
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
            // Days are listed in array order, not sorted, and each name keeps a trailing space.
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

    @Override
    public void onSwiped(final int pos) {
        TipDialog tipDialog = new TipDialog(mContext);
        tipDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed except through its two buttons, so one of the callbacks
        // below always decides the row's fate.
        tipDialog.setCancelable(false);
        tipDialog.setTipText("是否删除该选项?");
        tipDialog.setTipClickCallBack(new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                // The row is removed first, then the view is marked edited; footers are dropped
                // only when no condition is left.
                remove(pos);
                mPresenter.getView().setEdited();
                if (getData().isEmpty()) {
                    removeAllFooterView();
                }
            }

            @Override
            public void onCancel() {
                // Rebinding the row at pos puts the swiped row back when the user cancels.
                notifyItemChanged(pos);
            }
        });
        try {
            // A failure to show the dialog is printed and swallowed.
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
