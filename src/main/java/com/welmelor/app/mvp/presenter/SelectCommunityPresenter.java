/*
 * Loads the province list through OkHttpRequest.queryArea and passes it, or a failure, to the
 * attached SelectCommunityInterface view. The three click methods only relay the chosen
 * BaseProvinces, BaseCities or BaseCountry to that view. Every call to the view is skipped when
 * getView() returns null, so a result that arrives with no view attached is dropped.
 */
package com.welmelor.app.mvp.presenter;

import com.alibaba.fastjson.JSONArray;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.welmelor.app.entity.BaseCities;
import com.welmelor.app.entity.BaseCountry;
import com.welmelor.app.entity.BaseProvinces;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.SelectCommunityInterface;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 取省、市、小区三级列表，并把列表里的点击交给页面
 */
public class SelectCommunityPresenter extends MvpBasePresenter<SelectCommunityInterface> {

    public void queryArea() {
        OkHttpRequest.queryArea(new JsonCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray array, Call call, Response response) {
                if (getView() != null) {
                    // fastjson's toJavaList converts the raw JSON array into BaseProvinces objects
                    // before the view receives it.
                    getView().onQueryAreaSuccess(array.toJavaList(BaseProvinces.class));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base JsonCallback error handling runs first, and only then is the view told
                // that the query failed.
                super.onError(call, response, e);
                if (getView() != null) {
                    getView().onQueryAreaFail();
                }
            }
        });
    }

    public void onProvincesClick(BaseProvinces provinces) {
        if (getView() != null) {
            getView().onProvincesClick(provinces);
        }
    }

    public void onCitysClick(BaseCities cities) {
        if (getView() != null) {
            getView().onCitysClick(cities);
        }
    }

    public void onContryClick(BaseCountry country) {
        if (getView() != null) {
            getView().onContryClick(country);
        }
    }
}
