/*
 * Binds each MsgBean's message and time into a row of item_msg_info_tab2, the same way as the tab1
 * adapter but with its own layout and view ids.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.MsgBean;
import com.cymenia.cloudparking.utils.StringUtils;

public class CPMsgTab2Adapter extends BaseQuickAdapter<MsgBean, BaseViewHolder> {

    public CPMsgTab2Adapter() {
        super(R.layout.item_msg_info_tab2);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean item) {
        helper.setText(R.id.msg_pay_context_tab2, StringUtils.checkStrinNull(item.getMsg()))
                .setText(R.id.msg_pay_push_time_tab2, StringUtils.checkStrinNull(item.getTime()));
    }
}
