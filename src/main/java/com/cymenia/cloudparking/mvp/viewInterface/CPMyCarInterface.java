/*
 * A base view that also takes a list of CarInfo through setData.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;

import java.util.List;

public interface CPMyCarInterface extends ViewBaseInterface {
    void setData(List<CarInfo> data);
}
