/*
 * Requests payment parameters for a parking order and hands them to the view to launch Alipay or
 * WeChat Pay. goPay uses CloudParkingOkHttpRequest and can only start Alipay. callPayAction posts
 * to the goPay endpoint through RestClient and picks Alipay or WeChat from zffs. Results and
 * failures are shown through the view's showShort, and every view call is skipped when getView()
 * returns null.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.PayInfo;
import com.cymenia.cloudparking.mvp.viewInterface.CPOrderPayInterface;
import com.cymenia.cloudparking.utils.PayUtils;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.util.LoadingUtil;

import okhttp3.Call;
import okhttp3.Response;

public class CPOrderPayPresenter extends MvpBasePresenter<CPOrderPayInterface> {
    /**
     * 支付
     * @param orderNum 订单号
     * @param parkId 停车场ID
     * @param zffs 支付方式
     */
    public void goPay(final String orderNum, final String parkId, String zffs) {
        // The loading dialog is closed in both onSuccess and onError but is never opened in this
        // method. Code "0" with data starts Alipay, "0" without data shows a load-failure message,
        // "400" shows the server message, and any other code shows nothing.
        CloudParkingOkHttpRequest.goPay(orderNum, parkId, zffs, new JsonCallback<ResultObjNew<PayInfo>>() {
            @Override
            public void onSuccess(ResultObjNew<PayInfo> response, Call call, Response response2) {
                LoadingUtil.stopLoadingDialog();

                if ("0".equals(response.getCode())) {
                    if (response.getData() != null) {
                        PayInfo payInfo = response.getData();

                        if (null != getView()) {
                            String sign = payInfo.getSign();
                            // A null sign becomes "", so callAliPay never receives null.
                            getView().callAliPay(TextUtils.isEmpty(sign) ? "" : (sign));
                        }
                    } else {
                        if (getView() != null) {
                            getView().showShort("获取数据失败");
                        }
                    }
                } else if ("400".equals(response.getCode())) {
                    if (getView() != null) {
                        getView().showShort("操作失败：" + response.getMessage());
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

    public void callPayAction(final String zffs, String orderNum) {
        // The request is tied to this presenter with exitPageAutoCancel and given getContext() for
        // loading. The account is read from UserSessionCache at call time.
        RestClient.builder()
                .url(CPConfig.CPBASEURL+ "/park/api/appPay/goPay")
                .exitPageAutoCancel(this)
                .loading(getContext())
                .param("account", UserSessionCache.get().getAccount())
                //表示支付方式，为2表示支付宝，否则为微信
                .param("zffs", zffs)
                //订单号
                .param("orderNum", orderNum)
                .callback(new ResultDataCallBack<PayInfo>(PayInfo.class) {
                    @Override
                    public void onSuccess(PayInfo payInfo) {
                        Log.d("lmy","payInfo"+payInfo);
                        if (getView() != null) {
                            // Nothing is shown when PayUtils.isState(getContext(), "0") is false.
                            // Any zffs other than PAY_TYPE_ALI takes the WeChat branch, which
                            // needs a call order. For example, PAY_TYPE_ALI with a null sign calls
                            // callAliPay(""), while another zffs with no call order shows the
                            // load-failure message.
                            if (PayUtils.isState(getContext(), "0")) {
                                if (payInfo!=null){
                                    if (TextUtils.equals(zffs, CPConfig.PAY_TYPE_ALI)){
                                        String sign = payInfo.getSign();
                                        getView().callAliPay(TextUtils.isEmpty(sign) ? "" : (sign));
                                    }else {
                                        if (payInfo.getCallOrder()!=null){
                                            getView().onWxPayReq(payInfo.getCallOrder());
                                        }else {
                                            getView().showShort("获取数据失败");
                                        }
                                    }
                                }else {
                                    getView().showShort("获取数据失败");
                                }
                            }
                        }
                    }
                    @Override
                    public void onFail(String errCode, String errMsg) {
                        // errMsg is appended to the failure prefix; errCode is not used.
                        if (getView() != null) {
                            getView().showShort("操作失败：" + errMsg);
                        }
                    }
                })
                .build()
                .post();
    }
}
