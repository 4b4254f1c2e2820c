/*
 * Binds marketing floor rows: a title, a detail line shown only when present, and up to four image
 * cards. Each card image URL is the floor's getIdnName() value followed by one ViewPoses table
 * url. Taps on the four image views are registered as child clicks, so they reach whatever child
 * click listener is set on the adapter rather than being handled here.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.MarketingFloor;
import com.welmelor.app.entity.ViewPoses;

import java.util.List;

public class MarketFloorAdapter extends BaseQuickAdapter<MarketingFloor,BaseViewHolder> {

    private Context mContext;

    public MarketFloorAdapter(Context context) {
        super(R.layout.item_market_floor);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MarketingFloor item) {
        helper.setText(R.id.tv_market_floor_title,item.getTitle());
        helper.setText(R.id.tv_market_floor_second_title,item.getDetail());
        // An empty or null detail hides the second title.
        helper.setVisible(R.id.tv_market_floor_second_title,!TextUtils.isEmpty(item.getDetail()));
        List<ViewPoses> viewPosesList = item.getViewPoses();
        // Only ViewPoses indexes 0 to 3 have a case; any further entries are skipped. Cards are
        // only switched on here, never off, so with fewer than four entries the unused cards keep
        // the layout's visibility.
        for (int i=0;i<viewPosesList.size();i++){
            switch (i){
                case 0:
                    helper.setVisible(R.id.card_floor1,true);
                    // Plain concatenation: a prefix "abc/" and a table url "1.png" load
                    // "abc/1.png".
                    loadPic(mContext,item.getIdnName()+viewPosesList.get(i).getTableUrl(),R.drawable.ic_marketfloor1_load_error,
                            (ImageView) helper.getView(R.id.iv_market_floor1));
                    break;
                case 1:
                    helper.setVisible(R.id.card_floor2,true);
                    loadPic(mContext,item.getIdnName()+viewPosesList.get(i).getTableUrl(),R.drawable.ic_marketfloor2_load_error,
                            (ImageView) helper.getView(R.id.iv_market_floor2));
                    break;
                case 2:
                    helper.setVisible(R.id.card_floor3,true);
                    // Only the first card has its own placeholder drawable; cards two to four
                    // share the second one.
                    loadPic(mContext,item.getIdnName()+viewPosesList.get(i).getTableUrl(),R.drawable.ic_marketfloor2_load_error,
                            (ImageView) helper.getView(R.id.iv_market_floor3));
                    break;
                case 3:
                    helper.setVisible(R.id.card_floor4,true);
                    loadPic(mContext,item.getIdnName()+viewPosesList.get(i).getTableUrl(),R.drawable.ic_marketfloor2_load_error,
                            (ImageView) helper.getView(R.id.iv_market_floor4));
                    break;
            }
        }
        helper.setIsRecyclable(false);
        // All four image views get child clicks, including ones whose cards were never made
        // visible.
        helper.addOnClickListener(R.id.iv_market_floor1).addOnClickListener(R.id.iv_market_floor2)
                .addOnClickListener(R.id.iv_market_floor3).addOnClickListener(R.id.iv_market_floor4);
    }

    private void loadPic(Context context, String url, int defPic, ImageView imageViewPic) {
        // defPic is shown as a placeholder while the image loads.
        RequestOptions options = new RequestOptions().placeholder(defPic);
        Glide.with(context).load(url).thumbnail(0.1f).apply(options).into(imageViewPic);
        Log.i("yueqih market pic","url is:"+url);
    }
}
