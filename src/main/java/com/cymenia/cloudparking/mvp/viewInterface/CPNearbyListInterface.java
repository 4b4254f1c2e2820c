/*
 * A base view taking an address text, and a list of lots together with an isFirst flag chosen by
 * the caller.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.mvp.MvpBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

public interface CPNearbyListInterface extends MvpBaseInterface {
    void updateLocationTextView(String address);

    void updateParkingLot(List<ParkingLotView> datas, boolean isFirst);
}
