/*
 * View contract for the second payment-record tab, which lists valet payment records in pages with
 * empty-state and refresh callbacks.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.ValetPayRecordBean;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

import java.util.List;

public interface CPPayRecordTab2Interface extends ViewBaseInterface {
    /**
     * reload decides whether the rows replace the list or add to it.
     */
    void setTabData(boolean reload, List<ValetPayRecordBean> list);

    void showEmpty(boolean show);

    void loadMoreFail();

    void afterRefresh();
}
