/*
 * View contract for the parking-record list: it receives record pages, toggles the empty state and
 * learns when load-more or refresh finishes.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.CarParkingRecord;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

import java.util.List;

public interface CPParkRecordInterface extends ViewBaseInterface{

    /**
     * reload separates a fresh first page from a page added to the end.
     */
    void setData(boolean reload, List<CarParkingRecord> list);

    void showEmpty(boolean show);

    void loadMoreFail();

    void afterRefresh();
}
