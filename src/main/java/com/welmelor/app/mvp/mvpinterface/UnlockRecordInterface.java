package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.welmelor.app.entity.UnlockRecordBean;

import java.util.List;

public interface UnlockRecordInterface extends ViewBaseInterface{
    void showEmpty(boolean noData);

    /**
     * isRefresh tells a refresh of the records (true) apart from a next-page result (false).
     */
    void setData(boolean isRefresh, List<UnlockRecordBean> data);

    void loadMoreFail();

    void afterRefresh();
}
