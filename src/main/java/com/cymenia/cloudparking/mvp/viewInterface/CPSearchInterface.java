package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPSearchInterface {
    void updateListView(ArrayList<ParkingLotView> parkingLotViewArrayList);

    void showMsg(String msg);

    void showMsg(int resId);

    String getStrById(int resId);

    void showLoading();

    void hideLoading();
}
