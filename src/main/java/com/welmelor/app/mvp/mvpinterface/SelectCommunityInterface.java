/*
 * View contract for choosing a community level by level: the presenter hands the loaded province
 * list or a failure to the page, and relays province, city and community-level clicks back to it.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.welmelor.app.entity.BaseCities;
import com.welmelor.app.entity.BaseCountry;
import com.welmelor.app.entity.BaseProvinces;

import java.util.List;

/**
 * 按省、市、小区一级级选择小区的页面
 */
public interface SelectCommunityInterface extends ViewBaseInterface {

    void onQueryAreaSuccess(List<BaseProvinces> provincesList);

    void onQueryAreaFail();

    void onProvincesClick(BaseProvinces provinces);

    void onCitysClick(BaseCities cities);

    void onContryClick(BaseCountry country);
}
