package com.brirolor.code.ui.loadmoreview.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brirolor.code.ui.loadmoreview.listener.LoadMoreListener;

/**
 * A list that asks its LoadMoreListener for the next page once the user scrolls down to its last
 * row; it asks again only after loadMoreFinish().
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private LoadMoreListener mLoadMoreListener;
    private boolean mLoading;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !mLoading && mLoadMoreListener != null && isAtLastRow()) {
                    mLoading = true;
                    mLoadMoreListener.loadMoreData();
                    // the bottom row changes after the scroll pass, when the list may change
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setAdapterLoading(mLoading);
                        }
                    });
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    /** the page request is done: the next scroll to the end asks again */
    public void loadMoreFinish() {
        mLoading = false;
        setAdapterLoading(false);
    }

    private void setAdapterLoading(boolean loading) {
        if (getAdapter() instanceof LoadMoreRecycleAdapter) {
            ((LoadMoreRecycleAdapter) getAdapter()).setLoading(loading);
        }
    }

    private boolean isAtLastRow() {
        if (!(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return false;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        return last != NO_POSITION && last >= getAdapter().getItemCount() - 1;
    }
}
