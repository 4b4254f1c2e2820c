/*
 * Prepares a parking order for payment and launches Alipay or WeChat Pay for it. The order sits in
 * static fields: turn2OrderInfo builds it from push extras, either as a booking id fetched later
 * by getBookingOrder or directly from an embedded PLOrder. getChannelList finds which pay channels
 * the order's merchant offers. getAliPayInfo and getWxPayInfo check the order with isOrderInfoErr,
 * request pay parameters through goPay and hand them to the payment SDK; Alipay answers on a
 * caller-supplied Handler, and WeChat receives a PayReq through IWXAPI.sendReq.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.google.gson.Gson;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.Forespeak;
import com.cymenia.cloudparking.entity.cloudparkingentity.OrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.cloudparkingentity.PayInfo;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayChannelInterface;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CPPayChannelActivityPresenter extends MvpBasePresenter<CPPayChannelInterface> {

    private static final String TAG = "CPPayChannelAtyPst";
    private String mBookingId;
    private String mAliId;
    private String mWxId;
    /**
     * Static, so a value set through one presenter is seen by every other instance of the class.
     */
    private static String mToken;
    private static OrderInfo mOrderInfo;

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    /**
     * 获取渠道列表
     */
    public void getChannelList() {
        // mOrderInfo must be set before this call, because its merchant id is read at once. A
        // channel whose zffs equals PAY_TYPE_ALI stores its id in mAliId, and PAY_TYPE_WECHAT
        // stores it in mWxId; a later match overwrites an earlier one. For example, one Alipay
        // channel and no WeChat channel gives showChannels(true, false) while mWxId is still null.
        CloudParkingOkHttpRequest.getPayChannels(mOrderInfo.getMerchantsID(), new JsonCallback<ResultListNew<Map<String, String>>>() {
            @Override
            public void onSuccess(ResultListNew<Map<String, String>> result, Call call, Response response) {
                if (!"0".equals(result.getCode()) || result.getData() == null) return;
                for (Map<String, String> channel : result.getData()) {
                    if (CPConfig.PAY_TYPE_ALI.equals(channel.get("zffs"))) mAliId = channel.get("id");
                    if (CPConfig.PAY_TYPE_WECHAT.equals(channel.get("zffs"))) mWxId = channel.get("id");
                }
                if (getView() != null) getView().showChannels(mAliId != null, mWxId != null);
            }
        });
    }

    /**
     * 获取订单查询信息
     */
    public void getBookingOrder() {
        CloudParkingOkHttpRequest.getBookingOrder(mBookingId, new JsonCallback<ResultObjNew<PLOrder>>() {
            @Override
            public void onSuccess(ResultObjNew<PLOrder> result, Call call, Response response) {
                // If the query fails or returns no data, the previous mOrderInfo is kept, and
                // checkOrderInfo decides whether the view shows it or finishes.
                if ("0".equals(result.getCode()) && result.getData() != null) {
                    setPLOrderInfo(result.getData());
                }
                if (getView() != null && checkOrderInfo()) getView().showOrder(mOrderInfo);
            }
        });
    }

    /**
     * 远程订单异常
     *
     * @return false 订单有效 true 订单异常
     */
    public boolean isOrderInfoErr() {
        // mOrderInfo is dereferenced at once, so callers test it for null first, as both pay
        // methods do. Any empty required text field, or a fee, single fee or goods count below 1,
        // marks the order as faulty; a fee of 0 gives true.
        Log.d(TAG, mOrderInfo.toString());
        Log.d(TAG,"orderMap"+mOrderInfo.getMap().toString());
        return TextUtils.isEmpty(mOrderInfo.getUserID())
                || TextUtils.isEmpty(mOrderInfo.getMerchantsID())
                || TextUtils.isEmpty(mOrderInfo.getID())
                || TextUtils.isEmpty(mOrderInfo.getNo())
                || TextUtils.isEmpty(mOrderInfo.getName())
                || TextUtils.isEmpty(mOrderInfo.getOrderTime())
                || TextUtils.isEmpty(mOrderInfo.getPaymentID())
                || mOrderInfo.getFee() < 1
                || mOrderInfo.getSingleFee() < 1
                || mOrderInfo.getGoodsNum() < 1
                ;
    }

    /**
     * 检查订单信息
     *
     * @return true正常 false异常
     */
    public boolean checkOrderInfo() {
        // The two failures finish the view with different codes: -200 when no order exists, 200
        // when its fee is 0 or less.
        if (mOrderInfo == null) {
            getView().showMsg(R.string.try_again);
            getView().toFinish(-200);
            return false;
        } else if (mOrderInfo.getFee() <= 0) {
            getView().showMsg(R.string.order_no_total);
            getView().toFinish(200);
            return false;
        }
        return true;
    }

    /**
     * 设置订单信息
     */
    public void setPLOrderInfo(PLOrder order) {
        // The previous order is replaced by a new OrderInfo, which is passed to the PLOrder's
        // setOrderInfo.
        mOrderInfo = new OrderInfo();
        order.setOrderInfo(mOrderInfo);
    }

    public void turn2OrderInfo(Extras extras) {
        if (extras != null) {
            String exActionValue = extras.getExActionValue();
            if (!TextUtils.isEmpty(exActionValue)) {
                // Action 101 keeps only the booking id and an empty OrderInfo, which
                // isOrderInfoErr rejects until getBookingOrder fills it. Actions 102 and 105 carry
                // a full PLOrder. Other actions, null extras and an empty action value leave the
                // order unchanged.
                switch (extras.getAction()) {
                    case 101://预约
                        Forespeak forespeak = new Gson().fromJson(exActionValue, Forespeak.class);
                        if (forespeak != null && !TextUtils.isEmpty(forespeak.getID())) {
                            mBookingId = forespeak.getID();
                            mOrderInfo = new OrderInfo();
                        }
                        break;
                    case 102:
                    case 105:
                        PLOrder plParksAtInfo = new Gson().fromJson(exActionValue, PLOrder.class);
                        if (plParksAtInfo != null) {
                            setPLOrderInfo(plParksAtInfo);
                        }
                        break;
                }
            }
        }
    }


    public void getAliPayInfo(final Activity context, final Handler mHandler) {
        if (mOrderInfo == null || isOrderInfoErr()) {
            getView().showMsg(R.string.order_error);
            return;
        }
        CloudParkingOkHttpRequest.goPay(mOrderInfo.getNo(), mOrderInfo.getMerchantsID(), CPConfig.PAY_TYPE_ALI, new JsonCallback<ResultObjNew<PayInfo>>() {
            @Override
            public void onSuccess(ResultObjNew<PayInfo> result, Call call, Response response) {
                if (!"0".equals(result.getCode()) || result.getData() == null) {
                    if (getView() != null) getView().showMsg(R.string.try_again);
                    return;
                }
                final String sign = result.getData().getSign();
                // PayTask.pay blocks until the cashier ends; its answer goes to mHandler
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The pay result goes to mHandler as a message with what 0 and the result
                        // as obj, so the Handler handles it on its own thread rather than on this
                        // worker.
                        mHandler.obtainMessage(0, new PayTask(context).pay(sign)).sendToTarget();
                    }
                }).start();
            }
        });
    }

    public void getWxPayInfo(Context context) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // The WeChat app check comes before the order check, so a device without a supported
        // WeChat app sees that message even when the order is faulty.
        if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
            getView().showMsg(R.string.wx_not_installed);
            return;
        }
        if (mOrderInfo == null || isOrderInfoErr()) {
            getView().showMsg(R.string.order_error);
            return;
        }
        CloudParkingOkHttpRequest.goPay(mOrderInfo.getNo(), mOrderInfo.getMerchantsID(), CPConfig.PAY_TYPE_WECHAT, new JsonCallback<ResultObjNew<PayInfo>>() {
            @Override
            public void onSuccess(ResultObjNew<PayInfo> result, Call call, Response response) {
                // Only a non-null call order builds a request; without one, the method returns and
                // shows no message. The package value is a fixed string, and the other fields are
                // copied from the call order.
                CallOrderInfo order = result.getData() == null ? null : result.getData().getCallOrder();
                if (order == null) return;
                PayReq req = new PayReq();
                req.appId = order.getAppid();
                req.partnerId = order.getPartnerid();
                req.prepayId = order.getPrepayid();
                req.packageValue = "Sign=WXPay";
                req.nonceStr = order.getNoncestr();
                req.timeStamp = order.getTimestamp();
                req.sign = order.getSign();
                api.sendReq(req);
            }
        });
    }
}
