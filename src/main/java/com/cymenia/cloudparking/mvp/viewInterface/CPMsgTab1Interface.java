/*
 * View contract for the first message tab: it receives message pages, the empty-state flag and
 * load-more or refresh outcomes.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.MsgBean;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

import java.util.List;

public interface CPMsgTab1Interface extends ViewBaseInterface{

    /**
     * reload tells the view whether the list replaces current rows or adds to them.
     */
    void setTabData(boolean reload, List<MsgBean> list);

    void showEmpty(boolean show);

    void loadMoreFail();

    void afterRefresh();

}
