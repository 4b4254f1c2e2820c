/*
 * Binds card entries: reformats the create and expiration times through TimeUtil's string-to-date
 * and date-to-string helpers, and marks a card expired when today is not within that range. It
 * then picks one of four backgrounds by position and fills the ID, short name, usage state and
 * validity texts.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirolor.code.utils.TimeUtil;
import com.welmelor.app.R;
import com.welmelor.app.entity.CardsBean;

import java.util.Date;

public class MineCardsAdapter extends BaseQuickAdapter<CardsBean, BaseViewHolder> {

    private Context mContext;

    public MineCardsAdapter(Context context) {
        super(R.layout.mine_cards_item);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CardsBean item) {
        Boolean isExpired = false;
        String timeCreate = "";
        String timeExpire = "";
        // An empty time stays "" in the validity text.
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            Date create = TimeUtil.stringToyyyy_MM_dd(item.getCreateTime());
            timeCreate = TimeUtil.dateToyyyy_MM_dd(create);
        }
        // The expiry check runs only when an expiration time exists; without one the card shows as
        // in normal use.
        if (!TextUtils.isEmpty(item.getExpirationTime())) {
            Date expire = TimeUtil.stringToyyyy_MM_dd(item.getExpirationTime());
            timeExpire = TimeUtil.dateToyyyy_MM_dd(expire);
            if (!com.zty.utils.TimeUtil.isTodayIn(timeCreate,timeExpire)) {
                isExpired = true;
            }
        }
        // Backgrounds cycle by position: position 6 gives 6 % 4 = 2, so violet. If
        // getAdapterPosition returns -1 (NO_POSITION), -1 % 4 is -1, so no case matches and the
        // background is left as it was.
        switch (helper.getAdapterPosition()%4){
            case 0:
                helper.setBackgroundRes(R.id.layout_bg,R.drawable.ic_bg_cards_blue);
                break;
            case 1:
                helper.setBackgroundRes(R.id.layout_bg,R.drawable.ic_bg_cards_green);
                break;
            case 2:
                helper.setBackgroundRes(R.id.layout_bg,R.drawable.ic_bg_cards_violet);
                break;
            case 3:
                helper.setBackgroundRes(R.id.layout_bg,R.drawable.ic_bg_cards_yellow);
                break;
        }
        // The short name is always formatted with the literal "ID"; an expired state shows in
        // red88, any other in white.
        helper.setText(R.id.tv_cardID, String.format(mContext.getResources().getString(R.string.card_unit_id),item.getNum()))
                .setText(R.id.tv_card_shortName, String.format(mContext.getResources().getString(R.string.card_unit_short_name), "ID"))
                .setText(R.id.tv_usage_state, isExpired?R.string.is_expired:R.string.normal_use)
                .setTextColor(R.id.tv_usage_state, isExpired?mContext.getResources().getColor(R.color.red88):mContext.getResources().getColor(R.color.white))
                .setText(R.id.tv_indate_time, String.format(mContext.getResources().getString(R.string.indate_time), timeCreate, timeExpire));
    }
}
