/*
 * Defines the view contract the home screen's presenter drives: it pushes loaded lists
 * (advertisements, marketing floors, function entries, equipment) into the UI, toggles the refresh
 * indicator and opens a device's alarm list.
 */
package com.welmelor.app.page.home;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.global.bean.Equipment;
import com.welmelor.app.entity.Advertisement;
import com.welmelor.app.entity.FunctionBean;
import com.welmelor.app.entity.MarketingFloor;

import java.util.List;

public interface HomeView extends ViewBaseInterface {
    void showAdvertisement(List<Advertisement> advertisement,String idnName);
    void showMarketFloor(List<MarketingFloor> data,int cartCount);
    void showFunction(List<FunctionBean> list);
    void showMachineListDialog(List<Equipment> machineList);
    void toAlarmInfoListPage(String deviceNum);
    void setRefreshing(boolean isRefreshing);
}
