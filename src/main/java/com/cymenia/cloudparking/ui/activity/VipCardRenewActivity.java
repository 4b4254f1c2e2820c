/*
 * Shows a single VIP parking card for renewal and lets the user choose either a fixed year or one
 * to twelve months before paying. The card is the CarInfo the list adapter passes in the "data"
 * extra; onBindView fills the header, card details and stepper from it. The confirm button sends
 * the plate, park, quantity, expiry and community to the presenter, and toPay opens
 * CPOrderPayActivity with the returned bean. The screen stays open underneath until a successful
 * PayResultEvent arrives, and then it closes itself.
 */
package com.cymenia.cloudparking.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.CardRenewBean;
import com.cymenia.cloudparking.eventbus.event.PayResultEvent;
import com.cymenia.cloudparking.mvp.presenter.CPVipCardRenewPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPVipCardRenewInterface;
import com.cymenia.cloudparking.utils.StringUtils;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.entity.UserSessionCache;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class VipCardRenewActivity extends MvpBaseActivity<CPVipCardRenewInterface, CPVipCardRenewPresenter> implements CPVipCardRenewInterface, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView mTitleBack;
    private TextView mTitlRight;
    private TextView mTitleCenter;
    private TextView mTVparklot;
    private TextView mTVindate;
    private TextView mTVnumber;
    private TextView mTVcardtyper;
    private TextView mTVtimeremain;
    private TextView mTVrenew;
    private TextView mTVcancel;
    private RadioGroup mRGcheck;
    private TextView mTVreduce;
    private TextView mTVadd;
    private TextView mTVcount;

    private CarInfo carInfo;
    /**
     * Month count shown by the stepper, kept within 1..12 by the add and reduce branches of
     * onClick; it is sent only when the month option is checked.
     */
    private int cardCount = 1;
    /**
     * Read once from the session cache when the activity object is built, then passed unchanged to
     * every renewCard call.
     */
    private String communitID = UserSessionCache.get().getUserInfoNew().getDefaultCommunityId();

    /**
     * Called on the main thread for each posted PayResultEvent; only a successful payment closes
     * this screen, so after a failed payment the user can still change the choice and try again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayResultEvent event) {
        if (event.isPaySuccess()) {
            finish();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected CPVipCardRenewPresenter createPresenter() {
        return new CPVipCardRenewPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_vip_renew;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);

        mTitleBack = findView(R.id.cp_title_back);

        mTitleCenter = findView(R.id.cp_center_title);
        mTitleCenter.setText(R.string.card_renew);

        // Hides the plate character boxes and the renew link that the shared card layout also uses
        // in the list, because here the plate is shown as text and the screen has its own confirm
        // button.
        findView(R.id.car_number_parent).setVisibility(View.GONE);
        findView(R.id.item_extension).setVisibility(View.GONE);

        mTVparklot = findView(R.id.item_parkling_lot);
        mTVindate = findView(R.id.item_indate);
        mTVnumber = findView(R.id.item_carnumber);
        mTVcardtyper = findView(R.id.item_cardtype);
        mTVtimeremain = findView(R.id.item_time_remain);
        mTVcancel = findView(R.id.btn_renew_cancel);
        mTVrenew = findView(R.id.btn_renew_sure);
        mRGcheck = findView(R.id.rg_check_card);

        mTVreduce = findView(R.id.vip_renew_reduce);
        mTVadd = findView(R.id.vip_renew_add);
        mTVcount = findView(R.id.vip_renew_count);


        // Listeners go on first, and then setVipCardData reads the intent; carInfo must be set
        // before any confirm click.
        initListeners();
        setVipCardData();

    }

    private void initListeners() {
        mTitleBack.setOnClickListener(this);
        mRGcheck.setOnCheckedChangeListener(this);
        mTVcancel.setOnClickListener(this);
        mTVrenew.setOnClickListener(this);
        mTVreduce.setOnClickListener(this);
        mTVadd.setOnClickListener(this);
        // Greys the reduce button when the count text is "1" and the add button when it is "12",
        // matching the limits onClick enforces. It reacts only to text changes, so it depends on
        // onClick writing cardCount back into mTVcount.
        mTVcount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.equals("1", s.toString().trim())) {
                    mTVreduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_radius_left));
                } else {
                    mTVreduce.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_theme_radius_left));
                }

                if (TextUtils.equals("12", s.toString().trim())) {
                    mTVadd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_radius_right));
                } else {
                    mTVadd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_theme_radius_right));
                }
            }
        });
    }

    /**
     * Expects a Parcelable CarInfo under "data", as CPMyCarListAdapter supplies it; the same
     * object is reused later for renewCard.
     */
    private void setVipCardData() {
        carInfo = getIntent().getParcelableExtra("data");
        mTVparklot.setText(String.format(getResources().getString(R.string.parking_lot), carInfo.getParkName()));
        String effectiveTime = "";
        // Keeps only the text before the first space, so "D T" becomes "D"; an empty or null value
        // leaves "" in the date range.
        if (!TextUtils.isEmpty(carInfo.getEffectieTime())) {
            effectiveTime = carInfo.getEffectieTime().split(" ")[0];
        }
        String expiredTime = "";
        if (!TextUtils.isEmpty(carInfo.getExpiredTime())) {
            expiredTime = carInfo.getExpiredTime().split(" ")[0];
        }
        mTVindate.setText(String.format(getResources().getString(R.string.indate_time), effectiveTime, expiredTime));
        String plateId = StringUtils.checkStrinNull(carInfo.getPlateId());
        // Splits the plate after its second character, e.g. "AB12345" fills the card_number
        // template with "AB" and "12345".
        String number = String.format(getResources().getString(R.string.card_number), plateId.substring(0, 2), plateId.substring(2, plateId.length()));
        mTVnumber.setText(number);
        // A cardType of "1" shows the year label and anything else shows month, but the view is
        // hidden straight after.
        mTVcardtyper.setText(TextUtils.equals("1", carInfo.getCardType()) ? getResources().getString(R.string.year) : getResources().getString(R.string.month));
        mTVcardtyper.setVisibility(View.GONE);
        String remainingTime = StringUtils.checkStrinNull(carInfo.getRemainingTime());
        // A leading "-" selects the expired template with that sign removed, e.g. "-3" is shown as
        // "3"; "5" uses the normal template. Both results are rendered as HTML.
        if (!remainingTime.startsWith("-")) {//正常状态
            String time = String.format(getResources().getString(R.string.card_remain_time), remainingTime);
            mTVtimeremain.setText(Html.fromHtml(time));
        } else {//即将过期||已過期
            remainingTime = remainingTime.replaceFirst("-", "");
            String time = String.format(getResources().getString(R.string.card_remain_time_expired), remainingTime);
            mTVtimeremain.setText(Html.fromHtml(time));
        }
    }

    /**
     * The same check drives both the quantity passed to renewCard and the boolean "type" extra
     * passed on to payment.
     */
    private boolean isYearSelect() {
        return mRGcheck.getCheckedRadioButtonId() == R.id.rb_renew_year;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cp_title_back) {
            ActivityCompat.finishAfterTransition(this);
        } else if (viewId == R.id.btn_renew_cancel) {
            ActivityCompat.finishAfterTransition(this);
        } else if (viewId == R.id.btn_renew_sure) {
            // A year renewal always sends "12" whatever cardCount holds; a month renewal with
            // cardCount 3 sends "3".
            mPresenter.renewCard(carInfo.getPlateId(), carInfo.getParkId(), isYearSelect() ? "12" : cardCount + "", carInfo.getExpiredTime(), communitID);
        } else if (viewId == R.id.vip_renew_add) {
            // At the upper limit the click does nothing, so neither the count nor the text
            // changes.
            if (cardCount == 12) {
                return;
            }
            cardCount++;
            mTVcount.setText(cardCount + "");
        } else if (viewId == R.id.vip_renew_reduce) {
            if (cardCount == 1) {
                return;
            }
            cardCount--;
            mTVcount.setText(cardCount + "");
        }
    }

    /**
     * Passes the bean as "data1" and the year choice as "type". On Lollipop and later it animates
     * vip_card_parent as the shared element "share", and on older versions it just starts the
     * activity.
     */
    @Override
    public void toPay(CardRenewBean bean) {
        Intent intent = new Intent(this, CPOrderPayActivity.class);
        intent.putExtra("data1", bean);
        intent.putExtra("type", isYearSelect());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this,
                    findView(R.id.vip_card_parent),
                    "share").toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * The month option turns the stepper on and the year option turns it off; cardCount is left as
     * it is, so switching back to month restores the earlier count.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_renew_month) {
            mTVadd.setEnabled(true);
            mTVreduce.setEnabled(true);
        } else if (checkedId == R.id.rb_renew_year) {
            mTVadd.setEnabled(false);
            mTVreduce.setEnabled(false);
        }
    }
}
