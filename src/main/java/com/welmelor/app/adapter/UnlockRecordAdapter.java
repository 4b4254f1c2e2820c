/*
 * Binds each unlock record to a row showing the community name, equipment name and log time,
 * through BaseQuickAdapter's convert callback.
 */
package com.welmelor.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.UnlockRecordBean;

import java.util.List;

public class UnlockRecordAdapter extends BaseQuickAdapter<UnlockRecordBean, BaseViewHolder> {

    public UnlockRecordAdapter(int layoutResId, List<UnlockRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnlockRecordBean item) {
        // The values go in as returned, and the log time gets no formatting.
        helper.setText(R.id.tv_community_name, item.getCoName())
                .setText(R.id.tv_eq_name, item.getEqName())
                .setText(R.id.tv_time, item.getLogTime());

        helper.setOnClickListener(R.id.layout_unlock_record_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
