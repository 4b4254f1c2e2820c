/*
 * Binds each MsgBean's message and time into a row of item_msg_info_tab1; null fields pass through
 * checkStrinNull first.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.MsgBean;
import com.cymenia.cloudparking.utils.StringUtils;

public class CPMsgTab1Adapter extends BaseQuickAdapter<MsgBean, BaseViewHolder> {

    public CPMsgTab1Adapter() {
        super(R.layout.item_msg_info_tab1);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean item) {
        helper.setText(R.id.msg_pay_context_tab1, StringUtils.checkStrinNull(item.getMsg()))
                .setText(R.id.msg_pay_push_time_tab1, StringUtils.checkStrinNull(item.getTime()));
    }
}
