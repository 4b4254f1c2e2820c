/*
 * Turns the push extras JSON into an order through the presenter and shows its name, number and
 * fee, then asks the presenter for the pay channels and shows only the allowed buttons. A tap on
 * Alipay or WeChat asks the presenter to start that payment. The Alipay answer comes back through
 * mPayHandler, which opens the result page and closes this page with RESULT_OK only when the
 * payment succeeded.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.OrderInfo;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.presenter.CPPayChannelActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayChannelInterface;
import com.cymenia.cloudparking.wxapi.PayResult;
import com.google.gson.Gson;

/**
 * Pays an order delivered by push: "extras" holds the push's extras as JSON (a booking, action
 * 101, or a parking order, 102 and 105). The result page shows how the payment ended.
 */
public class CPPayChannelActivity extends CPBaseActivity<CPPayChannelInterface, CPPayChannelActivityPresenter>
        implements CPPayChannelInterface {

    /**
     * Created with no looper, so it runs on the thread that builds the activity; msg.obj must be
     * the raw Alipay answer string, or the cast fails.
     */
    private final Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only status "9000" counts as paid: "resultStatus={9000};..." gives true and
            // "resultStatus={6001};..." gives false; a null obj parses to an empty map, so it also
            // gives false.
            boolean paid = TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000");
            startActivity(new Intent(CPPayChannelActivity.this, CPPaySuccessActivity.class)
                    .putExtra("isPaySuccess", paid).putExtra("payWay", CPConfig.PAY_TYPE_ALI));
            // The result page opens either way; after a failure this page stays open so another
            // channel can be tried.
            if (paid) toFinish(RESULT_OK);
        }
    };

    @Override
    protected CPPayChannelActivityPresenter createPresenter() {
        return new CPPayChannelActivityPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_pay_channel);
        Extras extras = new Gson().fromJson(getIntent().getStringExtra("extras"), Extras.class);
        mPresenter.turn2OrderInfo(extras);
        // Gson gives null for a missing extra, hence the null check. Action 101 has the presenter
        // fetch the booking order; for other actions the order built from the extras is shown only
        // if the presenter's check accepts it.
        if (extras != null && extras.getAction() == 101) {
            mPresenter.getBookingOrder();
        } else if (mPresenter.checkOrderInfo()) {
            showOrder(mPresenter.getOrderInfo());
        }
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.cp_title_back) {
            finish();
        } else if (id == R.id.btn_pay_channel_ali) {
            mPresenter.getAliPayInfo(this, mPayHandler);
        } else if (id == R.id.btn_pay_channel_wx) {
            mPresenter.getWxPayInfo(this);
        }
    }

    @Override
    public void showOrder(OrderInfo orderInfo) {
        ((TextView) $(R.id.txt_pay_channel_name)).setText(orderInfo.getName());
        ((TextView) $(R.id.txt_pay_channel_no)).setText(getString(R.string.orderNo_space, orderInfo.getNo()));
        ((TextView) $(R.id.txt_pay_channel_fee)).setText(getString(R.string.totalPrice, String.valueOf(orderInfo.getFee() / 100.0)));
        // Channels are asked for only once an order is on screen.
        mPresenter.getChannelList();
    }

    @Override
    public void showChannels(boolean aliPay, boolean wxPay) {
        $(R.id.btn_pay_channel_ali).setVisibility(aliPay ? View.VISIBLE : View.GONE);
        $(R.id.btn_pay_channel_wx).setVisibility(wxPay ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
