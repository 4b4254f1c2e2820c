/*
 * Shows whether the payment succeeded and how it was paid, from the "isPaySuccess" and "payWay"
 * extras. It then posts a PayResultEvent with the same flag on the default EventBus, so listening
 * pages learn the outcome.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseActivity;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.eventbus.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The end of a payment: "isPaySuccess" and the pay way ("payWay" 2 Alipay, 3 WeChat). Tells the
 * pages that wait on the payment (my cars, card renewal) through a PayResultEvent.
 */
public class CPPaySuccessActivity extends BaseActivity {

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_pay_result;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // A missing flag reads as not paid.
        boolean paid = getIntent().getBooleanExtra("isPaySuccess", false);
        String payWay = getIntent().getStringExtra("payWay");
        ((TextView) findView(R.id.cp_center_title)).setText(R.string.pay_result);
        ((TextView) findView(R.id.txt_pay_result)).setText(paid ? R.string.pay_success : R.string.pay_failed);
        ((TextView) findView(R.id.txt_pay_result_way)).setText(getString(R.string.pay_way,
                getString(CPConfig.PAY_TYPE_WECHAT.equals(payWay) ? R.string.wechat_pay : R.string.ali_pay)));
        findView(R.id.cp_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The event is posted for failures too, so listeners must check its flag.
        EventBus.getDefault().post(new PayResultEvent(paid));
    }
}
