/*
 * Feeds a RecyclerView whose flat list repeats date, time and content rows, chosen by each bean's
 * type 0, 1 or 2. getItemType passes that type to createMViewHolder, which inflates the matching
 * layout and holder, and onBindMViewHolder casts the holder back by the same type to fill it.
 * Content rows build alert text from the record and show either the first video's screenshot with
 * a play icon or the first picture with the picture count. Tapping any row hands its record to the
 * IHistoryRecord callback.
 */
package com.brirolor.smarthome.page.historyrecord.alarmrecord;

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

public class AlarmRecordAdapter extends LoadMoreRecycleAdapter<AlarmRecordAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so the owning fragment's in-place clear and refill show up
     * here after notifyDataSetChanged.
     */
    private List<HistoryRecordBean> dataList;
    /**
     * Receives the record of a tapped row; the alarm fragment passes itself.
     */
    private IHistoryRecord iHistoryRecord;

    public AlarmRecordAdapter(List<HistoryRecordBean> beanList, IHistoryRecord iHistoryRecord) {
        super(beanList, false);
        this.dataList = beanList;
        this.iHistoryRecord = iHistoryRecord;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewHolder viewHolder = null;

        //日期
        if (viewType == 0) {
            View dateView = inflater.inflate(R.layout.item_history_date, parent, false);
            viewHolder = new DataViewHolder(dateView);
        }

        //时间
        else if (viewType == 1) {
            View timeView = inflater.inflate(R.layout.item_history_time, parent, false);
            viewHolder = new TimeViewHolder(timeView);
        }

        //内容
        else if (viewType == 2) {
            View contentView = inflater.inflate(R.layout.item_history_call_content, parent, false);
            viewHolder = new ContentViewHolder(contentView);
        }
        return viewHolder;
    }

    @Override
    public void onBindMViewHolder(ViewHolder holder, final int position) {

        // Every row type, including the date and time rows, opens the record it was built from,
        // since each bean carries its CatEyeHistoryRecord.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iHistoryRecord.toRecordDetail(dataList.get(position).getCatEyeHistoryRecord());
            }
        });

        HistoryRecordBean historyRecordBean = dataList.get(position);
        int type = historyRecordBean.getType();

        // The cast works because getItemType returned this same type when the holder was created,
        // so type and holder class line up.
        if (type == 0) {
            initDataView((DataViewHolder) holder, historyRecordBean);
        } else if (type == 1) {
            initTimeView((TimeViewHolder) holder, historyRecordBean);
        } else if (type == 2) {
            initContentView((ContentViewHolder) holder, historyRecordBean);
        }
    }


    /**
     * An empty date leaves both labels blank rather than passing it to TimeUtil; otherwise the day
     * label comes from formatLastDay and the weekday from the date parsed by stringToyyyy_MM_dd.
     */
    private void initDataView(DataViewHolder holder, HistoryRecordBean historyRecordBean) {
        String date = historyRecordBean.getDate();
        String day = "";
        String week = "";
        if (!TextUtils.isEmpty(date)) {
            day = TimeUtil.formatLastDay(date);
            week = TimeUtil.dateToWeekEEEE(TimeUtil.stringToyyyy_MM_dd(date));
        }
        holder.tvDay.setText(day);
        holder.tvWeek.setText(week);
    }

    private void initTimeView(TimeViewHolder holder, HistoryRecordBean historyRecordBean) {
        // For a time row the bean's date field holds the time part of the record date; null shows
        // as empty text.
        String time = historyRecordBean.getDate();
        holder.tvTime.setText(time == null ? "" : time);
    }

    private void initContentView(ContentViewHolder holder, HistoryRecordBean historyRecordBean) {

        List<CatEyeFile> catEyeFileList = historyRecordBean.getFileList();
        CatEyeHistoryRecord historyRecord = historyRecordBean.getCatEyeHistoryRecord();

        // Alert type "2" with handle "1" adds age and sex, and any sex other than "0" or "1" reads
        // as 陌生人. Alert type "1" is the low-battery text. Other alert types clear the text.
        if ("2".equals(historyRecord.getAlertType())) {
            if (historyRecord.getHandle().equals("1")) {
                String sex = "";
                if ("0".equals(historyRecord.getSex())) {
                    sex = "女子";
                } else if ("1".equals(historyRecord.getSex())) {
                    sex = "男子";
                } else {
                    sex = "陌生人";
                }
                holder.tvContent.setText(historyRecord.getAge() + " 岁" + sex + " 在家门口长时间徘徊逗留");
            } else {
                holder.tvContent.setText("有人在家门口长时间徘徊逗留");
            }
        } else if ("1".equals(historyRecord.getAlertType())) {
            holder.tvContent.setText("电量已低于20%，请及时充电");
        } else {
            holder.tvContent.setText("");
        }

        // INVISIBLE keeps the image area's space in the row, so rows with and without files keep
        // the same layout; the alert text above is already set.
        if(catEyeFileList == null || catEyeFileList.size() == 0){//文件列表为空，隐藏图片布局
            holder.vgImage.setVisibility(View.INVISIBLE);
            return;
        }

        //显示文件布局
        holder.vgImage.setVisibility(View.VISIBLE);

        List<CatEyeFile> videoList = null;
        List<CatEyeFile> picList = null;

        //遍历视频列表和图片列表
        for (CatEyeFile catEyeFile : catEyeFileList) {
            if (catEyeFile.getType().equals("0")) {
                if (picList == null) {
                    picList = new ArrayList<>();
                }
                picList.add(catEyeFile);
            } else if (catEyeFile.getType().equals("1")) {
                if (videoList == null) {
                    videoList = new ArrayList<>();
                }
                videoList.add(catEyeFile);
            }
        }

        /**优先显示视频缩略图。*/
        //视频列表不为空，显示视频缩略图
        if (videoList != null && videoList.size() > 0) {
            //设置播放按钮可见
            holder.imvPlay.setVisibility(View.VISIBLE);
            // The count only applies to pictures, so it is hidden whenever a video is shown; e.g.
            // two pictures and one video show the video screenshot with no count.
            holder.tvPhotoCount.setVisibility(View.GONE);
            //根据视频地址显示视频截图
            GlideUtil.loadVideoScreenshot(mContext, videoList.get(0).getUrl(), holder.imv);
        } else {
            // Files exist but none has type "0" or "1", so there is nothing to show and the area
            // is hidden as in the empty case.
            if (picList == null) {
                holder.vgImage.setVisibility(View.INVISIBLE);
                return;
            }
            //隐藏播放按钮
            holder.imvPlay.setVisibility(View.GONE);

            holder.tvPhotoCount.setVisibility(View.VISIBLE);
            // Only the first picture is loaded; e.g. three pictures show picture one with the
            // count 3.
            GlideUtil.loadPic(mContext, picList.get(0).getUrl(), holder.imv);
            //显示图片张数
            if (picList.size() == 0) {
                holder.tvPhotoCount.setVisibility(View.GONE);
            } else {
                holder.tvPhotoCount.setVisibility(View.VISIBLE);
                holder.tvPhotoCount.setText(String.valueOf(picList.size()));
            }
        }
    }

    @Override
    public int getItemType(int position) {
        // The type is 0, 1 or 2 as set by the fragment, and it also selects the holder class in
        // createMViewHolder.
        return dataList.get(position).getType();
    }

    /**
     * 视图高速缓存标记类
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 视图高速缓存标记类
     */
    class DataViewHolder extends ViewHolder {
        TextView tvDay;
        TextView tvWeek;

        public DataViewHolder(View itemView) {
            super(itemView);

            tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            tvWeek = (TextView) itemView.findViewById(R.id.tvWeek);
        }
    }

    /**
     * 视图高速缓存标记类
     */
    class TimeViewHolder extends ViewHolder {
        TextView tvTime;

        public TimeViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * 视图高速缓存标记类
     */
    class ContentViewHolder extends ViewHolder {
        TextView tvContent;
        ViewGroup vgImage;
        ImageView imv;
        ImageView imvPlay;
        TextView tvPhotoCount;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            vgImage = (ViewGroup) itemView.findViewById(R.id.vgImage);
            imv = (ImageView) itemView.findViewById(R.id.imv);
            imvPlay = (ImageView) itemView.findViewById(R.id.imvPlay);
            tvPhotoCount = (TextView) itemView.findViewById(R.id.tvPhotoCount);

            // CENTER_CROP fills the thumbnail frame from screenshots and pictures of any aspect
            // ratio by cropping the edges.
            imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
