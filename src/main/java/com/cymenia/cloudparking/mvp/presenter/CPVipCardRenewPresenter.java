/*
 * Asks the server to renew a monthly card for a plate and parking lot, then passes the returned
 * renewal data to the view's toPay step. A loading dialog is shown for the whole request and
 * closed in both the success and the error callback.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.entity.cloudparkingentity.CardRenewBean;
import com.cymenia.cloudparking.mvp.viewInterface.CPVipCardRenewInterface;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.util.LoadingUtil;

import okhttp3.Call;
import okhttp3.Response;

public class CPVipCardRenewPresenter extends MvpBasePresenter<CPVipCardRenewInterface> {

    /**
     * 月卡续费
     */
    public void renewCard(String plateId, String parkId, String month, String endTime, String communityId) {
        // Shown unconditionally, unlike the valet presenter, which lets the caller choose.
        LoadingUtil.showLoadingDialog(getContext());

        CloudParkingOkHttpRequest.vipPay(plateId, parkId, month, endTime, communityId, new JsonCallback<ResultObjNew<CardRenewBean>>() {
            @Override
            public void onSuccess(ResultObjNew<CardRenewBean> info, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();

                // Only code "0" with non-null data reaches toPay; any other code or missing data
                // closes the dialog and leaves the view unchanged.
                if ("0".equals(info.getCode())) {
                    if (info.getData() != null) {
                        CardRenewBean renewBean = info.getData();

                        if (renewBean != null) {
                            if (getView() != null) {
                                getView().toPay(renewBean);
                            }
                        } else {
                            if (getView() != null) {
                                getView().showShort(info.getMessage());
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or parsing errors show the exception message directly.
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();

                if (getView() != null) {
                    getView().showShort(e.getMessage());
                }
            }
        });
    }
}
