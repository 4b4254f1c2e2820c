package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.welmelor.app.entity.UnlockRecordBean;

import java.util.List;

public interface UnlockRecordInterface extends ViewBaseInterface{
    void showEmpty(boolean noData);

    /**
     * loadingMore tells a next-page result apart from a refresh of the records.
     */
    void setData(boolean loadingMore, List<UnlockRecordBean> data);

    void loadMoreFail();

    void afterRefresh();
}
