package com.brirolor.code.ui.loadmoreview.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.R;

import java.util.List;

/**
 * An adapter over a list the owner changes in place, with an optional bottom row that shows the
 * load-more state of its LoadMoreRecyclerView. Subclasses make and bind the item rows.
 */
public abstract class LoadMoreRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** the view type of the bottom row */
    public static final int TYPE_BOTTOM = Integer.MIN_VALUE + 1;

    /** the list's context, set when the rows are made */
    protected Context mContext;

    private final List<?> mDataList;
    private final boolean mShowBottomView;
    private boolean mLoading;

    public LoadMoreRecycleAdapter(List<?> dataList, boolean isShowBottomView) {
        this.mDataList = dataList;
        this.mShowBottomView = isShowBottomView;
    }

    public abstract VH createMViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindMViewHolder(VH holder, int position);

    /** the view type of the item at position */
    public int getItemType(int position) {
        return 0;
    }

    public int getDataCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /** removes the row at position from the list and moves the rows after it up */
    public void notifyItemRemovedAndRangeChanged(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /** the bottom row says whether the next page is loading */
    public void setLoading(boolean loading) {
        if (mLoading != loading) {
            mLoading = loading;
            if (mShowBottomView) {
                notifyItemChanged(getDataCount());
            }
        }
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (mShowBottomView ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return mShowBottomView && position == getDataCount() ? TYPE_BOTTOM : getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_BOTTOM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.code_item_load_more, parent, false);
            return new BottomHolder(view);
        }
        return createMViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BottomHolder) {
            BottomHolder bottom = (BottomHolder) holder;
            bottom.progress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
            bottom.tv_loadMore.setText(mLoading ? R.string.code_loading_more : R.string.code_pull_to_load_more);
        } else {
            onBindMViewHolder((VH) holder, position);
        }
    }

    static class BottomHolder extends RecyclerView.ViewHolder {
        final View progress;
        final TextView tv_loadMore;

        BottomHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.pb_loadMore);
            tv_loadMore = (TextView) itemView.findViewById(R.id.tv_loadMore);
        }
    }
}
