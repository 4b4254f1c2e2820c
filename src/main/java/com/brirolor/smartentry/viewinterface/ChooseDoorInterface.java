/*
 * Door-choice screen contract: adds failure reporting, row data, closing, and a getStrById
 * overload that takes extra parameters.
 */
package com.brirolor.smartentry.viewinterface;

import com.brirolor.mvp.MvpBaseInterface;

import java.util.List;
import java.util.Map;

/**
 * 选择门页面
 */
public interface ChooseDoorInterface extends MvpBaseInterface {
    void getDoorFailure(String error);

    void setData(List<Map<String, Object>> data);

    void toFinish();

    String getStrById(int id, Object... param);
}
