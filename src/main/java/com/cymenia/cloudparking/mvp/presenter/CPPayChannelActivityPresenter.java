package com.cymenia.cloudparking.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.Forespeak;
import com.cymenia.cloudparking.entity.cloudparkingentity.OrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayChannelInterface;

public class CPPayChannelActivityPresenter extends MvpBasePresenter<CPPayChannelInterface> {

    private static final String TAG = "CPPayChannelAtyPst";
    private String mBookingId;
    private String mAliId;
    private String mWxId;
    /**
     * Static, so the token and order are shared by every instance and kept until replaced.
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

    }

    /**
     * 获取订单查询信息
     */
    public void getBookingOrder() {
    }

    /**
     * 远程订单异常
     *
     * @return false 订单有效 true 订单异常
     */
    public boolean isOrderInfoErr() {
        // mOrderInfo must be set before this call; call checkOrderInfo first.
        Log.d(TAG, mOrderInfo.toString());
        Log.d(TAG,"orderMap"+mOrderInfo.getMap().toString());
        // Any empty required text field, or a fee, single fee or goods count below 1, marks the
        // order invalid.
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
        // getView() is used without a null check, so the view must be attached.
        if (mOrderInfo == null) {
            getView().showMsg(R.string.try_again);
            // A missing order and a zero fee finish with different codes, -200 and 200.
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
        // Always replaces any previous order with a fresh one filled from the given order, which
        // must not be null.
        mOrderInfo = new OrderInfo();
        order.setOrderInfo(mOrderInfo);
    }

    public void turn2OrderInfo(Extras extras) {
        if (extras != null) {
            String exActionValue = extras.getExActionValue();
            if (!TextUtils.isEmpty(exActionValue)) {
                // Actions other than 101, 102 and 105 leave the stored order untouched.
                switch (extras.getAction()) {
                    case 101://预约
                        Forespeak forespeak = new Gson().fromJson(exActionValue, Forespeak.class);
                        // A booking without an ID is ignored; otherwise the order becomes a new
                        // empty OrderInfo.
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


    public void getAliPayInfo(Activity context, Handler mHandler) {
    }

    public void getWxPayInfo(Context context) {
    }
}
