/*
 * Renders history records as a flat list in which each record takes three consecutive rows: a date
 * header (type 0), a time row (type 1) and a content row (type 2). getItemType reads the type
 * stored in each HistoryRecordBean, createMViewHolder inflates the layout and holder for that
 * type, and onBindMViewHolder dispatches to the matching init method. The list is shared by
 * reference with the owning fragment, which clears and refills it before calling
 * notifyDataSetChanged. Tapping any row hands the record behind that row to the IHistoryRecord
 * callback.
 */
package com.brirolor.smarthome.page.historyrecord.facerecord;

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

public class FaceRecordAdapter extends LoadMoreRecycleAdapter<FaceRecordAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the fragment makes to the same list are seen on
     * the next bind.
     */
    private List<HistoryRecordBean> dataList;

    /**
     * Receives row taps; FaceRecordFragment passes itself here.
     */
    private IHistoryRecord iHistoryRecord;

    public FaceRecordAdapter(List<HistoryRecordBean> list, IHistoryRecord iHistoryRecord) {
        super(list,false);
        this.dataList = list;
        this.iHistoryRecord = iHistoryRecord;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0, 1 or 2, so bean types must stay in that range.
        ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        //这里加载视图，然后根据类型 返回不同的 VH
        View v;
        if (viewType == 0) {
            v = layoutInflater.inflate(R.layout.item_history_date, parent, false);
            viewHolder = new DataViewHolder(v);
        } else if (viewType == 1) {
            v = layoutInflater.inflate(R.layout.item_history_time, parent, false);
            viewHolder = new TimeViewHolder(v);
        } else if (viewType == 2) {
            v = layoutInflater.inflate(R.layout.item_history_call_content, parent, false);
            viewHolder = new ContentViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindMViewHolder(ViewHolder holder, final int position) {
        // A new listener is set on every bind because holders are recycled. It looks up dataList
        // when clicked, using the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iHistoryRecord.toRecordDetail(dataList.get(position).getCatEyeHistoryRecord());
            }
        });

        HistoryRecordBean historyRecordBean = dataList.get(position);
        // This must agree with getItemType for the same position, since the casts below assume the
        // holder was created for this type.
        int itemType = historyRecordBean.getType();
        //这里对数据进行绑定
        if (itemType == 0) {
            initDataView((DataViewHolder) holder, historyRecordBean);
        } else if (itemType == 1) {
            initTimeView((TimeViewHolder) holder, historyRecordBean);
        } else if (itemType == 2) {
            initContentView((ContentViewHolder) holder, historyRecordBean);
        }
    }


    /**
     * 可按照需求  重写该方法 返回不同的Item ViewType
     * 然后在 createMViewHolder 方法内 创建不同的ViewHolder
     */
    @Override
    public int getItemType(int position) {
        // Feeds createMViewHolder: 0 gives a date header, 1 a time row, 2 a content row.
        return dataList.get(position).getType();
    }

    private void initDataView(DataViewHolder holder, HistoryRecordBean bean) {
        String date = bean.getDate();
        // Empty defaults overwrite text left over from a recycled holder when the date is missing.
        String day = "";
        String week = "";
        if (!TextUtils.isEmpty(date)) {
            // The date is the first half of recordDate as split by the fragment, and it is parsed
            // here as yyyy-MM-dd for the weekday.
            day = TimeUtil.formatLastDay(date);
            week = TimeUtil.dateToWeekEEEE(TimeUtil.stringToyyyy_MM_dd(date));
        }

        holder.tvDay.setText(day);
        holder.tvWeek.setText(week);
    }

    private void initTimeView(TimeViewHolder holder, HistoryRecordBean bean) {
        String time = bean.getDate();
        // Null becomes empty so a reused holder does not keep the previous row's time.
        holder.tvTime.setText(time == null ? "" : time);
    }

    private void initContentView(ContentViewHolder holder, HistoryRecordBean bean) {
        List<CatEyeFile> CatEyeFileList = bean.getFileList();
        CatEyeHistoryRecord record = bean.getCatEyeHistoryRecord();
        // The caption is the record's account followed by a fixed suffix. The record is never null
        // here because the fragment sets it on every bean.
        String content = record.getAccount() + " 回家了";
        holder.tvContent.setText(content);

        if (CatEyeFileList == null || CatEyeFileList.size() == 0) {
            // INVISIBLE rather than GONE keeps the space the image area takes in the layout.
            holder.vgImage.setVisibility(View.INVISIBLE);
        } else {
            holder.vgImage.setVisibility(View.VISIBLE);
            List<CatEyeFile> photoList = null;
            List<CatEyeFile> videoList = null;

            // Files with type "0" are sorted into photos and type "1" into videos; other codes are
            // ignored. The lists are created lazily, so null means no file of that kind.
            for (CatEyeFile file : CatEyeFileList) {
                if (file.getType().equals("0")) {
                    if (photoList == null)
                        photoList = new ArrayList<>();
                    photoList.add(file);
                } else if (file.getType().equals("1")) {
                    if (videoList == null)
                        videoList = new ArrayList<>();
                    videoList.add(file);
                }
            }

            // This is reached when every file carries some other type code.
            if (videoList == null && photoList == null) {
                holder.vgImage.setVisibility(View.INVISIBLE);
                return;
            }

            // A video takes priority: the thumbnail is taken from the first video, the play icon
            // is shown and the count is hidden. Past the check above, photoList is non-null
            // whenever videoList is null.
            if (videoList != null && videoList.size() > 0) {
                holder.imvPlay.setVisibility(View.VISIBLE);
                holder.tvPhotoCount.setVisibility(View.GONE);
                GlideUtil.loadVideoScreenshot(mContext, videoList.get(0).getUrl(), holder.imv);
            } else {
                holder.imvPlay.setVisibility(View.GONE);
                holder.tvPhotoCount.setVisibility(View.VISIBLE);
                // The first photo is shown and the badge gives the total, so three photo files and
                // no video show "3".
                GlideUtil.loadPic(mContext, photoList.get(0).getUrl(), holder.imv);
                if (photoList.size() == 0) {
                    holder.tvPhotoCount.setVisibility(View.GONE);
                } else {
                    holder.tvPhotoCount.setVisibility(View.VISIBLE);
                    holder.tvPhotoCount.setText(String.valueOf(photoList.size()));
                }
            }

        }

    }

    /**
     * Common base so one adapter type parameter covers all three row kinds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Date header row with the day label and the weekday label.
     */
    class DataViewHolder extends FaceRecordAdapter.ViewHolder {

        TextView tvDay;
        TextView tvWeek;

        public DataViewHolder(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            tvWeek = (TextView) itemView.findViewById(R.id.tvWeek);
        }
    }

    class TimeViewHolder extends FaceRecordAdapter.ViewHolder {

        TextView tvTime;

        public TimeViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }


    /**
     * Content row with the caption, the image area, the thumbnail, the play icon and the photo
     * count badge. CENTER_CROP fills the thumbnail by cropping its overflow.
     */
    class ContentViewHolder extends FaceRecordAdapter.ViewHolder {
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
            imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }


}
