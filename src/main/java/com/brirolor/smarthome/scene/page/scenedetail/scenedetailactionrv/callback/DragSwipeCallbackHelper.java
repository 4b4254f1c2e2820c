/*
 * Adapts the library's drag-and-swipe callback for a BaseItemDraggableAdapter. A swipe is passed
 * on to the SwipeCallback as the holder's current adapter position, and only when that position
 * indexes the adapter's data. Items whose view type is one of the four values in isCreateByAdapter
 * get no movement flags. All other items can be dragged up or down and swiped toward start or end.
 * The OnItemSwipeListener methods are empty, so swipe progress draws no extra feedback here.
 */
package com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

public class DragSwipeCallbackHelper extends ItemDragAndSwipeCallback implements OnItemSwipeListener {

    private BaseItemDraggableAdapter adapter;
    private SwipeCallback swipeCallback;
    public DragSwipeCallbackHelper(BaseItemDraggableAdapter adapter,SwipeCallback swipeCallback) {
        super(adapter);
        this.adapter = adapter;
        this.swipeCallback = swipeCallback;
    }

    @Override
    public void onSwiped( RecyclerView.ViewHolder viewHolder, int pos) {
        // The live adapter position is read instead of pos; it can fall outside the data, for
        // example while the item is being removed, so the range check drops such swipes.
        int position = viewHolder.getAdapterPosition();
        if(position >= 0 && position < adapter.getData().size()){
            swipeCallback.onSwiped(position);
        }
    }

    @Override
    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
    }


    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
    }


    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
    }

    @Override
    public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

    }


    /**
     * 由适配器自身创建的条目不可拖动和滑动
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if(isCreateByAdapter(viewHolder)){
            return makeMovementFlags(0,0);
        }else{
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.START | ItemTouchHelper.END);
        }

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every move is accepted, even onto a different view type, and this override reorders no
        // data itself.
        return true;
    }


    // 适配器的头部、加载、尾部和空布局类型
    boolean isCreateByAdapter(RecyclerView.ViewHolder viewHolder){
          // A holder whose view type matches one of these four values gets zero flags in
          // getMovementFlags, so it can be neither dragged nor swiped.
          int type = viewHolder.getItemViewType();
        return type == 273 || type == 546
                || type == 819 || type == 1365;
    }


}
