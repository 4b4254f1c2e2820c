/*
 * Shows the user's SIP service page: avatar, nickname, the SIP expiry date of the cached house, an
 * open or error status, and, when a config is supplied, four packages priced from its unit price.
 * The fragment drives the presenter through checkSipConfig, getHouseInfo and sipOrder, and the
 * presenter answers through the overridden setUI, updateExpireDate and callPay. Alipay payment
 * runs PayTask on a worker thread and returns through a Handler that holds the fragment weakly. A
 * successful payment posts a refresh MsgEvent over EventBus, which this same fragment receives and
 * uses to reload the house info. The selected package index and the WeChat API object are shared
 * state that the pay-way handler reads later.
 */
package com.welmelor.app.page.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cymenia.cloudparking.eventbus.event.PayWayEvent;
import com.cymenia.cloudparking.ui.viewutli.PayWayDialogSelect;
import com.cymenia.cloudparking.wxapi.PayResult;
import com.squareup.picasso.Picasso;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.R;
import com.welmelor.app.activity.SipRecordActivity;
import com.welmelor.app.entity.SipConfigBean;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.mvp.mvpinterface.PersonSipInterface;
import com.welmelor.app.mvp.presenter.PersonSipPresenter;
import com.welmelor.app.ui.CircleTransform;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonSipFragment extends MvpBaseFragment<PersonSipInterface, PersonSipPresenter> implements PersonSipInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Position in cbs of the checked package, kept by onCheckedChanged; it starts at 0, so the
     * first box is ordered if nothing was ever checked.
     */
    private int index;// 选中的那个套餐
    /**
     * The 1, 3, 6 and 12 month package boxes in that order, as setUI labels them. Each box's tag
     * both identifies it in onCheckedChanged and is parsed as the int passed to sipOrder.
     */
    private CheckBox[] cbs = new CheckBox[4];
    private ImageView iv_title_left;
    private TextView tv_sip_content;
    private ImageView iv_head;
    private TextView tv_name;
    private LinearLayout layout_sip_opening, layout_sip_alread_opening;
    private TextView tv_openingRecord, tv_openingSip;
    private ImageView iv_status;
    private TextView tv_sip_status;
    private TextView tv_expiryDate;
    private UserInfoNew userInfoNew;
    /**
     * Serves as both the refresh button and the loading indicator; its drawables are swapped
     * instead of its visibility.
     */
    private ProgressBar pb_refresh_expire_date;

    /**
     * Stores the flag under key "isHome" in the fragment's arguments.
     */
    public static PersonSipFragment newInstance(boolean isHome) {
        Bundle args = new Bundle();
        args.putBoolean("isHome", isHome);
        PersonSipFragment fragment = new PersonSipFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                pop();
                break;
            case R.id.tv_openingRecord:
                startActivity(new Intent(getActivity(), SipRecordActivity.class));

                break;
            case R.id.tv_openingSip:
                showGotoPayDialog();
                break;
            case R.id.pb_refresh_expire_date:
                // 重新获取
                startProgressBar();
                mPresenter.getHouseInfo(false);
                break;
        }
    }

    // 开始加载
    private void startProgressBar() {
        // Both the indeterminate and the progress drawable are replaced, so the animation shows
        // whichever mode the bar is in.
        pb_refresh_expire_date.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custome_progressbar));
        pb_refresh_expire_date.setProgressDrawable(getResources().getDrawable(R.drawable.custome_progressbar));
    }

    private void stopProgressBar() {
        // Putting the static refresh icon back in both slots is what ends loading; onBindView also
        // calls this, so the bar starts out as a plain icon.
        pb_refresh_expire_date.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ic_refresh));
        pb_refresh_expire_date.setProgressDrawable(getResources().getDrawable(R.drawable.ic_refresh));
    }

    /**
     * Shows a one-button dialog with no title and a success or failure icon; confirming only
     * dismisses it.
     */
    private void showFunctionTips(String msg, boolean isSuccess) {
        CommonDialog dialog = new CommonDialog(mActivity);
        dialog.showCancelBtn(false);

        dialog.showIcon(true);
        if (isSuccess) {
            dialog.setIcon(R.drawable.ic_success);
        } else {
            dialog.setIcon(R.drawable.ic_failed);
        }
        dialog.showTitle(false);
        dialog.setMessage(msg);
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void showGotoPayDialog() {
        // The choice is not returned here; a PayWayEvent is acted on in Event(PayWayEvent).
        PayWayDialogSelect.get().init(false, true, true);
        PayWayDialogSelect.get().show(getContext());
    }

    @Override
    protected PersonSipPresenter createPresenter() {
        return new PersonSipPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_person_sip;
    }

    /**
     * The house's SIP expiration time is read without a null check, so the house cache must
     * already be filled. The WeChat API object is also created here, and
     * isWXAppInstalledAndSupported depends on it, so this must run before any pay-way event
     * arrives.
     */
    private void initData() {
        userInfoNew = UserSessionCache.get().getUserInfoNew();
        House house = HouseSessionCache.get().getHouse();
        // 过期时间
        if (TimeUtil.checkDateExpire(house.getSipExpirationTime())) {
            tv_expiryDate.setText(R.string.is_expired);
        } else {
            tv_expiryDate.setText(String.format(getString(R.string.date_to_expired), TimeUtil.dateToyyyy_MM_dd(TimeUtil.stringToyyyy_MM_dd_HH_mm_ss(house.getSipExpirationTime()))));
        }

        iwxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        // Picasso 加载头像
        if(!TextUtils.isEmpty(userInfoNew.getAvatar())) {
            Picasso.with(getContext()).load(userInfoNew.getAvatar())
                    .error(R.drawable.ic_default_head)
                    .transform(new CircleTransform()).into(iv_head);
        }
        // A missing nickname shows as empty text instead of null.
        tv_name.setText(!TextUtils.isEmpty(userInfoNew.getNickname()) ? userInfoNew.getNickname() : "");
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        // Every box uses this fragment as its listener, which is how onCheckedChanged keeps only
        // one of them checked.
        cbs[0] = (CheckBox) contentView.findViewById(R.id.cb_1);
        cbs[0].setOnCheckedChangeListener(this);
        cbs[1] = (CheckBox) contentView.findViewById(R.id.cb_2);
        cbs[1].setOnCheckedChangeListener(this);
        cbs[2] = (CheckBox) contentView.findViewById(R.id.cb_3);
        cbs[2].setOnCheckedChangeListener(this);
        cbs[3] = (CheckBox) contentView.findViewById(R.id.cb_4);
        cbs[3].setOnCheckedChangeListener(this);
        iv_title_left = (ImageView) contentView.findViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(this);
        tv_sip_content = (TextView) contentView.findViewById(R.id.tv_sip_content);
        iv_head = (ImageView) contentView.findViewById(R.id.iv_head);
        tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        layout_sip_opening = (LinearLayout) contentView.findViewById(R.id.layout_sip_opening);
        layout_sip_alread_opening = (LinearLayout) contentView.findViewById(R.id.layout_sip_alread_opening);
        tv_openingRecord = (TextView) contentView.findViewById(R.id.tv_openingRecord);
        tv_openingRecord.setOnClickListener(this);
        tv_openingSip = (TextView) contentView.findViewById(R.id.tv_openingSip);
        tv_openingSip.setOnClickListener(this);

        iv_status = (ImageView) contentView.findViewById(R.id.iv_status);
        tv_sip_status = (TextView) contentView.findViewById(R.id.tv_sip_status);
        tv_expiryDate = (TextView) contentView.findViewById(R.id.tv_expiryDate);
        // 刷新控件
        pb_refresh_expire_date = (ProgressBar) contentView.findViewById(R.id.pb_refresh_expire_date);
        pb_refresh_expire_date.setOnClickListener(this);
        // The order matters: all views must be bound before initData fills them and before the
        // presenter's answer reaches setUI.
        stopProgressBar();
        initData();
        mPresenter.checkSipConfig();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a check starts the loop. The unchecks it causes re-enter with isChecked false and
        // return at once, and re-checking the already checked box fires nothing because its state
        // does not change. Matching is by tag, so each box needs a distinct non-null tag. Example:
        // tapping cb_3 leaves only cbs[2] checked and sets index to 2.
        if (isChecked) {
            for (int i = 0; i < cbs.length; i++) {
                if (cbs[i].getTag().equals(buttonView.getTag())) {
                    cbs[i].setChecked(true);
                    index = i;
                    continue;
                }
                cbs[i].setChecked(false);
            }
        }
    }

    /**
     * 设置网络当前状态
     *
     * @param isOpen
     */
    @Override
    public void setUI(boolean isOpen, SipConfigBean sipConfigBean, String sipStatus) {
        // The icon and default text come from isOpen (opened or server error); a non-empty status
        // string from the server then replaces that text.
        Picasso.with(getContext()).load(isOpen ? R.drawable.ic_sip_alread_opening : R.drawable.ic_network_error).into(iv_status);
        tv_sip_status.setText(isOpen ? R.string.sip_alread_opening : R.string.server_error);

        // 服务端返回数据
        if (!TextUtils.isEmpty(sipStatus) && !"".equals(sipStatus)) {
            tv_sip_status.setText(sipStatus);
        }

        // 如果有未开通的信息
        if (null != sipConfigBean) {
            layout_sip_opening.setVisibility(View.VISIBLE);
            layout_sip_alread_opening.setVisibility(View.GONE);
            tv_sip_content.setText(getString(R.string.opening_service));
            cbs[0].setText(setFont(String.format(getString(R.string.sip_1month), Double.toString(sipConfigBean.getUnitPrice()))));
            cbs[1].setText(setFont(String.format(getString(R.string.sip_3month), Double.toString(sipConfigBean.getUnitPrice() * 3))));
            cbs[2].setText(setFont(String.format(getString(R.string.sip_6month), Double.toString(sipConfigBean.getUnitPrice() * 6))));
            cbs[3].setText(setFont(String.format(getString(R.string.sip_12month), Double.toString(sipConfigBean.getUnitPrice() * 12))));
        } else {
            // Only the opened layout is made visible; the purchase layout keeps whatever
            // visibility it already had.
            layout_sip_alread_opening.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateExpireDate() {
        // 解除加载
        stopProgressBar();
        // 过期时间
        House house = HouseSessionCache.get().getHouse();
        if (TimeUtil.checkDateExpire(house.getSipExpirationTime())) {
            tv_expiryDate.setText(R.string.is_expired);
        } else {
            // 设置到期时间
            tv_expiryDate.setText(String.format(getString(R.string.date_to_expired), TimeUtil.dateToyyyy_MM_dd(TimeUtil.stringToyyyy_MM_dd_HH_mm_ss(house.getSipExpirationTime()))));
        }
    }

    /**
     * Applies bold at text size 40 px from the fourth character to the end, leaving the first
     * three characters in the box's own style. msg must be at least three characters long, or
     * setSpan throws because the end would come before the start.
     */
    private SpannableStringBuilder setFont(String msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        TextAppearanceSpan boldSpan = new TextAppearanceSpan(null, Typeface.BOLD, 40, null, null);
        builder.setSpan(boldSpan, 3, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayWayEvent event) {
        // Maps the dialog's way code to an internal number: "1" becomes 2, "2" becomes 1, "3"
        // becomes 0, and anything else becomes -1.
        int pay = -1;
        switch (event.getPayWay()) {
            case "1":
                pay = 2;
                break;
            case "2":
                pay = 1;
                break;
            case "3":
                pay = 0;
                break;
            default:
                pay = -1;
                break;

        }
        // Code 2 orders the checked package when the event reports a selection, parsing
        // cbs[index]'s tag as an int, which throws if the tag is not numeric. Codes 0 and 1 only
        // show a toast when WeChat or Alipay is missing and otherwise end here. -1 reports an
        // unknown way.
        switch (pay) {
            case 0:
                if (!isWXAppInstalledAndSupported()) {
                    // 未安装微信
                    ToastUtil.showShort(getContext(), R.string.not_install_wx);
                    return;
                }
                break;
            case 1:
                if (!Utils.isAliPayInstalled(getContext())) {
                    ToastUtil.showShort(getContext(), R.string.not_install_zfb);
                    return;
                }
                break;
            case 2:
                if (event.isSelected) {
                    mPresenter.sipOrder(Integer.parseInt(cbs[index].getTag().toString()));
                } else {
                    ToastUtil.showShort(getContext(), R.string.please_select_pay_way);
                }

                break;
            default:
                // 未知的支付方式
                showShort("未知的支付方式");

                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MsgEvent event) {
        // 支付成功之后，可以重新获取信息
        switch (event.action) {
            // payResult posts this action after a successful payment, and because useEventBus
            // returns true this fragment receives its own post. Any other action is ignored.
            case EventConstant.REFRESH_SIP_EXPIREDATE:
                // 显示新的时间
                mPresenter.getHouseInfo(true);
                break;
        }
    }

    /**
     * Created in initData and null until then.
     */
    private IWXAPI iwxapi;

    private boolean isWXAppInstalledAndSupported() {
        return iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructed the fragment, so
     * the result sent from callPay's worker thread is handled there and not on the worker.
     */
    private Handler mPayHandler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a pending pay message cannot keep a closed
     * fragment alive; once the fragment has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        // 弱引用 防止泄漏
        private final WeakReference<PersonSipFragment> mWeakReference;

        public MyHandler(PersonSipFragment mPersonSipFragment) {
            this.mWeakReference = new WeakReference<>(mPersonSipFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonSipFragment mPersonSipFragment = mWeakReference.get();

            if (mPersonSipFragment == null) {
                return;
            }
            // A message with what 1 carries the Alipay result, either as a String from callPay or
            // as a Map. Any other payload leaves resultStatus empty, which counts as a failure.
            switch (msg.what) {
                case 1:
                    String resultStatus = "";
                    if (msg.obj instanceof String) {
                        PayResult payResult = new PayResult((String) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    } else if (msg.obj instanceof Map) {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    }

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.i("lmy", "支付宝支付成功！");
                        mPersonSipFragment.payResult(true, "2");
                    } else {
                        Log.i("lmy", "支付宝支付失败！");
                        mPersonSipFragment.payResult(false, "2");
                    }
                    break;

            }
        }
    }

    /**
     * 支付结果
     *
     * @param isSuccess
     */
    private void payResult(boolean isSuccess, String source) {
        // On success the refresh event is posted before the dialog opens, so the expiry date
        // reloads however the dialog is closed; a failure only shows the dialog.
        if (isSuccess) {
            // 支付成功
            EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_SIP_EXPIREDATE));
        }
        showFunctionTips(getString(isSuccess ? R.string.opening_success : R.string.opening_fail), isSuccess);
    }

    @Override
    public void callPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands the
        // raw result string to mPayHandler with what set to 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                //调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
