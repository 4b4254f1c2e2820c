/*
 * Fetches the data behind the valet (temporary-car) payment screen and hands the results to the
 * attached CPValetPayInterface view. Calls run in order: getHistoryPlateId fills the plate picker,
 * getOrder loads the pending order for a chosen plate, and goPay or callPayAction requests payment
 * data that the view hands to Alipay or WeChat Pay. Each request runs asynchronously, so every
 * callback re-checks getView() before touching the view. All callbacks shown in this file also
 * dismiss the shared LoadingUtil dialog, except callPayAction, which hands the dialog to
 * RestClient.loading instead.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.PayInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetGetOrderBean;
import com.cymenia.cloudparking.mvp.viewInterface.CPValetPayInterface;
import com.cymenia.cloudparking.utils.PayUtils;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CPValetPayPresenter extends MvpBasePresenter<CPValetPayInterface> {

    /**
     * Base address read from CPConfig; callPayAction appends the goPay path to it.
     */
    private String cpBaseUrl = CPConfig.CPBASEURL;

    /**
     * 获取历史车牌号
     */
    public void getHistoryPlateId(boolean showLoading) {
        // The dialog is optional here, but both callbacks stop it regardless, so a quiet refresh
        // still calls stopLoadingDialog.
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        CloudParkingOkHttpRequest.get_history_temporaryCarNo(new JsonCallback<ResultListNew<CarInfo>>() {
            @Override
            public void onSuccess(ResultListNew<CarInfo> info, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();

                // Success needs code "0" and non-null data; with code "0" and an empty list
                // nothing is shown and the view is not updated.
                if ("0".equals(info.getCode()) && info.getData() != null) {

                    List<CarInfo> historyCars = info.getData();
                    if (Utils.isListNotNull(historyCars)) {

                        // The response can arrive after the view has detached, so the view is
                        // checked before the list is built.
                        if (getView() != null) {
                            // Keeps only the plate strings, in server order; for example, two
                            // CarInfo records with plates A and B give the list [A, B].
                            List<String> plateIds = new ArrayList<>();
                            for (int i = 0; i < historyCars.size(); i++) {
                                plateIds.add(historyCars.get(i).getPlateId());
                            }

                            getView().setHistoryPlateId(plateIds);
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().showShort(info.getMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base JsonCallback handling runs first, then the dialog is closed and the
                // exception text is shown.
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();

                if (getView() != null) {
                    getView().showShort(e.getMessage());
                }
            }
        });
    }

    /**
     * 通过车牌号获取预支付订单信息
     */
    public void getOrder(boolean showLoading, String plateId) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        CloudParkingOkHttpRequest.temporary_PayRecord(plateId, new JsonCallback<ResultObjNew<ValetGetOrderBean>>() {

            @Override
            public void onSuccess(ResultObjNew<ValetGetOrderBean> info, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();

                // Code "0" with data passes the order to setOrder, code "0" without data shows the
                // server message, and code "400" shows the message too; any other code only closes
                // the dialog.
                if ("0".equals(info.getCode())) {
                    if (info.getData() != null) {
                        ValetGetOrderBean order = info.getData();

                        if (getView() != null) {
                            getView().setOrder(order);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showShort(info.getMessage());
                        }
                    }
                } else if ("400".equals(info.getCode())) {
                    if (getView() != null) {
                        getView().showShort(info.getMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();

                if (getView() != null) {
                    getView().showShort(e.getMessage());
                }
            }
        });
    }

    /**
     * 获取支付信息
     *
     * @param orderNum 订单号
     * @param parkId   停车场ID
     * @param zffs     支付方式
     */
    public void goPay(String orderNum, String parkId, String zffs) {
        // This method never shows the loading dialog, yet both callbacks call stopLoadingDialog.
        CloudParkingOkHttpRequest.goPay(orderNum, parkId, zffs, new JsonCallback<ResultObjNew<PayInfo>>() {

            @Override
            public void onSuccess(ResultObjNew<PayInfo> info, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                if ("0".equals(info.getCode())) {
                    if (info.getData() != null) {
                        PayInfo payInfo = info.getData();

                        if (getView() != null) {
                            String sign = payInfo.getSign();
                            // A null or empty sign is passed as "", so callAliPay always receives
                            // a non-null string.
                            getView().callAliPay((TextUtils.isEmpty(sign)) ? "" : sign);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showShort("获取数据失败");
                        }
                    }
                } else if ("400".equals(info.getCode())) {
                    if (getView() != null) {
                        getView().showShort("操作失败：" + info.getMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();

                if (getView() != null) {
                    getView().showShort("操作失败：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Posts the account from UserSessionCache, the pay type as zffs and the order number to the
     * goPay endpoint through RestClient, with no park ID unlike goPay.
     */
    public void callPayAction(final String type, String orderNo) {
        RestClient.builder()
                .url(cpBaseUrl + "/park/api/appPay/goPay")
                .exitPageAutoCancel(this)
                .loading(getContext())
                .param("account", UserSessionCache.get().getAccount())
                .param("zffs", type)
                .param("orderNum", orderNo)
                .callback(new ResultDataCallBack<PayInfo>(PayInfo.class) {
                    @Override
                    public void onSuccess(PayInfo info) {
                        Log.d("CPValetPay", "payInfo" + info);
                        // The result is used only when the view is attached and
                        // PayUtils.isState(context, "0") returns true; otherwise it is only
                        // logged.
                        if (getView() != null && PayUtils.isState(getContext(), "0")) {
                            if (info != null) {
                                // The Alipay type sends the sign to callAliPay; any other type is
                                // treated as WeChat and needs a non-null callOrder for onWxPayReq.
                                if (TextUtils.equals(type, CPConfig.PAY_TYPE_ALI)) {
                                    String sign = info.getSign();
                                    getView().callAliPay((TextUtils.isEmpty(sign)) ? "" : sign);
                                } else {
                                    if (info.getCallOrder() != null) {
                                        getView().onWxPayReq(info.getCallOrder());
                                    } else {
                                        getView().showShort("获取数据失败");
                                    }
                                }
                            } else {
                                getView().showShort("获取数据失败");
                            }
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // Server failures show the returned message after the "操作失败：" prefix.
                        if (getView() != null) {
                            getView().showShort("操作失败：" + message);
                        }
                    }
                }).build().post();
    }


}
