/*
 * Receives location fixes and matching lots from CPSearchResultActivityPresent. updateParkingLot
 * gets null when the search fails or returns no data.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.brirolor.mvp.MvpBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPSearchResultInterface extends MvpBaseInterface {
    void updateLocation(MyLocationData locData, BDLocation location);

    void updateParkingLot(ArrayList<ParkingLotView> parkingLotViewArrayList);
}
