/*
 * Binds the user's VIP car cards in the my-car list. convert lays out the plate in separate
 * character boxes for 7- or 8-character plates, or as red text for any other length. It then fills
 * the remaining time, park, validity dates and card type. The renew link opens
 * VipCardRenewActivity with the CarInfo as "data" and a shared-element transition on
 * vip_card_parent. mPlateTextColor is shared by all rows so that recycled rows can get back the
 * normal plate colour.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.mvp.presenter.CPMyCarActivityPresenter;
import com.cymenia.cloudparking.ui.activity.VipCardRenewActivity;
import com.cymenia.cloudparking.utils.StringUtils;

import java.util.List;

public class CPMyCarListAdapter extends BaseQuickAdapter<CarInfo, BaseViewHolder> {

    private CPMyCarActivityPresenter mPresenter;
    /**
     * Captured once from the first row that is bound; rows with a valid plate reset their text to
     * it after a recycled view was painted red.
     */
    private ColorStateList mPlateTextColor;

    public CPMyCarListAdapter(CPMyCarActivityPresenter presenter, List<CarInfo> data) {
        super(R.layout.item_cp_my_car_list, data);
        this.mPresenter = presenter;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CarInfo item) {

        // A null plate becomes the string from checkStrinNull, and its length picks the branch
        // below.
        String plateId = StringUtils.checkStrinNull(item.getPlateId());
        int plateIdLength = plateId.length();
        String st = "";
        if (!TextUtils.isEmpty(item.getEffectieTime())) {
            st = item.getEffectieTime().split(" ")[0];
        }
        String et = "";
        if (!TextUtils.isEmpty(item.getExpiredTime())) {
            et = item.getExpiredTime().split(" ")[0];
        }
        boolean isIllegalPlate = false;
        TextView plateText = helper.getView(R.id.item_carnumber);
        if (mPlateTextColor == null) {
            mPlateTextColor = plateText.getTextColors();
        }

        // A 7-character plate fills the first seven boxes and hides tv_car_number7; e.g. "AB12345"
        // also gives the summary text "AB" and "12345".
        if (plateIdLength == 7) {
            helper.setText(R.id.item_car_number_one, plateId.substring(0, 1))
                    .setText(R.id.tv_car_number1, plateId.substring(1, 2))
                    .setText(R.id.tv_car_number2, plateId.substring(2, 3))
                    .setText(R.id.tv_car_number3, plateId.substring(3, 4))
                    .setText(R.id.tv_car_number4, plateId.substring(4, 5))
                    .setText(R.id.tv_car_number5, plateId.substring(5, 6))
                    .setText(R.id.tv_car_number6, plateId.substring(6, 7))
                    .setText(R.id.item_carnumber, String.format(mContext.getResources().getString(R.string.card_number), plateId.substring(0, 2), plateId.substring(2, plateIdLength)));
            helper.setGone(R.id.tv_car_number7, false);
            helper.setGone(R.id.car_number_parent, true);
            plateText.setTextColor(mPlateTextColor);
        } else if (plateIdLength == 8) {
            helper.setText(R.id.item_car_number_one, plateId.substring(0, 1))
                    .setText(R.id.tv_car_number1, plateId.substring(1, 2))
                    .setText(R.id.tv_car_number2, plateId.substring(2, 3))
                    .setText(R.id.tv_car_number3, plateId.substring(3, 4))
                    .setText(R.id.tv_car_number4, plateId.substring(4, 5))
                    .setText(R.id.tv_car_number5, plateId.substring(5, 6))
                    .setText(R.id.tv_car_number6, plateId.substring(6, 7))
                    .setText(R.id.tv_car_number7, plateId.substring(7, 8))
                    .setText(R.id.item_carnumber, String.format(mContext.getResources().getString(R.string.card_number), plateId.substring(0, 2), plateId.substring(2, plateIdLength)));
            helper.setGone(R.id.tv_car_number7, true);
            helper.setGone(R.id.car_number_parent, true);
            plateText.setTextColor(mPlateTextColor);
        } else {
            // Any other length hides the character boxes and shows the plate in red with the
            // illegal-plate wording. A plate shorter than 2 characters is split where it ends.
            isIllegalPlate = true;
            helper.setGone(R.id.car_number_parent, false)
                    .setText(R.id.item_carnumber, String.format(mContext.getResources().getString(R.string.illegal_plateId_cardNo), plateId.substring(0, Math.min(2, plateIdLength)), plateId.substring(Math.min(2, plateIdLength))))
                    .setTextColor(R.id.item_carnumber, Color.RED);
        }

        // Same sign rule as the renewal screen: "-3" uses the expired template with "3", and
        // anything else uses the normal template.
        String remainingTime = StringUtils.checkStrinNull(item.getRemainingTime());
        if (!remainingTime.startsWith("-")) {//正常状态
            String time = String.format(mContext.getResources().getString(R.string.card_remain_time), remainingTime);
            helper.setText(R.id.item_time_remain, Html.fromHtml(time));
        } else {//即将过期||已過期
            remainingTime = remainingTime.replaceFirst("-", "");
            String time = String.format(mContext.getResources().getString(R.string.card_remain_time_expired), remainingTime);
            helper.setText(R.id.item_time_remain, Html.fromHtml(time));
        }


        helper.setText(R.id.item_parkling_lot, String.format(mContext.getResources().getString(R.string.parking_lot), StringUtils.checkStrinNull(item.getParkName())))
                .setText(R.id.item_indate, String.format(mContext.getResources().getString(R.string.indate_time), st, et))
                .setText(R.id.item_cardtype, TextUtils.equals(StringUtils.checkStrinNull(item.getCardType()), "1") ?
                        mContext.getResources().getString(R.string.year) : mContext.getResources().getString(R.string.month))
                .setOnClickListener(R.id.item_extension, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "data" key and the "share" transition name match what
                        // VipCardRenewActivity reads and animates, and mContext must be an
                        // Activity for the cast to work.
                        Intent intent = new Intent(mContext, VipCardRenewActivity.class);
                        intent.putExtra("data", item);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext,
                                    helper.getView(R.id.vip_card_parent),
                                    "share").toBundle());
                        } else {
                            mContext.startActivity(intent);
                        }

                    }
                });

        // The renew link is shown only for plates of 7 or 8 characters.
        helper.setGone(R.id.item_extension, !isIllegalPlate);
        helper.setGone(R.id.item_cardtype, false);
    }
}
