/*
 * Binds each purchase record to a row of six text fields through BaseQuickAdapter's convert
 * callback, filling string-resource templates with the record's values.
 */
package com.welmelor.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.SipRecordBean;

import java.util.List;

public class SipRecordAdapter extends BaseQuickAdapter<SipRecordBean, BaseViewHolder> {

    public SipRecordAdapter(int layoutResId, List<SipRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SipRecordBean item) {
        // Price goes through Double.toString, so 30 shows as "30.0" inside the sip_rmb template.
        // Pay way is always "APP" and pay type is always the alipay string, whatever the record
        // holds. Status picks pay_success or pay_fail from getIsPay.
        helper.setText(R.id.tv_total_price, String.format(mContext.getString(R.string.sip_rmb), Double.toString(item.getTotalPrice())))
                .setText(R.id.tv_sip_effective_time, String.format(mContext.getString(R.string.sip_item_vip_effective_time), Integer.toString(item.getMonth())))
                .setText(R.id.tv_pay_way, String.format(mContext.getString(R.string.sip_item_pay_way), "APP"))
                .setText(R.id.tv_pay_type, String.format(mContext.getString(R.string.sip_item_pay_type), mContext.getString(R.string.alipay)))
                .setText(R.id.tv_pay_status, item.getIsPay() ? mContext.getString(R.string.pay_success) : mContext.getString(R.string.pay_fail))
                .setText(R.id.tv_pay_date, String.format(mContext.getString(R.string.sip_item_pay_date), item.getLastModifyTime()));
    }
}
