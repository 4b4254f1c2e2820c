/*
 * Renders file-type history records as three rows per record: a date header (type 0), a time row
 * (type 1) and a content row (type 2), all keyed by the type stored in each HistoryRecordBean.
 * getItemType, createMViewHolder and onBindMViewHolder follow the same dispatch as the face
 * adapter. The difference is in the content row, which shows separate video and photo panels side
 * by side and hides itself when a record has no files. The list is shared by reference with
 * FileRecordFragment, which refills it and notifies the adapter. Taps are forwarded to the
 * IHistoryRecord callback.
 */
package com.brirolor.smarthome.page.historyrecord.filerecord;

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
import com.brirolor.smarthome.page.historyrecord.HistoryRecordBean;
import com.brirolor.smarthome.page.historyrecord.IHistoryRecord;
import com.brirolor.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class FileRecordAdapter extends LoadMoreRecycleAdapter<FileRecordAdapter.ViewHolder> {

    /**
     * Held by reference, so the fragment's in-place changes are seen on the next bind.
     */
    private List<HistoryRecordBean> dataList;

    private IHistoryRecord iHistoryRecord;

    public FileRecordAdapter(List<HistoryRecordBean> list, IHistoryRecord iHistoryRecord) {
        super(list, false);
        this.dataList = list;
        this.iHistoryRecord = iHistoryRecord;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0, 1 or 2.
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
            v = layoutInflater.inflate(R.layout.item_history_file_content, parent, false);
            viewHolder = new ContentViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindMViewHolder(ViewHolder holder, final int position) {
        // Reset on every bind because holders are recycled. The position captured at bind time is
        // used for the lookup when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iHistoryRecord.toRecordDetail(dataList.get(position).getCatEyeHistoryRecord());
            }
        });

        HistoryRecordBean historyRecordBean = dataList.get(position);
        // This must match getItemType for this position, or the casts below fail.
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
        // 0 gives a date header, 1 a time row, 2 a content row.
        return dataList.get(position).getType();
    }

    private void initDataView(DataViewHolder holder, HistoryRecordBean bean) {
        String date = bean.getDate();
        // Empty defaults clear recycled text when the date is missing.
        String day = "";
        String week = "";
        if (!TextUtils.isEmpty(date)) {
            day = TimeUtil.formatLastDay(date);
            week = TimeUtil.dateToWeekEEEE(TimeUtil.stringToyyyy_MM_dd(date));
        }

        holder.tvDay.setText(day);
        holder.tvWeek.setText(week);
    }

    private void initTimeView(TimeViewHolder holder, HistoryRecordBean bean) {
        String time = bean.getDate();
        // Null becomes empty so a reused holder does not show the previous time.
        holder.tvTime.setText(time == null ? "" : time);
    }

    private void initContentView(ContentViewHolder holder, HistoryRecordBean bean) {
        List<CatEyeFile> CatEyeFileList = bean.getFileList();

        if (CatEyeFileList == null || CatEyeFileList.size() == 0) {
            // Only the content view is hidden; the record's date and time rows still show.
            holder.itemView.setVisibility(View.GONE);
        } else {
            // Reset to VISIBLE because this holder may have been hidden by an earlier bind.
            holder.itemView.setVisibility(View.VISIBLE);
            List<CatEyeFile> photoList = null;
            List<CatEyeFile> videoList = null;

            // Type "0" goes to photos and "1" to videos; other codes are skipped. A list stays
            // null until its first file.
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

            // Unlike the face adapter, the video and photo panels are shown independently, so a
            // record can show both. If every file has another code, both panels hide while the row
            // stays visible.
            if (videoList == null) {
                holder.vgVideo.setVisibility(View.GONE);
            } else {
                holder.vgVideo.setVisibility(View.VISIBLE);
                // The preview is taken from the first video only.
                GlideUtil.loadVideoScreenshot(mContext, videoList.get(0).getUrl(), holder.imvVideo);
            }

            if (photoList == null) {
                holder.vgPhoto.setVisibility(View.GONE);
            } else {
                holder.vgPhoto.setVisibility(View.VISIBLE);
                // The first photo is previewed and the badge gives the total, so two photo files
                // show "2".
                GlideUtil.loadPic(mContext, photoList.get(0).getUrl(), holder.imvPhoto);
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
     * Shared base so a single type parameter covers all three holders.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DataViewHolder extends FileRecordAdapter.ViewHolder {

        TextView tvDay;
        TextView tvWeek;

        public DataViewHolder(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            tvWeek = (TextView) itemView.findViewById(R.id.tvWeek);
        }
    }

    class TimeViewHolder extends FileRecordAdapter.ViewHolder {

        TextView tvTime;

        public TimeViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }


    /**
     * Content row with one video panel and one photo panel; both previews use CENTER_CROP to fill
     * their area.
     */
    class ContentViewHolder extends FileRecordAdapter.ViewHolder {
        ViewGroup vgVideo;
        ViewGroup vgPhoto;
        ImageView imvVideo;
        ImageView imvPhoto;
        TextView tvPhotoCount;

        public ContentViewHolder(View itemView) {
            super(itemView);
            vgVideo = (ViewGroup) itemView.findViewById(R.id.vgVideo);
            vgPhoto = (ViewGroup) itemView.findViewById(R.id.vgPhoto);
            imvVideo = (ImageView) itemView.findViewById(R.id.imvVideo);
            imvPhoto = (ImageView) itemView.findViewById(R.id.imvPhoto);
            tvPhotoCount = (TextView) itemView.findViewById(R.id.tvPhotoCount);
            imvVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imvPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }


}
