/*
 * Binds capture photo records to rows. The record's time string is parsed to milliseconds and
 * turned into a day label, a weekday and an hour-minute time. The row's dot is red when the day
 * label is 今天 and black otherwise, and the photo is loaded into a SimpleDraweeView. Long presses
 * and photo taps are handed to the ICaptureListener given at construction. The list is the
 * caller's own, shared with the fragment that fills it.
 */
package com.brirolor.smarthome.page.inforecord.captureinfo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.bean.CaptureRecord;
import com.brirolor.smarthome.R;

import java.util.Date;
import java.util.List;

public class CaptureInfoAdapter extends LoadMoreRecycleAdapter<CaptureInfoAdapter.Holder> {

    private final String TAG = this.getClass().getSimpleName();

    private Context context;
    private List<CaptureRecord> captureMsgList;
    /**
     * Receives this adapter's long-press and photo-tap events; CaptureRecordFragment passes itself
     * here.
     */
    ICaptureListener listener;

    public CaptureInfoAdapter(Context context, List<CaptureRecord> dataList, ICaptureListener iListener, boolean isShowBottomView) {
        super(dataList, isShowBottomView);
        this.captureMsgList = dataList;
        this.listener = iListener;
        this.context = context;
    }

    @Override
    public Holder createMViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_capture_record, parent, false);
        return new Holder(convertView);
    }


    @Override
    public void onBindMViewHolder(Holder holder, final int position) {

        final CaptureRecord mCapturePhotoRecord = captureMsgList.get(position);
        // Stays 0 when the time string is empty or TimeUtil returns null for it. Both the date
        // text and the time text below test for this value.
        long startTime = 0;
        if (!TextUtils.isEmpty(mCapturePhotoRecord.getRecordTime())){
            final Date date = TimeUtil.stringToyyyy_MM_dd_HH_mm_ss(mCapturePhotoRecord.getRecordTime());
            if (date != null){
                startTime = date.getTime();
            }
        }

        // no valid record time: leave the date text empty
        final String dateCodeStr = startTime == 0 ? "" : TimeUtil.longToyyMMdd(startTime);
        final String formatLastDay = TimeUtil.formatLastDay(dateCodeStr);   //格式如今天,昨天
        String week = TimeUtil.dateyy_MM_ddToEEEE(TimeUtil.stringToyy_MM_dd(dateCodeStr));      //返回 星期X
        String picUrl = mCapturePhotoRecord.getUrl();
        holder.tv_cameraName.setText(mCapturePhotoRecord.getDeviceName());
        String timeStr = startTime == 0 ? "" : TimeUtil.longToHHMM(startTime);//转换成时分时间格式
        holder.tv_time.setText(timeStr);
        holder.tv_commonDay.setText(week);

        // The dot is reset to black before the today check because a recycled holder may still
        // show a previous row's red dot.
        holder.imv_point.setImageResource(R.drawable.black_point);
        holder.tv_date.setText(formatLastDay);
        if ("今天".equals(formatLastDay)) {
            holder.imv_point.setImageResource(R.drawable.red_point);
        }
        if (picUrl != null) {
            Log.d(TAG, "onBindMViewHolder: here00 \\/");
            Log.d(TAG, "onBindMViewHolder: here01 " + picUrl);
            picUrl = picUrl.replace("\\/", "/");
            Log.d(TAG, "onBindMViewHolder: here02 " + picUrl);
            holder.dv_photo_small.setImageURI(picUrl);
        } else {
            // Setting a null Uri clears whatever image the recycled holder showed for an earlier
            // row.
            holder.dv_photo_small.setImageURI((Uri) null);
        }

        // The listener is replaced on every bind, so a long press always refers to the record now
        // shown. Returning true consumes the event.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.deleteCaptureRecord(mCapturePhotoRecord);
                return true;
            }
        });

        // picUrl is reassigned above, so this effectively final copy is what the anonymous click
        // listener is allowed to capture.
        String finalPhotoUrl = picUrl;
        holder.dv_photo_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showEnlargePic(position, finalPhotoUrl);
            }
        });

    }

    @Override
    public int getItemType(int position) {
        // One view type for every row.
        return 0;
    }


    class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_commonDay = (TextView) itemView.findViewById(R.id.tv_commonDay);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_cameraName = (TextView) itemView.findViewById(R.id.tv_cameraName);
            imv_point = (ImageView) itemView.findViewById(R.id.imv_point);
            dv_photo_small = (SimpleDraweeView) itemView.findViewById(R.id.imv_photo_small);
        }

        private TextView tv_date;
        private TextView tv_commonDay;
        private TextView tv_time;
        private TextView tv_cameraName;
        private ImageView imv_point;
        private SimpleDraweeView dv_photo_small;
    }


}
