/*
 * Lets a user enter or pick a car plate, look up the valet parking order for it, and pay that
 * order with Alipay or WeChat Pay. Views are bound in onBindView, listeners are attached in
 * onCreate, and the presenter then loads plate history into setHistoryPlateId. The confirm button
 * asks the presenter for an order, which comes back through setOrder and swaps the screen into
 * order-detail mode. The pay button opens a pay-way dialog whose PayWayEvent sends the stored
 * orderNo to the presenter. Results arrive through callAliPay, via a background thread and a
 * handler, or through onWxPayReq and the EventWXPayResult event, and both end in payResult.
 */
package com.cymenia.cloudparking.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetGetOrderBean;
import com.cymenia.cloudparking.eventbus.event.PayWayEvent;
import com.cymenia.cloudparking.mvp.presenter.CPValetPayPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPValetPayInterface;
import com.cymenia.cloudparking.ui.adapter.HistoryPlateIdAdapter;
import com.cymenia.cloudparking.ui.view.AutoCaseTransformationMethod;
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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class CPValetpayActivity extends MvpBaseActivity<CPValetPayInterface, CPValetPayPresenter>
        implements CPValetPayInterface, View.OnClickListener {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private RecyclerView mRecyclerView;
    private HistoryPlateIdAdapter mAdapter;
    private TextView mTitleBack;
    private TextView mTitleCenter;
    private TextView mTitlRight;
    private EditText mETInputNo;
    private Button mBTvaletSure;
    private Button mBTvaletgoPay;
    private LinearLayout mLLorderinfo;
    //分割线
    private TextView mTVparkName;
    private TextView mTVinTime;
    private TextView mTVoutTime;
    private TextView mTVatTime;
    private TextView mTVgetTime;
    //分割线
    private TextView mTVorderNum;
    private TextView mTVorderTime;
    private TextView mTVchargePlan;
    private TextView mTVpayCharge;
    private TextView mTVPayActually;
    //停车优惠信息
    private TextView mTVChargeTotal;
    private TextView mTVChargeAlreadyPay;
    private TextView mTVChargeNotPay;
    private TextView mTVChargeForFree;
    private LinearLayout mLayoutPayTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the views and adapter assigned in onBindView, so those must already be bound. The
        // WeChat API is created before the history request because the payment paths later read
        // iwxapi.
        initListeners();
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        mPresenter.getHistoryPlateId(true);
    }

    private void initListeners() {
        mTitleBack.setOnClickListener(this);
        mTitlRight.setOnClickListener(this);
        mBTvaletSure.setOnClickListener(this);
        mBTvaletgoPay.setOnClickListener(this);
        // 全键盘设置自动转大小写
        mETInputNo.setTransformationMethod(new AutoCaseTransformationMethod());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // mList only changes in setHistoryPlateId, so a click on a stale adapter row
                    // is skipped while no history list is held. The selected plate replaces the
                    // input text.
                    if (mList != null && !mList.isEmpty() && mList.size() > 0) {
                        mETInputNo.setText(mList.get(position));
                        //使其光标移到最后
                        mETInputNo.setSelection(mETInputNo.getText().toString().trim().length());
                    }
                }
            });

        mETInputNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trims before counting, so spaces never count toward length. For example,
                    // "AB1234C" has 7 characters and enables the button, while "AB123" has 5 and
                    // disables it.
                    int length = s.toString().trim().length();
                    mBTvaletSure.setEnabled(length == 7 || length == 8);
                }
            });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayWayEvent event) {
        // Either branch pays whatever orderNo the last setOrder stored. With no order loaded it is
        // still "", and the Alipay branch would read mValetGetOrderBean before it is assigned.
        switch (event.getPayWay()) {
            case CPConfig.PAY_TYPE_WECHAT:
                // The WeChat request is only sent when the WeChat app is installed and supports
                // the API. Otherwise the event is dropped with no message to the user.
                if (isWXAppInstalledAndSupported()) {
                    mPresenter.callPayAction(CPConfig.PAY_TYPE_WECHAT, orderNo);
                }
                break;
            case CPConfig.PAY_TYPE_ALI:
                mPresenter.goPay(orderNo, mValetGetOrderBean.getParkId(), CPConfig.PAY_TYPE_ALI);
                break;
            default:
                showShort("未知的支付方式");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventWXPayResult wxPayResult) {
        // A WeChat result of 0 is treated as success. Every other value is treated as failure.
        if (wxPayResult.getPayResult() == 0) {
            payResult(true,CPConfig.PAY_TYPE_WECHAT);
        } else {
            payResult(false,CPConfig.PAY_TYPE_WECHAT);
        }
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_valet_pay;
    }

    @Override
    protected CPValetPayPresenter createPresenter() {
        return new CPValetPayPresenter();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);
        mTitleBack = (TextView) findView(R.id.cp_title_back);
        mTitleCenter = (TextView) findView(R.id.cp_center_title);
        mTitlRight = (TextView) findView(R.id.cp_right_icon);
        mTitleCenter.setText(R.string.valet_pay);

        mETInputNo = (EditText) findView(R.id.input_carNo);
        mBTvaletSure = (Button) findView(R.id.valet_sure);
        mBTvaletgoPay = (Button) findView(R.id.valet_gopay);
        mLLorderinfo = (LinearLayout) findView(R.id.order_info);
        mTVparkName = (TextView) findView(R.id.order_detail_parkName);
        mTVinTime = (TextView) findView(R.id.order_detail_inTime);
        mTVoutTime = (TextView) findView(R.id.order_detail_outTime);
        mTVatTime = (TextView) findView(R.id.order_detail_atTime);
        mTVgetTime = (TextView) findView(R.id.order_detail_getTime);
        mTVorderNum = (TextView) findView(R.id.order_detail_orderNum);
        mTVorderTime = (TextView) findView(R.id.order_detail_orderTime);
        mTVchargePlan = (TextView) findView(R.id.order_detail_chargePlan);
        mTVpayCharge = (TextView) findView(R.id.order_detail_payCharge);
        mTVPayActually = (TextView) findView(R.id.order_detail_pay_actually);
        mTVChargeTotal = (TextView) findView(R.id.order_detail_charge_total);
        mTVChargeAlreadyPay = (TextView) findView(R.id.order_detail_charge_already_pay);
        mTVChargeNotPay = (TextView) findView(R.id.order_detail_charge_not_pay);
        mTVChargeForFree = (TextView) findView(R.id.order_detail_charge_for_free);

        mRecyclerView = (RecyclerView) findView(R.id.history_plateid_rv);
        mLayoutPayTips = (LinearLayout)findView(R.id.valet_pay_tips);

        initAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Registers for PayWayEvent and EventWXPayResult on the main thread. onDestroy undoes
        // this.
        EventBus.getDefault().register(CPValetpayActivity.this);
    }

    private void initAdapter() {
        mAdapter = new HistoryPlateIdAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cp_title_back:
                mETInputNo.clearFocus();
                hideInput(mETInputNo);
                // The Handler is built on the main thread, so finish runs there 150 ms after the
                // keyboard-hide request is issued.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 150);
                break;
            case R.id.valet_sure:
                // Upper-cases, then trims, and applies the same 7-or-8 rule as the text watcher.
                // For example, " ab1234c " becomes "AB1234C", which has length 7 and is sent to
                // the presenter.
                String plateId = mETInputNo.getText().toString().toUpperCase().trim();
                int length = plateId.length();
                if (TextUtils.isEmpty(plateId)) {
                    showShort(getResources().getString(R.string.please_input_plateid));
                } else if (length == 7 || length == 8) {
                    mPresenter.getOrder(true, plateId);
                } else {
                    showShort(getResources().getString(R.string.illegal_plateId));
                }
                break;
            case R.id.valet_gopay:
                // The chosen way comes back as a PayWayEvent handled by Event(PayWayEvent).
                PayWayDialogSelect.get().show(this);
                break;
            default:
                break;
        }
    }

    private void hideInput(View v) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Holds the last plate-history list from the presenter so item clicks can map a position to a
     * plate. It stays null until the first result arrives.
     */
    private List<String> mList;

    @Override
    public void setHistoryPlateId(List<String> strings) {
        mList = strings;
        mAdapter.setNewData(strings);
    }

    private ValetGetOrderBean mValetGetOrderBean;
    /**
     * Starts as "" and is overwritten by each setOrder with a non-null order. Both pay paths read
     * it.
     */
    private String orderNo = "";

    @Override
    public void setOrder(ValetGetOrderBean valetGetOrderBean) {
        // A null order leaves the screen as it was, so the input stays editable and the confirm
        // button stays visible.
        if (valetGetOrderBean == null) {
            return;
        }
        mValetGetOrderBean = valetGetOrderBean;
        // checkStrinNull is applied to each order field before formatting, so the format calls
        // receive that helper's result rather than a raw value.
        orderNo = StringUtils.checkStrinNull(valetGetOrderBean.getOrderNum());
        mTVparkName.setText(strFormat(R.string.park_lot_space,
                StringUtils.checkStrinNull(valetGetOrderBean.getParkName())));
        mTVinTime.setText(strFormat(R.string.in_time,
                StringUtils.checkStrinNull(valetGetOrderBean.getInTime())));
        mTVoutTime.setText(strFormat(R.string.out_time,
                StringUtils.checkStrinNull(valetGetOrderBean.getOutTime())));
        mTVatTime.setText(strFormat(R.string.parking_duration_colon,
                StringUtils.checkStrinNull(valetGetOrderBean.getAtTime())));
        mTVgetTime.setText(strFormat(R.string.charging_duration_colon,
                StringUtils.checkStrinNull(valetGetOrderBean.getCalculateFeeHours())));
        mTVorderNum.setText(strFormat(R.string.orderNo_space, orderNo));
        mTVorderTime.setText(strFormat(R.string.valet_order_time,
                StringUtils.checkStrinNull(valetGetOrderBean.getOrderTime())));
        mTVchargePlan.setText(strFormat(R.string.valet_chargePlan,
                StringUtils.checkStrinNull(valetGetOrderBean.getChargePlan())));
        // The total and the actual payment are passed through Html.fromHtml, so any markup in the
        // formatted resource string is rendered rather than shown as text.
        mTVpayCharge.setText(Html.fromHtml(strFormat(R.string.totalPrice,
                StringUtils.checkStrinNull(valetGetOrderBean.getTotalMoney()))));
        //实付
        mTVPayActually.setText(Html.fromHtml(strFormat(R.string.actuallyPay,
                StringUtils.checkStrinNull(valetGetOrderBean.getPayMoney()))));
        // 停车优惠信息
        mTVChargeTotal.setText(strFormat(R.string.charge_total,
                ""));
        mTVChargeAlreadyPay.setText(strFormat(R.string.charge_already_pay,
                ""));
        mTVChargeNotPay.setText(strFormat(R.string.charge_not_pay,
                ""));
        mTVChargeForFree.setText(strFormat(R.string.charge_for_free,
                ""));

        // Locks the plate once an order is shown, so the order being paid always matches the plate
        // that was queried.
        mETInputNo.setEnabled(false);

        // Each check only changes a view that is in the opposite state. The end state is always:
        // order panel shown, confirm hidden, pay shown, and history and tips hidden.
        if (mLLorderinfo.getVisibility() == View.GONE) {
            mLLorderinfo.setVisibility(View.VISIBLE);
        }
        if (mBTvaletSure.getVisibility() == View.VISIBLE) {
            mBTvaletSure.setVisibility(View.GONE);
        }
        if (mBTvaletgoPay.getVisibility() == View.GONE) {
            mBTvaletgoPay.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setVisibility(View.GONE);
        mLayoutPayTips.setVisibility(View.GONE);
    }

    @Override
    public String strFormat(int id, Object... needStrings) {
        String resStr = getResources().getString(id);
        // needStrings must supply every placeholder in the resource string; String.format throws
        // if one is missing. Surplus arguments are ignored.
        return String.format(resStr, needStrings);
    }

    /**
     * 简单车牌规则验证
     */
    private String getAndCheckCarNo() {
        // The whole raw input, untrimmed and not upper-cased, must match the pattern because
        // matches() needs a full match. For example, "AB1234C" passes through the second
        // alternative as two letters, four letters or digits, and a final letter.
        String car_no = mETInputNo.getText().toString();
        String regex = "^([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}(([0-9]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})))|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]{1})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(car_no);
        boolean isCarId = matcher.matches();
        if (!isCarId) {
            showShort("车牌号码不合法！");
            return null;
        }
        // Returns the text unchanged on a match. On a mismatch it returns null after showing a
        // toast, so callers must check for null.
        return car_no;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in onBindView, and the guard keeps unregister from running for a
        // subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Static and holding only a weak reference, so a pending payment message does not keep a
     * destroyed activity reachable. Messages that arrive after the activity is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CPValetpayActivity> mWeakReference;

        public MyHandler(CPValetpayActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @SuppressWarnings("rawtypes")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CPValetpayActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            // Only SDK_PAY_FLAG messages are handled. Any other message is ignored.
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            Object obj = msg.obj;
            String resultStatus = "";
            // callAliPay posts a String, and a Map payload is also accepted. Any other type leaves
            // resultStatus empty, which counts as failure.
            if (obj instanceof String) {
                resultStatus = new PayResult((String) obj).getResultStatus();
            } else if (obj instanceof Map) {
                resultStatus = new PayResult((Map) obj).getResultStatus();
            }
            // Only the exact status "9000" is treated as success. Everything else, including an
            // empty status, goes to the failure path.
            if (TextUtils.equals(resultStatus, "9000")) {
                //支付成功
                Log.i("lmy", "支付宝支付成功！");
                activity.payResult(true, CPConfig.PAY_TYPE_ALI);
            } else {
                Log.i("lmy", "支付宝支付失败！");
                activity.payResult(false, CPConfig.PAY_TYPE_ALI);
            }

        }
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mPayHandler = new MyHandler(this);

    @Override
    public void callAliPay(String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread.
                // The result is sent back through mPayHandler rather than touching views here.
                PayTask alipay = new PayTask(CPValetpayActivity.this);
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private IWXAPI iwxapi; //微信支付
    private boolean isWXAppInstalledAndSupported() {
        return iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();
    }

    @Override
    public void onWxPayReq(CallOrderInfo response) {
        Log.i("lmy", "调起微信支付~");
        // Registers the app ID before each request, then fills PayReq from the presenter's
        // response. packageValue is the fixed "Sign=WXPay" value, not a field taken from the
        // response.
        iwxapi.registerApp(WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getSign();
        // The outcome does not come back here. It arrives later as an EventWXPayResult.
        iwxapi.sendReq(req);
    }

    /**
     * @param payWay "2" 支付宝   "3" 微信
     */
    private void payResult(boolean isSucess, String payWay) {
        // Opens the result screen for both success and failure, passing the outcome and pay way as
        // extras.
        Intent goSucIntent = new Intent(this, CPPaySuccessActivity.class);
        goSucIntent.putExtra("isPaySuccess", isSucess);
        goSucIntent.putExtra("payWay",payWay);
        startActivity(goSucIntent);
        // Only a successful payment closes this screen. After a failure the user returns here with
        // the order still shown and can pay again.
        if (isSucess) {
            finish();
        }
    }
}
