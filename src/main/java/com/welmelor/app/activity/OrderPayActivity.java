/*
 * Runs a single order's payment screen. It reads the order data from the launch bundle, can load
 * the order's items into an expandable list, and pays through Alipay or WeChat. Pressing pay asks
 * the server for signed payment parameters, using a fresh or a repeat call depending on
 * isPayAgain, then hands them to the Alipay SDK on a worker thread or to the WeChat API. Alipay
 * results come back through MyHandler, WeChat results through EventBus MsgEvents, and the
 * password-based getUbPay path ends the same way. Each of these calls payResult, which opens the
 * success or failure H5 page and closes the payment flow.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5OrderCompleteActivity;
import com.welmelor.app.activityh5.H5PushActivity;
import com.welmelor.app.adapter.OrderAdapter;
import com.welmelor.app.base.EventBaseActivity;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;
import com.welmelor.app.entity.OrderDetail;
import com.cymenia.cloudparking.entity.cloudparkingentity.PayInfo;
import com.welmelor.app.entity.Product;
import com.welmelor.app.entity.ProductLine;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.PayPwdPop;
import com.welmelor.app.ui.PayType;
import com.welmelor.app.ui.PayUtils;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;
import com.cymenia.cloudparking.wxapi.PayResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class OrderPayActivity extends EventBaseActivity {
    private String orderNo;
    private TextView tv_order_price, tv_order_sum, tv_order_netpay;
    private ImageView iv_pay_show;
    private RelativeLayout rl_order, rl_progress;
    private PayType pay_type;
    /**
     * mPayType is set only by the PayType click listener, so it stays null until the user picks a
     * method; a pay click before that shows the unknown-method toast.
     */
    private String mPayType, orderId, type;
    /**
     * showEmpty marks a launch where the screen is hidden and Alipay starts at once with the
     * bundle's sign; payResult also branches on it.
     */
    private boolean isShow, isPayAgain, showEmpty, isHome, isUbRecharge;
    private String price, h5url, failurl, callBackUrl, sign;
    private IWXAPI iwxapi;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_TO_WX = 3;
    /**
     * The handler is built while the activity is constructed, so it delivers on that thread's
     * looper; this is how the Alipay worker thread hands its result back to the UI thread.
     */
    private Handler mHandler = new MyHandler(this);
    private RelativeLayout layout_content;
    private ListView lv;

    /**
     * The parameters are appended with '&', so the url is expected to already carry a query
     * string; for example "page?id=1" with mPayType "2" becomes "page?id=1&zffs=2&app=4".
     */
    private String getUbRechargeUrl(String url) {
        return url + "&zffs=" + mPayType + "&app=4";

    }

    /**
     * payPwd holds the first entry while a new pay password is being set, and is cleared on
     * dismiss or mismatch.
     */
    private String payPwd, userUb;
    private PayPwdPop popPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        orderNo = bundle.getString("orderNo");
        orderId = bundle.getString("orderId");
        // Price is normalised through PayUtils.getPayString only when supplied; otherwise it stays
        // null.
        if (!TextUtils.isEmpty(bundle.getString("price"))) {
            price = PayUtils.getPayString(bundle.getString("price"));
        }
        isPayAgain = bundle.getBoolean("isPayAgain");
        type = bundle.getString("type");
        h5url = bundle.getString("h5url");
        failurl = bundle.getString("failurl");
        showEmpty = bundle.getBoolean("isShowEmpty");
        isHome = bundle.getBoolean("isHome");
        callBackUrl = bundle.getString("callBackUrl");
        sign = bundle.getString("sign");
    }

    @Override
    protected void initView() {
        // The asset font is applied to the three price fields and the pay button.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.pay);
        title_bar.setOnLeftIvClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title bar's back arrow shows the same cancel-payment dialog as the hardware
                // back key.
                onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
            }
        });

        tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
        tv_order_netpay = (TextView) findViewById(R.id.tv_order_netpay);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        TextView tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
        tv_order_price.setTypeface(tf);
        tv_order_pay.setTypeface(tf);
        tv_order_sum.setTypeface(tf);
        tv_order_netpay.setTypeface(tf);
        iv_pay_show = (ImageView) findViewById(R.id.iv_pay_show);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order_pay);
        lv = (ListView) findViewById(R.id.lv_order_pay);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        pay_type = (PayType) findViewById(R.id.pay_type);
        pay_type.setPayTypeClickListener(new PayType.OnPayTypeClickListener() {
            @Override
            public void onPayTypeClick(String type) {
                // Type "5" shows the price with a "U" suffix and every other type uses a "¥ "
                // prefix, so price "12.50" reads "12.50U" or "¥ 12.50" in all three fields.
                setTVPrice("5".equals(type) ? price + "U" : "¥ " + price);
                mPayType = type;
            }
        });
        // Only getOrderDetail fills the item list and reveals the expand arrow, so without an
        // orderId neither happens.
        if (!TextUtils.isEmpty(orderId)) {
            getOrderDetail();
        }
        layout_content = (RelativeLayout) findViewById(R.id.layout_content);
        // This path skips the server request and pays directly with the bundle's sign; the result
        // still arrives through MyHandler and payResult.
        if (showEmpty) {
            title_bar.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
            callAliPay(sign);
        }
    }

    private void setTVPrice(String tvPrice) {
        tv_order_sum.setText(tvPrice);
        tv_order_netpay.setText(tvPrice);
        tv_order_price.setText(tvPrice);
    }

    @Override
    protected void initData() {
        // The IWXAPI created here is needed by isWXAppInstalledAndSupported and onWxPayReq.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_pay:
                // Code "3" goes to WeChat, which needs the app installed and a supported API
                // level, and "2" goes to Alipay. These match the channel codes sent by
                // callPayAction and callPayAgain.
                if ("3".equals(mPayType)) {
                    if (isWXAppInstalledAndSupported()) {
                        callPay(false);
                    } else {
                        showToast("请确认安装微信后支付！");
                    }
                } else if ("2".equals(mPayType)) {
                    callPay(true);
                } else {
                    showToast("未知的支付方式！");
                }
                break;
            case R.id.iv_pay_show:
                // Each tap flips isShow. When it is true the arrow shows ic_down and the item list
                // is shown; INVISIBLE keeps the list's space in the layout when hidden.
                isShow = !isShow;
                iv_pay_show.setImageResource(isShow ? R.drawable.ic_down
                        : R.drawable.ic_up);
                rl_order.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }

    private void showProgressBar() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        rl_progress.setVisibility(View.GONE);
    }

    /**
     * Flattens every ProductLine's commodity views into one list, skipping null lines; two lines
     * with 2 and 1 products give 3 rows. The adapter and expand arrow are set only when at least
     * one product exists.
     */
    private void getOrderDetail() {
        OkHttpRequest.getOrderDetail(this, orderId, new JsonCallback<ResultObj<OrderDetail>>() {
            @Override
            public void onSuccess(ResultObj<OrderDetail> resultObj, Call call, Response response) {
                OrderDetail orderDetail = resultObj.getData();
                if (orderDetail != null) {
                    List<ProductLine> commodityOrderViews = orderDetail.getPlineOrderViewList();
                    if (Utils.isListNotNull(commodityOrderViews)) {
                        List<Product> products = new ArrayList<>();
                        for (ProductLine child : commodityOrderViews) {
                            if (child != null) {
                                // Each non-null line's commodity list is iterated directly, so it
                                // must not be null.
                                for (Product commodityOrderView : child.getCommodityOrderViews()) {
                                    products.add(commodityOrderView);
                                }
                            }
                        }
                        if (products.size() > 0) {
                            OrderAdapter adapter = new OrderAdapter(products);
                            lv.setAdapter(adapter);
                            iv_pay_show.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param isAlipay true 支付宝。false 微信支付
     */
    private void callPay(boolean isAlipay) {
        // Both branches handle the response the same way; the repeat-payment endpoint differs in
        // that it is not sent the type field.
        if (isPayAgain) {
            callPayAgain(isAlipay);
        } else {
            callPayAction(isAlipay);
        }
    }

    private void callPayAction(final boolean isAlipay) {
        // The channel code "2" or "3" follows isAlipay, and the price goes through
        // PayUtils.getWxPrePay for both channels.
        OkHttpRequest.callPay(this, orderNo, isAlipay ? "2" : "3", type, "UJCloud", PayUtils.getWxPrePay(price), new JsonCallback<ResultObj<PayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<PayInfo> resultObj, Call call, Response response) {
                PayInfo payInfo = resultObj.getData();
                // On every failure branch the progress bar is hidden here. When an SDK is launched
                // it stays visible while the external payment runs.
                if (Utils.isState(resultObj.getResultCode())) {
                    if (payInfo != null) {
                        if (isAlipay) {
                            String payData = payInfo.getSign();
                            // A null sign is replaced with an empty string, so PayTask.pay always
                            // receives a non-null argument.
                            callAliPay(payData == null ? "" : payData);
                        } else {
                            if (payInfo.getCallOrder() != null) {
                                onWxPayReq(payInfo.getCallOrder());
                            } else {
                                showToast(R.string.location_failed_hand);
                                hideProgressBar();
                            }

                        }
                    } else {
                        showToast(R.string.location_failed_hand);
                        hideProgressBar();
                    }
                } else {
                    showToast(resultObj.getMsg());
                    hideProgressBar();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError keeps the base callback's error handling before the spinner is
                // hidden.
                super.onError(call, response, e);
                hideProgressBar();
            }
        });
    }

    private void callPayAgain(final boolean isAlipay) {
        OkHttpRequest.callPayAgain(this, orderNo, isAlipay ? "2" : "3", "UJCloud", PayUtils.getWxPrePay(price), new JsonCallback<ResultObj<PayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<PayInfo> resultObj, Call call, Response response) {
                PayInfo payInfo = resultObj.getData();
                if (Utils.isState(resultObj.getResultCode())) {
                    if (payInfo != null) {
                        if (isAlipay) {
                            String payData = payInfo.getSign();
                            callAliPay(payData == null ? "" : payData);
                        } else {
                            if (payInfo.getCallOrder() != null) {
                                onWxPayReq(payInfo.getCallOrder());
                            } else {
                                showToast(R.string.location_failed_hand);
                                hideProgressBar();
                            }

                        }
                    } else {
                        showToast(R.string.location_failed_hand);
                        hideProgressBar();
                    }
                } else {
                    showToast(resultObj.getMsg());
                    hideProgressBar();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressBar();
            }
        });
    }

    /**
     * @param status true 支付成功，false 支付失败
     */
    private void payResult(boolean status) {
        // Success uses h5url and failure uses failurl, each run through getUbRechargeUrl when
        // isUbRecharge is set.
        Bundle bundle = new Bundle();
        String url;
        if (status) {
            bundle.putString("h5url", isUbRecharge ? getUbRechargeUrl(h5url) : h5url);
            url = isUbRecharge ? getUbRechargeUrl(h5url) : h5url;
        } else {
            // A failed repeat payment opens no failure page and only closes this screen.
            if (isPayAgain) {
                finish();
                return;
            }
            bundle.putString("h5url", isUbRecharge ? getUbRechargeUrl(failurl) : failurl);
            url = isUbRecharge ? getUbRechargeUrl(failurl) : failurl;
        }
        // On an embedded launch, a home caller gets a map posted on EventBus instead of a new
        // screen; isNeedCleanHistory is !status, so it is true only on failure. Otherwise
        // H5PushActivity opens under the "url" key.
        if (showEmpty) {
            if (isHome) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("url", url);
                map.put("isNeedCleanHistory", !status);
                EventBus.getDefault().post(map);
            } else {
                bundle.putString("url", url);
                startActivity(H5PushActivity.class, bundle);
            }
            finish();
        } else {
            // The normal flow opens the completion page, which reads the "h5url" key.
            startActivity(H5OrderCompleteActivity.class, bundle);
        }
        // After navigating, a recharge only refreshes the balance and closes this screen. Other
        // payments refresh the H5 main page and close every activity except the main one.
        if (isUbRecharge) {
            EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_UMONEY));
            finish();
        } else {
            EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_H5MAIN));
            AppManager.getInstance().finishActivityExceptMain();
        }
    }

    /**
     * Static and holding only a WeakReference, so a pending message does not keep a finished
     * activity in memory; a message arriving after collection is logged and dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<OrderPayActivity> mWeakReference;

        public MyHandler(OrderPayActivity activity) {
            mWeakReference = new WeakReference<OrderPayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderPayActivity activity = mWeakReference.get();
            if (activity == null) {
                Timber.d("handleMessage: null");
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    String resultStatus = "";
                    // The result may arrive as a Map or a String; callAliPay posts the String
                    // form.
                    if (msg.obj instanceof Map) {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    } else if (msg.obj instanceof String) {
                        PayResult payResult = new PayResult((String) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    }
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.payResult(true);
                    } else {
                        // Any other status counts as failure, including the empty default when obj
                        // is neither a Map nor a String.
                        activity.payResult(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 调用支付宝支付SDK
     */
    private void callAliPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on its own thread and
        // passes the raw result string to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server-signed fields from CallOrderInfo into a PayReq after registering the app
     * id. The fixed packageValue "Sign=WXPay" is the value the WeChat SDK expects for app
     * payments. The outcome comes back later as a MsgEvent handled by deviceEvent.
     */
    private void onWxPayReq(CallOrderInfo callOrder) {
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = callOrder.getAppid();
        req.partnerId = callOrder.getPartnerid();
        req.prepayId = callOrder.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = callOrder.getNoncestr();
        req.timeStamp = callOrder.getTimestamp();
        req.sign = callOrder.getSign();
        iwxapi.sendReq(req);
    }

    /**
     * 判断微信是否安装并支持
     */
    private boolean isWXAppInstalledAndSupported() {
        return iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the confirmation dialog appears instead of leaving the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键提示
     */
    public void onBackPress(String title, String tip) {
        // show() is called first so the dialog's window exists before its content view is replaced
        // with the custom layout.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_cancelpay);
        // A BitmapDrawable with no bitmap draws nothing, so only the custom layout's own
        // background is visible.
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_dialog_title = (TextView) window
                .findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(title);
        TextView tv_dialog_content = (TextView) window
                .findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(tip);
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // Confirming cancellation does the same cleanup as payResult without opening a
                // result page.
                if (isUbRecharge) {
                    finish();
                } else {
                    EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_H5MAIN));
                    AppManager.getInstance().finishActivityExceptMain();
                }
            }
        });
        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Runs on the main thread and handles only the WeChat success and failure actions; any other
     * action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent msgEvent) {
        switch (msgEvent.action) {
            case EventConstant.WX_PAY_FAILED:
                Timber.d("deviceEvent: WX_PAY_FAILED");
                payResult(false);
                break;
            case EventConstant.WX_PAY_SUCCESS:
                Timber.d("deviceEvent: WX_PAY_SUCCESS");
                payResult(true);
                break;
            default:
                break;
        }
    }

    /**
     * With isUbPay true, one entry pays at once. Otherwise the user sets a password, which must be
     * typed twice identically before saveUbPwd is called.
     */
    private void showPayPwdPop(final boolean isUbPay) {
        popPwd = new PayPwdPop(this);
        popPwd.setTitle(isUbPay ? R.string.please_input_pay_pwd : R.string.please_set_pay_pwd);
        popPwd.showAtLocation((View) findViewById(R.id.tv_order_pay), Gravity.BOTTOM, 0, 0);
        popPwd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup discards a half-finished set-password entry, so the next
                // opening starts from the first entry.
                payPwd = "";
            }
        });
        popPwd.setOnPwdInputFinishListener(new PayPwdPop.OnPwdInputFinish() {
            @Override
            public void inputFinish(String psw) {
                Timber.d("onInputFinish");
                if (isUbPay) {
                    getUbPay(psw);
                } else if (!TextUtils.isEmpty(payPwd)) {
                    if (payPwd.equals(psw)) {//确认两次输入的密码一致
                        saveUbPwd(psw);
                    } else {
                        showToast(R.string.mi_ma_inconsistent);
                        popPwd.setTitle(R.string.please_set_pay_pwd);
                        payPwd = "";
                    }
                } else {
                    payPwd = psw;
                    popPwd.setTitle(R.string.modifypsw_again);
                }
            }
        });
    }

    //优币设置支付密码
    private void saveUbPwd(final String psw) {
        // On success the popup is dismissed and payment proceeds at once with the new password.
        // onAfter hides the spinner whether the call succeeded or failed.
        OkHttpRequest.saveUbPwd(this, psw, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                if (Utils.isState(resultString.getResultCode())) {
                    showToast(R.string.ub_pwd_successful);
                    if (popPwd != null) {
                        popPwd.dismiss();
                    }
                    getUbPay(psw);
                } else {
                    showToast(resultString.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                hideProgressBar();
            }
        });
    }

    //优币支付
    private void getUbPay(String ubPwd) {
        // Sends the order number, the isPayAgain flag, the price and the password. On a failed
        // result the server message is shown and the popup stays open for another try; onAfter
        // always hides the spinner.
        OkHttpRequest.getUbPay(this, orderNo, isPayAgain, price, ubPwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                if (Utils.isState(resultString.getResultCode())) {
                    if (popPwd != null) {
                        popPwd.dismiss();
                    }
                    payResult(true);
                } else {
                    showToast(resultString.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                hideProgressBar();
            }
        });
    }
}
