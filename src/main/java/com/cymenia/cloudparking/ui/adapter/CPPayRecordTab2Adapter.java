/*
 * Binds one valet payment record to a row of item_pay_record_valet and gives each row an
 * expandable detail section. convert fills nine text fields from the bean and maps the
 * payment-type code to a label, then installs a click handler on tv_show_details. That handler
 * flips hint_layout between visible and gone, and swaps the toggle's text and left icon to match.
 * strFormat supplies every formatted label from string resources.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetPayRecordBean;
import com.cymenia.cloudparking.utils.StringUtils;

public class CPPayRecordTab2Adapter extends BaseQuickAdapter<ValetPayRecordBean, BaseViewHolder> {


    public CPPayRecordTab2Adapter() {
        super(R.layout.item_pay_record_valet);
    }

    /**
     * helper is final so that the anonymous click listener below can capture it and reach this
     * row's views when it fires later.
     */
    @Override
    protected void convert(final BaseViewHolder helper, ValetPayRecordBean item) {
        //支付金额
        helper.setText(R.id.pay_amount, Html.fromHtml(strFormat(R.string.pay_amount, StringUtils.checkStrinNull(item.getPayMoney()))))
                //支付时间
                .setText(R.id.valet_pay_car_payTime, strFormat(R.string.pay_time, StringUtils.checkStrinNull(item.getPayTime())))
                //所在车场
                .setText(R.id.valet_pay_car_plateName, strFormat(R.string.park_lot_space, StringUtils.checkStrinNull(item.getParkName())))
                //车牌号
                .setText(R.id.valet_pay_car_plateId, strFormat(R.string.plateId_space, StringUtils.checkStrinNull(item.getPlateId())))
                //进场时间
                .setText(R.id.valet_pay_car_inTime, strFormat(R.string.in_time, StringUtils.checkStrinNull(item.getInTime())))
                //出场时间
                .setText(R.id.valet_pay_car_outTime, strFormat(R.string.out_time, StringUtils.checkStrinNull(item.getOutTime())))
                //停车时长
                .setText(R.id.valet_pay_car_atTime, strFormat(R.string.pay_record_at_time, StringUtils.checkStrinNull(item.getStopHours())))
                //收费时长
                .setText(R.id.valet_pay_car_getTime, strFormat(R.string.charging_duration_colon, StringUtils.checkStrinNull(item.getGetTime())))
                //订单号
                .setText(R.id.valet_pay_car_orderNo, strFormat(R.string.orderNo_space, StringUtils.checkStrinNull(item.getOrderNo())));

        // Same mapping as for owner records: "2" shows ali_pay, "3" shows wechat_pay and "4" shows
        // string_other. Any other code keeps -1 and shows null_string.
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
                helper.setText(R.id.valet_pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.ali_pay)));
                break;
            case 1:
                helper.setText(R.id.valet_pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.wechat_pay)));
                break;
            case 2:
                helper.setText(R.id.valet_pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.string_other)));
                break;
            default:
                helper.setText(R.id.valet_pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.null_string)));
                break;
        }

        // The listener reads the visibility of hint_layout at click time instead of keeping state
        // in a field. So the first click on a row whose hint_layout starts gone expands it, and
        // the next click collapses it.
        helper.setOnClickListener(R.id.tv_show_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout hint_Layout = (LinearLayout)helper.getView(R.id.hint_layout);
                if(hint_Layout.getVisibility() == View.GONE){
                    hint_Layout.setVisibility(View.VISIBLE);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.drop_up_icon);
                    // setCompoundDrawables draws a drawable only within its bounds, so the bounds
                    // are set to the drawable's minimum size first. With empty bounds the icon
                    // would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // The expanded state labels the toggle 收起 with drop_up_icon, and the collapsed
                    // branch restores 查看详情 with drop_down_icon.
                    helper.setText(R.id.tv_show_details, "收起");
                    ((TextView) helper.getView(R.id.tv_show_details)).setCompoundDrawables(drawable, null, null, null);
                }
                else{
                    hint_Layout.setVisibility(View.GONE);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.drop_down_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView) helper.getView(R.id.tv_show_details)).setCompoundDrawables(drawable, null, null, null);
                    helper.setText(R.id.tv_show_details, "查看详情");
                }
            }
        });
    }


    /**
     * Fills a string resource's placeholders in order with the given arguments, the same way as in
     * the owner adapter.
     */
    public String strFormat(int resId, Object... params) {
        return String.format(mContext.getResources().getString(resId), params);
    }

}
