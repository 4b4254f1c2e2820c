/*
 * The same pair of callbacks as the search result map: a location fix with its map data, and the
 * lots to show as an ArrayList.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.brirolor.mvp.MvpBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPNearbyInterface extends MvpBaseInterface {
    void updateLocation(MyLocationData locationData, BDLocation location);

    void updateParkingLot(ArrayList<ParkingLotView> parkingLotViews);
}
