/*
 * Shows a scene's actions as rows in a list that can be dragged and swiped, and finds each
 * action's target in the presenter's scene and device lists. The constructor attaches an
 * ItemTouchHelper to the RecyclerView. The adapter is passed to DragSwipeCallbackHelper twice: as
 * the adapter and as the SwipeCallback. A swipe calls onSwiped, which asks the user to confirm
 * before it removes the action and tells the presenter's view that the scene was edited. Each bind
 * fills in the name, description, room and icon, then tags the row view with its action.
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
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.scene.DeviceAction;
import com.brirolor.areasdk5000.bean.scene.SceneAction;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.SceneDetailPresenter;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.callback.DragSwipeCallbackHelper;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.callback.SwipeCallback;
import com.brirolor.smarthome.scene.util.SceneIconUtil;
import com.brirolor.smarthomeglobal.util.ImageSrcUtil;

import java.util.Iterator;

public class RvActionAdapter extends BaseItemDraggableAdapter<SceneAction, BaseViewHolder> implements SwipeCallback {

    private SceneDetailPresenter mPresenter;

    public RvActionAdapter(SceneDetailPresenter presenter, RecyclerView recyclerView) {
        // Passing null data makes the list start empty; the rows share one item layout with the
        // condition lists.
        super(R.layout.item_triggeritem, null);
        mPresenter = presenter;

        // The swipe callback receives the position of the swiped row, and onSwiped below handles
        // it.
        DragSwipeCallbackHelper callbackHelper = new DragSwipeCallbackHelper(this, this);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callbackHelper);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // Only this adapter hands the ItemTouchHelper to enableDragItem, so actions can be
        // reordered by dragging as well as swiped away.
        enableDragItem(mItemTouchHelper);
        enableSwipeItem();
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneAction item) {
        addActionItemUi(item, helper);
    }

    private void addActionItemUi(SceneAction sceneAction, BaseViewHolder helper) {
        TextView name = helper.getView(R.id.tv_deviceName);
        TextView description = helper.getView(R.id.tv_description);
        TextView room = helper.getView(R.id.tvRoomName);
        ImageView iconView = helper.getView(R.id.imvDeviceIcon);
        // 类型 1：执行场景
        if (sceneAction.getType() == 1) {
            // Rows are recycled, so room visibility is set on every bind: it is hidden for scene
            // actions and shown again in the device branch.
            room.setVisibility(View.GONE);
            Scene target = null;
            Iterator<Scene> sceneIterator = mPresenter.getSceneList().iterator();
            while (sceneIterator.hasNext()) {
                Scene scene = sceneIterator.next();
                // Ids are compared as text: the scene id is turned into a string, so id 12 matches
                // a target id "12" but not "012". The break keeps the first match.
                if (String.valueOf(scene.getId()).equals(sceneAction.getTargetId())) {
                    target = scene;
                    name.setText(String.format(mContext.getString(R.string.scene__), scene.getName()));
                    description.setText(mContext.getString(R.string.execute));
                    break;
                }
            }
            // When no scene matches, the description and icon are cleared.
            if (target == null) {
                name.setText("场景不存在");
                description.setText("");
                iconView.setImageDrawable(null);
            } else {
                iconView.setImageResource(SceneIconUtil.getSceneIconSrc(target.getSceneIconType(), null));
            }
        } else if (sceneAction.getType() == 2) {
            // 类型 2：控制设备
            room.setVisibility(View.VISIBLE);
            // The device branch keeps no found object, so this flag alone decides whether the
            // not-found texts are written.
            boolean notFound = true;
            for (Device device : mPresenter.getDeviceList()) {
                if (String.valueOf(device.getId()).equals(sceneAction.getTargetId())) {
                    //找到动作对应的设备
                    notFound = false;
                    name.setText(device.getDevName());
                    iconView.setImageResource(ImageSrcUtil.matchDeviceIconSrc(device.getClassify(), device.getDevType()));
                    // 添加room文字
                    Room deviceRoom = mPresenter.getDeviceRoom(device);
                    if (deviceRoom != null) {
                        room.setText(deviceRoom.getRoomName());
                    }
                    DeviceAction action = sceneAction.getAction();
                    // The path passed on has its first character dropped, so "/power" becomes
                    // "power". The operator argument is fixed at 1 here, while condition rows pass
                    // their own operator.
                    description.setText(mPresenter.appendDeviceDescription(device, 1, action
                            .getPath().substring(1),
                            action.getValue()));
                    break;
                }
            }
            if (notFound) {
                name.setText("设备不存在");
                description.setText("");
                room.setText("");
                iconView.setImageDrawable(null);
            }
        }
        // Attaches the bound action to the row view.
        helper.itemView.setTag(sceneAction);
    }

    @Override
    public void onSwiped(final int pos) {
        TipDialog tipDialog = new TipDialog(mContext);
        // Both ways of dismissing the dialog without a choice are turned off, so it ends only
        // through onConfirm or onCancel.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        tipDialog.setTipText("是否删除该选项?");
        tipDialog.setTipClickCallBack(new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                remove(pos);
                mPresenter.getView().setEdited();
                // Once the last action is removed, any footer views are removed as well.
                if (getData().isEmpty()) {
                    removeAllFooterView();
                }
            }

            @Override
            public void onCancel() {
                // Rebinding the row at pos draws the swiped row back in place when deletion is
                // refused.
                notifyItemChanged(pos);
            }
        });
        // An exception from show is printed and swallowed, and no callback runs then.
        try {
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
