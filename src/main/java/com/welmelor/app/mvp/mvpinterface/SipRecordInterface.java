package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.welmelor.app.entity.SipRecordBean;

import java.util.List;

public interface SipRecordInterface extends ViewBaseInterface{
    void showEmpty(boolean noData);

    /**
     * isRefresh separates a full refresh of the list (true) from a next-page result (false).
     */
    void setData(boolean isRefresh, List<SipRecordBean> list);

    void loadMoreFail();

    void afterRefresh();
}
