package com.cymenia.cloudparking.mvp.viewInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPSearchResultInterface {
    void updateLocation(MyLocationData locData, BDLocation location);

    void updateParkingLot(ArrayList<ParkingLotView> parkingLotViewArrayList);

    void showMsg(String msg);

    void showMsg(int resId);

    String getStrById(int resId);

    void showLoading();

    void hideLoading();
}
