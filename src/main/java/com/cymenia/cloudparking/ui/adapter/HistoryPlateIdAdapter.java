/*
 * Shows previously used plate strings as cells whose width depends on how many plates the adapter
 * holds. Each plate is split into a two-character head and the remainder for display.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.utils.StringUtils;

import java.util.List;

public class HistoryPlateIdAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HistoryPlateIdAdapter() { super(R.layout.item_history_plate_id); }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        // When fewer than 4 plates exist, each cell is the screen width divided by the count;
        // otherwise it is a quarter of the width. On a 1080-pixel screen, 3 plates give 360 each
        // and 6 plates give 270. The isEmpty check keeps the division off a zero count.
        List<String> list = getData();
        if(list != null && !list.isEmpty()) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels/4, LinearLayout.LayoutParams.MATCH_PARENT);
            int len = list.size();
            LinearLayout.LayoutParams param2 = len<4 ? new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels/len, LinearLayout.LayoutParams.MATCH_PARENT) : param;
            LinearLayout.LayoutParams param3 = len>=4 ? new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels/4, LinearLayout.LayoutParams.MATCH_PARENT) : param2;
            baseViewHolder.getView(R.id.ll_parent).setLayoutParams(param3);
        }
        String plateId = StringUtils.checkStrinNull(item).trim();
        int length = plateId.length();
        // Plates of 7 or 8 characters after trim use history_plate_id. Any other length uses
        // illegal_plateId, and Math.min keeps substring in range, so "A" splits into "A" and an
        // empty tail.
        if(length == 7 || length == 8){
            baseViewHolder.setText(R.id.item_history_plateid, strFormat(R.string.history_plate_id, plateId.substring(0, 2), plateId.substring(2, length)));
        }
        else {
            baseViewHolder.setText(R.id.item_history_plateid, strFormat(R.string.illegal_plateId, plateId.substring(0, Math.min(2, length)), plateId.substring(Math.min(2, length), length)));
        }
    }

    public String strFormat(int resId, Object... params){
        return String.format(mContext.getResources().getString(resId), params);
    }
}
