/*
 * Drives the personal SIP screen by chaining network calls and sending the results to the view
 * through setUI, callPay, showShort and updateExpireDate. checkSipConfig fetches the SIP config.
 * When the config is enabled, getMyCommunity decides whether the paid config is shown. Once the
 * config call ends, whether it succeeded or failed, getHouseInfo(true) reloads the house into
 * HouseSessionCache. sipOrder stands apart: it requests an order for a given time and passes the
 * order id to the view for payment. One loading dialog is opened and stopped across these
 * callbacks, and every view call is skipped when no view is attached.
 */
package com.welmelor.app.mvp.presenter;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.CommunityBean;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.http.ResultObjNew;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.entity.SipConfigBean;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.PersonSipInterface;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PersonSipPresenter extends MvpBasePresenter<PersonSipInterface> {
    /**
     * Entry point of the chain. It fetches the SIP config and then, depending on the result, may
     * call getMyCommunity, and it always calls getHouseInfo afterwards.
     */
    public void checkSipConfig() {
        OkHttpRequest.getSipConfig(new JsonCallback<ResultObjNew<SipConfigBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // This callback stops the dialog opened here only on error; on success it is
                // stopped later by getMyCommunity's onAfter or by getHouseInfo.
                LoadingUtil.showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(ResultObjNew<SipConfigBean> result, Call call, Response response) {
                // If the code is not a success state, or the data is null, setUI is not called
                // here; the only view update left is the one getHouseInfo makes in onAfter.
                if (Utils.isState(result.getCode())) {
                    SipConfigBean sipConfigBean = result.getData();
                    if (sipConfigBean != null) {
                        if (sipConfigBean.isEnable()) { //开通功能
                            getMyCommunity(sipConfigBean);
                        } else {
                            // The feature is switched off, so the screen is shown without any
                            // config and without a message.
                            if(getView() != null){
                                getView().setUI(true, null, "");
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                if(getView() != null){
                    getView().setUI(false, null, getContext().getString(R.string.server_error));
                }
            }

            @Override
            public void onAfter(ResultObjNew<SipConfigBean> result, Exception e) {
                super.onAfter(result, e);
                // onAfter runs after both success and error, so the house is reloaded in every
                // case, and passing true reopens the loading dialog for that request.
                getHouseInfo(true);
            }
        });
    }

    /**
     * Chooses what setUI receives, based on the fee mode of the user's communities; sipConfigBean
     * is passed to the view only when a community is paid.
     */
    private void getMyCommunity(SipConfigBean sipConfigBean) {
        OkHttpRequest.getMyCommunity(new JsonCallback<ResultListNew<CommunityBean>>() {
            @Override
            public void onSuccess(ResultListNew<CommunityBean> result, Call call, Response response) {
                if (Utils.isState(result.getCode())) {
                    List<CommunityBean> communityList = result.getData();
                    if (communityList != null) {
                        // With an empty list, the message below is the only UI update, because the
                        // loop that follows has nothing to iterate.
                        if (communityList.isEmpty()) {
                            if(getView() != null){
                                getView().setUI(true, null, getContext().getString(R.string.community_list_is_null));
                            }
                        }
                        // Each community that is not paid calls setUI(true, null, ""). For
                        // example, modes [0, 1] give setUI(true, null, "") and then setUI(true,
                        // sipConfigBean, ""), after which the method stops.
                        for (CommunityBean bean : communityList) {
                            if (bean.getSipFeesMode() == 1) { //收费
                                if(getView() != null){
                                    getView().setUI(true, sipConfigBean, "");
                                }
                                // Returning at the first paid community means no later community
                                // can overwrite the shown config with null.
                                return;
                            } else {
                                if(getView() != null){
                                    getView().setUI(true, null, "");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if(getView() != null){
                    getView().setUI(false, null, getContext().getString(R.string.server_error));
                }
            }

            @Override
            public void onAfter(ResultListNew<CommunityBean> result, Exception e) {
                super.onAfter(result, e);
                // The dialog is stopped here for both outcomes, because onAfter follows both
                // onSuccess and onError.
                LoadingUtil.stopLoadingDialog();
            }
        });
    }

    /**
     * Requests an order for the given time value. A valid order id is handed to the view's payment
     * flow; otherwise a short message is shown.
     */
    public void sipOrder(int time) {
        OkHttpRequest.getSipOrder(time, new JsonCallback<ResultObjNew<String>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingUtil.showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(ResultObjNew<String> result, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                // Both a success code and a non-null id are required. Any other response shows the
                // server's own message instead.
                if (Utils.isState(result.getCode()) && null != result.getData()) {
                    String orderid = result.getData();
                    if (getView() != null) {
                        getView().callPay(orderid);
                    }
                } else if (getView() != null) {
                    getView().showShort(result.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                // On a network or parse failure, the exception's message is what the user sees.
                if (getView() != null)
                    getView().showShort(e.getMessage());
            }
        });
    }

    /**
     * needRefresh only controls whether the dialog is opened. Both outcomes stop the dialog
     * unconditionally, which also closes one left open by checkSipConfig.
     */
    public void getHouseInfo(final boolean needRefresh) {
        // Fully qualified because ResultObjNew is already imported from com.brirolor.http.
        OkHttpRequest.getHouseInfo(new JsonCallback<com.brirolor.global.entity.ResultObjNew<House>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (needRefresh) {
                    LoadingUtil.showLoadingDialog(getContext());
                }
            }

            @Override
            public void onSuccess(com.brirolor.global.entity.ResultObjNew<House> result, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                if (Utils.isState(result.getCode()) && result.getData() != null) {
                    House house = result.getData();
                    // The house is cached first, and only then is the view told to refresh its
                    // expiry date.
                    HouseSessionCache.get().setHouse(house);
                    if (getView() != null)
                        getView().updateExpireDate();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
            }
        });
    }

}
