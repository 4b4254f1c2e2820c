package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

public interface CPNearbyListInterface {
    void updateLocationTextView(String address);

    void updateParkingLot(List<ParkingLotView> datas, boolean isFirst);
}
