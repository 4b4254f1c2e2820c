package com.brirolor.code.ui.recycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drags rows up and down and swipes them left or right. The moves go to the adapter's
 * IOperationData, which reorders its list, and the list is told of the move; a swipe and the end
 * of a drag or a swipe go to the listener.
 */
public class DragSwipeCallback extends BaseCallBack {

    private final RecyclerView.Adapter mAdapter;
    private final IOperationData mAdapterOperation;
    private final IOperationData mListener;
    private boolean mDragged;
    private boolean mSwiped;

    /**
     * @param adapterOperation the list's adapter, which moves its rows
     * @param listener         told of swipes and of the end of each gesture
     */
    public DragSwipeCallback(IOperationData adapterOperation, IOperationData listener) {
        this.mAdapterOperation = adapterOperation;
        this.mListener = listener;
        this.mAdapter = adapterOperation instanceof RecyclerView.Adapter ? (RecyclerView.Adapter) adapterOperation : null;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        mAdapterOperation.onItemMove(from, to);
        if (mAdapter != null) {
            mAdapter.notifyItemMoved(from, to);
        }
        mDragged = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mSwiped = true;
        mListener.onItemSwipe(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mDragged) {
            mDragged = false;
            mListener.itemMoveOver();
        }
        if (mSwiped) {
            mSwiped = false;
            mListener.itemSwipeOver();
        }
    }
}
