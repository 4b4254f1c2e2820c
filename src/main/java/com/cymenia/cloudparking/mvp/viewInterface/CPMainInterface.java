package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;
import java.util.List;

/**
 * The parking home: my cars, their lock, my location and the lots near it.
 */
public interface CPMainInterface extends ViewBaseInterface {
    void setCarsInfo(List<CarInfo> carsInfo);

    void afterRefresh();

    void showLockCarConfirmDialog(CarInfo carInfo);

    void updateLocationTextView(String location);

    void updateParkingLot(ArrayList<ParkingLotView> parkingLotViews);
}
