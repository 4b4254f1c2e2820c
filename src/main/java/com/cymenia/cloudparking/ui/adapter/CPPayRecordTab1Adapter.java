/*
 * Binds one owner payment record to a row of item_pay_record_owner. BaseQuickAdapter calls convert
 * for each item it shows. convert fills five text fields straight from the bean, then turns the
 * payment-type and card-type codes into localized labels, each in two switch steps. Every label
 * goes through strFormat, which reads a format string from the adapter's context and fills it with
 * String.format.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.OwnerPayRecordBean;
import com.cymenia.cloudparking.utils.StringUtils;

public class CPPayRecordTab1Adapter extends BaseQuickAdapter<OwnerPayRecordBean, BaseViewHolder> {


    public CPPayRecordTab1Adapter() {
        super(R.layout.item_pay_record_owner);
    }

    /**
     * Each bean value passes through StringUtils.checkStrinNull before formatting. The amount's
     * formatted string is then parsed with Html.fromHtml, so markup in the pay_amount resource is
     * rendered rather than shown as text.
     */
    @Override
    protected void convert(BaseViewHolder helper, OwnerPayRecordBean item) {
        //支付金额
        helper.setText(R.id.pay_amount, Html.fromHtml(strFormat(R.string.pay_amount, StringUtils.checkStrinNull(item.getPayMoney()))))
                //车牌号
                .setText(R.id.pay_car_plateId, strFormat(R.string.plateId_space, StringUtils.checkStrinNull(item.getPlateId())))
                //所在车场
                .setText(R.id.pay_car_plateName, strFormat(R.string.park_lot_space, StringUtils.checkStrinNull(item.getParkName())))
                //订单号
                .setText(R.id.pay_car_orderNo, strFormat(R.string.orderNo_space, StringUtils.checkStrinNull(item.getOrderNo())))
                //支付时间
                .setText(R.id.pay_car_payTime, strFormat(R.string.pay_time, StringUtils.checkStrinNull(item.getPayTime())));

        // Payment codes map to an index first: "2" gives 0 (ali_pay), "3" gives 1 (wechat_pay) and
        // "4" gives 2 (string_other). Any other string keeps the -1 set below and falls to the
        // default branch, which shows null_string.
        String type = StringUtils.checkStrinNull(item.getPayType());
        int payWay = -1;
        switch (type) {
            case "2": payWay = 0;
            break;
            case "3": payWay = 1;
            break;
            case "4": payWay = 2;
            break;
        }
        switch (payWay) {
            case 0:
                helper.setText(R.id.pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.ali_pay)));
                break;
            case 1:
                helper.setText(R.id.pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.wechat_pay)));
                break;
            case 2:
                helper.setText(R.id.pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.string_other)));
                break;
            default:
                helper.setText(R.id.pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.null_string)));
                break;
        }

        //卡类型：0、临时车，1、月租车，2、年租车
        String cardType = StringUtils.checkStrinNull(item.getCardType());
        // Card codes are remapped, not copied: "0" gives 2 and shows card_type_temp, "1" gives 0
        // for card_type_month, and "2" gives 1 for card_type_year. For example, cardType "1" ends
        // as the month label. Unknown codes keep -1 and show null_string.
        int type_show = -1;
        switch (cardType) {
            case "0":
                type_show = 2;
                break;
            case "1":
                type_show = 0;
                break;
            case "2":
                type_show = 1;
                break;
        }
        switch (type_show) {
            case 0:
                helper.setText(R.id.pay_car_type, strFormat(R.string.park_lot, mContext.getResources().getString(R.string.card_type_month)));
                break;
            case 1:
                helper.setText(R.id.pay_car_type, strFormat(R.string.park_lot, mContext.getResources().getString(R.string.card_type_year)));
                break;
            case 2:
                helper.setText(R.id.pay_car_type, strFormat(R.string.park_lot, mContext.getResources().getString(R.string.card_type_temp)));
                break;
            default:
                helper.setText(R.id.pay_car_type, strFormat(R.string.park_lot, mContext.getResources().getString(R.string.null_string)));
                break;
        }
    }


    /**
     * The varargs go straight to String.format. A placeholder in the resource with no matching
     * argument throws MissingFormatArgumentException at bind time, while extra arguments are
     * ignored.
     */
    public String strFormat(int resId, Object... params) {
        return String.format(mContext.getResources().getString(resId), params);
    }

}
