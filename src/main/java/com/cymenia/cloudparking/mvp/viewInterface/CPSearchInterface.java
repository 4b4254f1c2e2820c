/*
 * Takes the search results as an ArrayList, or null when CPSearchActivityPresent clears the list
 * for an empty keyword.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.mvp.MvpBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPSearchInterface extends MvpBaseInterface {
    void updateListView(ArrayList<ParkingLotView> parkingLotViewArrayList);
}
