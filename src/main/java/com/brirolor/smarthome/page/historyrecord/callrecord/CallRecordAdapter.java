/*
 * Renders a cat-eye call history as a flat list of three row kinds (a date header, a time line and
 * a content card) chosen by each HistoryRecordBean's type code 0, 1 or 2. getItemType returns that
 * code, createMViewHolder inflates the matching layout and holder, and onBindMViewHolder casts the
 * holder back and fills it. Every row carries its CatEyeHistoryRecord, so tapping any of a
 * record's three rows hands that same record to IHistoryRecord.toRecordDetail. The list is owned
 * by CallRecordFragment, which refills it and calls notifyDataSetChanged.
 */
package com.brirolor.smarthome.page.historyrecord.callrecord;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeFile;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;
import com.brirolor.smarthome.page.historyrecord.HistoryRecordBean;
import com.brirolor.smarthome.page.historyrecord.IHistoryRecord;
import com.brirolor.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 对讲记录
 */
public class CallRecordAdapter extends LoadMoreRecycleAdapter<CallRecordAdapter.ViewHolder> {

    /**
     * Same list instance the fragment clears and refills; the adapter never copies it, so its
     * contents change under it between notifications.
     */
    private List<HistoryRecordBean> dataList;
    private IHistoryRecord iHistoryRecord;

    public CallRecordAdapter(List<HistoryRecordBean> dataList, IHistoryRecord iHistoryRecord) {
        super(dataList, false);
        this.dataList = dataList;
        this.iHistoryRecord = iHistoryRecord;
    }

    /**
     * Maps view types to layouts: 0 date header, 1 time line, 2 content card. Any other type
     * leaves the holder null, so beans must only carry these three codes.
     */
    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int type) {
        ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (type == 0) {
            View view = inflater.inflate(R.layout.item_history_date, parent, false);
            viewHolder = new DataViewHolder(view);
        }else if(type == 1){
            View view = inflater.inflate(R.layout.item_history_time, parent, false);
            viewHolder = new TimeViewHolder(view);
        }else if(type == 2){
            View view = inflater.inflate(R.layout.item_history_call_content, parent, false);
            viewHolder = new ContentViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindMViewHolder(final ViewHolder holder, final int position) {
        // The listener captures the bound position, so a click opens the record that sat at that
        // index when the row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iHistoryRecord.toRecordDetail(dataList.get(position).getCatEyeHistoryRecord());
            }
        });
        HistoryRecordBean bean = dataList.get(position);
        int type = bean.getType();
        // The casts hold because getItemType returns the same bean type that chose the holder
        // class in createMViewHolder.
        if(type == 0){
            initDataView((DataViewHolder) holder,bean);
        }else if(type == 1){
            initTimeView((TimeViewHolder) holder,bean);
        }else if(type == 2){
            initContentView((ContentViewHolder) holder,bean);
        }
    }

    /**
     * 日期界面
     */
    private void initDataView(DataViewHolder holder,HistoryRecordBean bean){
        String time = "";
        String week = "";
        // Date rows hold only the day part of the record date; an empty or null day leaves both
        // the day and weekday text blank instead of calling the TimeUtil parsers.
        String date = bean.getDate();
        if(!TextUtils.isEmpty(date)){
            time = TimeUtil.formatLastDay(date);
            week = TimeUtil.dateToWeekEEEE(TimeUtil.stringToyyyy_MM_dd(date));
        }
        holder.tvDay.setText(time);
        holder.tvWeek.setText(week);
    }

    /**
     * 时间界面
     */
    private void initTimeView(TimeViewHolder holder,HistoryRecordBean bean){
        String time = bean.getDate();
        // Null becomes empty so a recycled row does not keep an older time.
        String noNullTime = time == null?"":time;
        holder.tvTime.setText(noNullTime);

    }

    /**
     * 内容和图片界面
     */
    private void initContentView(final ContentViewHolder holder,HistoryRecordBean bean){
        List<CatEyeFile> fileList = bean.getFileList();
        CatEyeHistoryRecord catEyeHistoryRecord = bean.getCatEyeHistoryRecord();
        // Handle "1" gets a duration in its text; any other handle value gets the unanswered
        // wording.
        if ("1".equals(catEyeHistoryRecord.getHandle())) {

            // recordLen is a string count of seconds and is parsed with Integer.parseInt.
            int len = Integer.parseInt(catEyeHistoryRecord.getRecordLen());

            String second = "";
            String minute = "";
            // Over one minute shows minutes then seconds: 125 gives 125/60 = 2 and 125%60 = 5, so
            // "2分5秒". Exactly 60 is not above 60 and shows "60秒".
            if (len > 60) {
                second = len % 60 + "秒";
                minute = len / 60 + "分";
                second = minute + second;
            } else {
                second = catEyeHistoryRecord.getRecordLen() + "秒";
            }

            // Call type "1" writes the outgoing form and "0" the incoming form; any other value
            // leaves tvContent as it was, so a recycled holder keeps its previous text.
            if ("1".equals(catEyeHistoryRecord.getCallType())) {

                holder.tvContent.setText("呼出 " + catEyeHistoryRecord.getAccount() + ",通话" + second);

            } else if ("0".equals(catEyeHistoryRecord.getCallType())) {

                holder.tvContent.setText(catEyeHistoryRecord.getAccount() + " 呼入，通话" + second);
            }

        } else {

            if ("1".equals(catEyeHistoryRecord.getCallType())) {
                holder.tvContent.setText("呼出 " + catEyeHistoryRecord.getAccount() + ",未接听");
            } else if ("0".equals(catEyeHistoryRecord.getCallType())) {
                holder.tvContent.setText(catEyeHistoryRecord.getAccount() + " 呼入,未接听");
            }

        }

        // INVISIBLE rather than GONE keeps the image area's space, so cards with and without media
        // keep the same layout.
        if ((fileList == null) || (fileList.size() == 0)) {

            holder.vgImage.setVisibility(View.INVISIBLE);

        } else {

            holder.vgImage.setVisibility(View.VISIBLE);

            List<CatEyeFile> photoList = new ArrayList<>();
            List<CatEyeFile> videoList = null;

            // Files of type "0" go to the photo list and type "1" to the video list; other types
            // are dropped. The video list stays null until its first match.
            for (CatEyeFile catEyeFile : fileList) {
                if (catEyeFile.getType().equals("0")) {
                    if (photoList == null) {
                        photoList = new ArrayList<>();
                    }
                    photoList.add(catEyeFile);
                    continue;
                }
                if (catEyeFile.getType().equals("1")) {
                    if (videoList == null) {
                        videoList = new ArrayList<>();
                    }
                    videoList.add(catEyeFile);
                }
            }

            // A video takes priority over photos: the play icon shows, the photo count hides, and
            // the first video's screenshot is loaded.
            if ((videoList != null) && (videoList.size() > 0)) {

                holder.imvPlay.setVisibility(View.VISIBLE);
                holder.tvPhotoCount.setVisibility(View.GONE);
                GlideUtil.loadVideoScreenshot(mContext, videoList.get(0).getUrl(), holder.imv);

            } else {

                holder.imvPlay.setVisibility(View.GONE);
                holder.tvPhotoCount.setVisibility(View.VISIBLE);
                // photoList is created before the loop, so it is never null here; it is empty when
                // every file was a video or an unknown type.
                if (photoList.size() == 0) {

                    holder.tvPhotoCount.setVisibility(View.GONE);

                } else {

                    GlideUtil.loadPic(mContext, photoList.get(0).getUrl(), holder.imv);
                    holder.tvPhotoCount.setVisibility(View.VISIBLE);
                    holder.tvPhotoCount.setText(String.valueOf(photoList.size()));
                }

            }

        }
    }

    /**
     * Supplies the view type from the bean so the holder class always matches the row kind.
     */
    @Override
    public int getItemType(int i) {
        return dataList.get(i).getType();
    }

    /**
     * Holds the text and media views of a content card; CENTER_CROP fills the thumbnail box with
     * either a photo or a video frame.
     */
    class ContentViewHolder extends ViewHolder{

        ImageView imv;
        ImageView imvPlay;
        ViewGroup vgImage;
        TextView tvContent;
        TextView tvPhotoCount;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
            vgImage = itemView.findViewById(R.id.vgImage);
            imv = itemView.findViewById(R.id.imv);
            imvPlay = itemView.findViewById(R.id.imvPlay);
            tvPhotoCount = itemView.findViewById(R.id.tvPhotoCount);
            imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    class TimeViewHolder extends ViewHolder {

        TextView tvTime;

        public TimeViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }

    class DataViewHolder extends ViewHolder {

        TextView tvDay;
        TextView tvWeek;

        public DataViewHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvWeek = itemView.findViewById(R.id.tvWeek);
        }
    }

    /**
     * Common base so one adapter type parameter covers all three holder classes.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
