/*
 * Shows a card-renewal order passed in the launching intent and takes payment for it through
 * WeChat or Alipay. The pay button opens a payment-way dialog, and the chosen way comes back as a
 * PayWayEvent on EventBus. That event hands the order number to the presenter. The presenter
 * answers through the view-interface callbacks onWxPayReq and callAliPay. The WeChat outcome
 * returns as an EventWXPayResult event and the Alipay outcome as a message on MyHandler. Both
 * outcomes end in payResult, which opens the result screen. EventBus registration happens in
 * onBindView and is undone in onDestroy.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.CardRenewBean;
import com.cymenia.cloudparking.eventbus.event.PayWayEvent;
import com.cymenia.cloudparking.mvp.presenter.CPOrderPayPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPOrderPayInterface;
import com.cymenia.cloudparking.ui.viewutli.PayWayDialogSelect;
import com.cymenia.cloudparking.utils.StringUtils;
import com.cymenia.cloudparking.wxapi.PayResult;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.eventbus.EventWXPayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class CPOrderPayActivity extends MvpBaseActivity<CPOrderPayInterface, CPOrderPayPresenter> implements CPOrderPayInterface, View.OnClickListener {
    /**
     * Message tag for the Alipay result posted from the worker thread; MyHandler ignores messages
     * with any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private TextView mTitleBack, mTitlRight, mTitleCenter;
    private TextView mTVparklot, mTVindate, mTVnumber, mTVcardtyper, mTVtimeremain, mTVPark, mTVAddress, mTVOrderInfoType, mTVOrderInfoOrderNo, mTVOrderInfoOrderTime, mTVOrderInfoPrice, mTVOrderInfoDiscountPrice;
    private Button mBtnpay;
    private CardRenewBean mCardRenewBean;
    private boolean type;//True for year, false for month
    /**
     * Stays empty until setData copies the order number from the bean; both payment ways send this
     * value.
     */
    private String orderNo = "";
    private IWXAPI iwxapi;
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it uses the
     * looper of the thread creating the activity, the main thread. That is what lets the Alipay
     * result reach the UI.
     */
    private Handler mPayHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mTitleBack and mBtnpay, which are only assigned in onBindView, so this must run
        // after the views have been found or it hits null fields.
        initListeners();
        // The same instance is later used for the install check and for sending the pay request.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    private void initListeners() {
        mTitleBack.setOnClickListener(this);
        mBtnpay.setOnClickListener(this);

    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);
        mTitleBack = (TextView) findView(R.id.cp_title_back);
        mTitleCenter = (TextView) findView(R.id.cp_center_title);
        mTitlRight = (TextView) findView(R.id.cp_right_icon);
        mTitleCenter.setText(R.string.order_pay);
        findView(R.id.car_number_parent).setVisibility(View.GONE);
        findView(R.id.item_extension).setVisibility(View.GONE);

        mTVparklot = (TextView) findView(R.id.item_parkling_lot);
        mTVindate = (TextView) findView(R.id.item_indate);
        mTVnumber = (TextView) findView(R.id.item_carnumber);
        mTVcardtyper = (TextView) findView(R.id.item_cardtype);
        mTVtimeremain = (TextView) findView(R.id.item_time_remain);

        mTVPark = (TextView) findView(R.id.renew_order_pay_park);
        mTVAddress = (TextView) findView(R.id.renew_order_pay_address);
        mTVOrderInfoType = (TextView) findView(R.id.renew_order_info_type);
        mTVOrderInfoOrderNo = (TextView) findView(R.id.renew_order_info_orderNo);
        mTVOrderInfoOrderTime = (TextView) findView(R.id.renew_order_info_orderTime);
        mTVOrderInfoPrice = (TextView) findView(R.id.renew_order_info_price);
        mTVOrderInfoDiscountPrice = (TextView) findView(R.id.renew_order_info_discountPrice);


        mBtnpay = (Button) findView(R.id.pay);

        // Registered here and removed in onDestroy. setData comes last because it writes into the
        // views found above.
        EventBus.getDefault().register(this);
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayWayEvent event) {
        switch (event.getPayWay()) {
            case CPConfig.PAY_TYPE_WECHAT:
                if (isWXAppInstalledAndSupported()) {
                    mPresenter.callPayAction(CPConfig.PAY_TYPE_WECHAT, orderNo);
                }
                break;
            case CPConfig.PAY_TYPE_ALI:
                mPresenter.goPay(orderNo, mCardRenewBean.getParkId(), CPConfig.PAY_TYPE_ALI);
                break;
            default:
                showShort("未知的支付方式");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventWXPayResult payResult) {
        if (payResult.getPayResult() == 0) {
            payResult(true, CPConfig.PAY_TYPE_WECHAT);
        } else {
            payResult(false, CPConfig.PAY_TYPE_WECHAT);
        }
    }

    private void setData() {

        // The bean must be present under "data1", since every line below dereferences it; a
        // missing "type" extra falls back to false, shown as monthly.
        mCardRenewBean = (CardRenewBean) getIntent().getParcelableExtra("data1");
        type = getIntent().getBooleanExtra("type", false);
        mTVparklot.setText(String.format(getResources().getString(R.string.parking_lot), StringUtils.checkStrinNull(mCardRenewBean.getParkName())));
        // Splits the plate into its first two characters and the rest, so "AB1234" is shown as
        // "AB" and "1234"; a plate shorter than two characters makes substring throw.
        mTVnumber.setText(String.format(getResources().getString(R.string.card_number),
                mCardRenewBean.getPlateId().substring(0, 2),
                mCardRenewBean.getPlateId().substring(2, mCardRenewBean.getPlateId().length())));

        String sTime = "", eTime = "";
        // Keeps only the text before the first space, dropping any time part; an empty or null
        // value leaves the date as "".
        if (!TextUtils.isEmpty(mCardRenewBean.getEffectieTime())) {
            sTime = mCardRenewBean.getEffectieTime().split(" ")[0];
        }
        if (!TextUtils.isEmpty(mCardRenewBean.getExpiredTime())) {
            eTime = mCardRenewBean.getExpiredTime().split(" ")[0];
        }
        mTVindate.setText(String.format(getResources().getString(R.string.indate_time), sTime, eTime));
        mTVcardtyper.setText(type ? getResources().getString(R.string.year) : getResources().getString(R.string.month));
        mTVtimeremain.setText(Html.fromHtml(String.format(getResources().getString(R.string.card_remain_day), mCardRenewBean.getRemainingTime())));

        orderNo = StringUtils.checkStrinNull(mCardRenewBean.getOrderNum());

        mTVPark.setText(StringUtils.checkStrinNull(mCardRenewBean.getParkName()));
        String address = StringUtils.checkStrinNull(mCardRenewBean.getParkAddress());
        mTVAddress.setText(address);
        // The address line is hidden rather than left blank when there is no address.
        mTVAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        mTVOrderInfoType.setText(String.format(getResources().getString(R.string.renew_goods_name), type ? getResources().getString(R.string.year) : getResources().getString(R.string.month)));
        mTVOrderInfoOrderNo.setText(String.format(getResources().getString(R.string.orderNo_space), StringUtils.checkStrinNull(mCardRenewBean.getOrderNum())));
        mTVOrderInfoOrderTime.setText(String.format(getResources().getString(R.string.valet_order_time), StringUtils.checkStrinNull(mCardRenewBean.getOrderTime())));
        mTVOrderInfoPrice.setText(Html.fromHtml(String.format(getResources().getString(R.string.renew_order_info_price), StringUtils.checkStrinNull(mCardRenewBean.getTotalMoney()))));
        mTVOrderInfoDiscountPrice.setText(Html.fromHtml(String.format(getResources().getString(R.string.actuallyPay), StringUtils.checkStrinNull(mCardRenewBean.getPayMoney()))));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cp_title_back) {
            ActivityCompat.finishAfterTransition(this);
        } else if (id == R.id.pay) {
            // The choice made in this dialog comes back as a PayWayEvent and is handled by
            // Event(PayWayEvent).
            PayWayDialogSelect.get().show(this);
        }
    }


    @Override
    protected CPOrderPayPresenter createPresenter() {
        return new CPOrderPayPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_order_pay;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so destruction before onBindView finished does not
        // reach EventBus with an unknown subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean isWXAppInstalledAndSupported() {
        return iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();
    }

    @Override
    public void callAliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CPOrderPayActivity.this);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onWxPayReq(final CallOrderInfo callOrderInfo) {
        Log.i("lmy", "调起微信支付~");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = callOrderInfo.getAppid();
        request.partnerId = callOrderInfo.getPartnerid();
        request.prepayId = callOrderInfo.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = callOrderInfo.getNoncestr();
        request.timeStamp = callOrderInfo.getTimestamp();
        request.sign = callOrderInfo.getSign();
        iwxapi.sendReq(request);
    }

    /**
     * Static, with only a weak reference to the activity, so a pending result message does not
     * keep a finished activity alive; a collected activity makes the message a no-op.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CPOrderPayActivity> mWeakReference;

        public MyHandler(CPOrderPayActivity cpOrderPayActivity) {
            mWeakReference = new WeakReference<>(cpOrderPayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CPOrderPayActivity activity = mWeakReference.get();
            if (activity == null) return;

            if (msg.what == SDK_PAY_FLAG) {
                String resultInfo = "";
                // callAliPay sends a String, but a Map is also parsed. Any other object leaves
                // resultInfo empty, which falls into the failure branch.
                if (msg.obj instanceof String) {
                    resultInfo = new PayResult((String) msg.obj).getResultStatus();
                } else if (msg.obj instanceof Map) {
                    resultInfo = new PayResult((Map<String, String>) msg.obj).getResultStatus();
                }

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    Log.i("lmy", "支付宝支付成功！");
                    activity.payResult(true, CPConfig.PAY_TYPE_ALI);
                } else {
                    Log.i("lmy", "支付宝支付失败！");
                    activity.payResult(false, CPConfig.PAY_TYPE_ALI);
                }
            }
        }
    }

    /**
     * Always opens the result screen with the outcome and payment way, but closes this screen only
     * on success, so after a failure the user comes back here and can pay again.
     */
    private void payResult(boolean isSuccess, String payWay) {
        startActivity(new Intent(this, CPPaySuccessActivity.class)
                .putExtra("isPaySuccess", isSuccess)
                .putExtra("payWay", payWay));

        if (isSuccess) this.finish();

    }

}
