/*
 * Loads the home page data in two chained requests and pushes it to HomeView. refresh fetches the
 * function modules for the community. Only when that succeeds does it show them and then fetch the
 * marketing floor data, which yields the banner advertisements and the floor list. The community
 * and user ids are read from UserSessionCache once in the constructor and reused by every later
 * refresh. Every view call is guarded by isAlive() or a null-view check.
 */
package com.welmelor.app.page.home;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.entity.Advertisement;
import com.welmelor.app.entity.FunctionBean;
import com.welmelor.app.entity.MarketingFloor;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomePresenter extends MvpBasePresenter<HomeView> {

    private String communityId;
    private String userId;

    private List<Advertisement> advertisementList;

    public HomePresenter() {
        communityId = UserSessionCache.get().getUserInfoNew().getDefaultCommunityId();
        userId = UserSessionCache.get().getUserInfoNew().getId();
    }

    /**
     * With showLoading true, a loading dialog shows until the function request succeeds or fails.
     * The fragment calls this with false in both of its call sites.
     */
    void refresh(boolean showLoading) {
        getFunsionModels(showLoading);
    }

    private void getFunsionModels(boolean showLoading) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        OkHttpRequest.getFunModel(communityId, new JsonCallback<ResultListNew<FunctionBean>>() {
            @Override
            public void onSuccess(ResultListNew<FunctionBean> result, Call call, Response response) {
                // A failing result code or null data goes to searchFail with the server message.
                // If Utils.isListNotNull rejects the list, an empty list is shown instead, so the
                // grid is cleared.
                if (Utils.isState(result.getCode()) && result.getData() != null) {
                    List<FunctionBean> funConfigBeenList = result.getData();
                    if (Utils.isListNotNull(funConfigBeenList)) {
                        getFunctionSuccess(funConfigBeenList);
                    } else {
                        getFunctionSuccess(new ArrayList<>());
                    }
                } else {
                    searchFail(result.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                searchFail(e.getMessage());
            }
        });
    }

    /**
     * Floors are requested only from here, so a failed function request leaves banners and floors
     * as they were. The loading dialog and the refresh spinner stop once the function part is
     * done, without waiting for the floor request.
     */
    private void getFunctionSuccess(List<FunctionBean> functionBeenList) {
        functionBeansList = functionBeenList;
        showFunUI();
        getMarketingFloor();
        LoadingUtil.stopLoadingDialog();
        if (isAlive()) {
            getView().setRefreshing(false);
        }
    }

    /**
     * Stops the loading dialog, then shows the message through showShort and stops the spinner if
     * the view is still alive.
     */
    private void searchFail(String message) {
        LoadingUtil.stopLoadingDialog();
        if (isAlive()) {
            getView().showShort(message);
            getView().setRefreshing(false);
        }
    }

    private List<FunctionBean> functionBeansList;


    private void getMarketingFloor() {

        // Errors from this request only reach the base callback. The view is not told, so banners
        // and floors keep their previous content.
        OkHttpRequest.getMarketingFloor(UserSessionCache.get().getUserInfoNew().getUserName(),
                communityId, userId, new JsonCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject o, Call
                            call, Response response) {
                        if (o != null) {

                            String resultCode = o.getString("resultCode");
                            if (Utils.isState(resultCode) && o.getJSONObject("data") != null) {
                                // data is taken from a fresh parse of the whole response rather
                                // than read from o directly.
                                JSONObject data = JSONObject.parseObject(String.valueOf(o)).getJSONObject("data");
                                List<MarketingFloor> marketingFloorList = null;
                                if (data.containsKey("banners")) {
                                    JSONArray bannerArray = data.getJSONArray("banners");
                                    // idnName from the top level of the response becomes the URL
                                    // prefix for banner images and is also copied onto every
                                    // floor.
                                    advertisementList = JSONObject.parseArray(bannerArray.toJSONString(), Advertisement.class);
                                    showAllUI(o.get("idnName").toString());

                                }
                                if (data.containsKey("activity")) {
                                    JSONArray activityArray = data.getJSONArray("activity");
                                    marketingFloorList = JSONObject.parseArray(activityArray.toJSONString(), MarketingFloor.class);

                                }
                                // fastjson's getIntValue yields 0 when the key is absent.
                                int queryCartCount = data.getIntValue("queryCartCount");

                                Log.i("lmy", "购物车商品数量:" + queryCartCount);
                                if (Utils.isListNotNull(marketingFloorList)) {
                                    String idnName = o.get("idnName").toString();

                                    // Only floors whose groupLogo is "A" are kept, and idnName is
                                    // set on each floor before that check. Removal goes through
                                    // the iterator so the list can shrink while it is walked.
                                    Iterator<MarketingFloor> it = marketingFloorList.iterator();
                                    while (it.hasNext()) {
                                        MarketingFloor floor = it.next();
                                        floor.setIdnName(idnName);
                                        if (!TextUtils.equals("A", floor.getGroupLogo())) {
                                            it.remove();
                                        }

                                    }
                                    if (getView() != null) {
                                        getView().showMarketFloor(marketingFloorList, queryCartCount);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });
    }

    /**
     * A null parse result becomes an empty list, so the fragment shows its default banner image
     * instead.
     */
    private void showAllUI(String idnName) {
        if (advertisementList == null) {
            advertisementList = new ArrayList<>();
        }
        if (getView() != null) {
            getView().showAdvertisement(advertisementList, idnName);
        }

    }

    private void showFunUI() {
        if (functionBeansList == null) {
            functionBeansList = new ArrayList<>();
        }
        if (getView() != null) {
            getView().showFunction(functionBeansList);
        }

    }
}
