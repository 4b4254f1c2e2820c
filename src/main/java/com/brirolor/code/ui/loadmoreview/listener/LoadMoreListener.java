package com.brirolor.code.ui.loadmoreview.listener;

/**
 * The list was scrolled to its end: load the next page, then call loadMoreFinish().
 */
public interface LoadMoreListener {
    void loadMoreData();
}
