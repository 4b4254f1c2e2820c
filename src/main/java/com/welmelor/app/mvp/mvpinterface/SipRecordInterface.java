package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.welmelor.app.entity.SipRecordBean;

import java.util.List;

public interface SipRecordInterface extends ViewBaseInterface{
    void showEmpty(boolean noData);

    /**
     * loadingMore separates a next-page result from a full refresh of the list.
     */
    void setData(boolean loadingMore, List<SipRecordBean> list);

    void loadMoreFail();

    void afterRefresh();
}
