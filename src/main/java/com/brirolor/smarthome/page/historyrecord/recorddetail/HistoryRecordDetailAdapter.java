/*
 * Binds a record's files to thumbnails. A video's thumbnail is a frame loaded by
 * GlideUtil.loadVideoScreenshot and carries a play mark, and any other type is loaded as a
 * picture. One position is kept as picked. selectItem sets it, redraws every row so only that row
 * looks selected, and passes the file to playVideo for type "1" or to playPhoto for anything else,
 * including a null type.
 */
package com.brirolor.smarthome.page.historyrecord.recorddetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirolor.util.GlideUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeFile;

import java.util.List;

/**
 * The files of a cat-eye record (type "0" a photo, "1" a video). The picked file is marked and
 * handed to IHistoryRecordDetail to show.
 */
public class HistoryRecordDetailAdapter extends RecyclerView.Adapter<HistoryRecordDetailAdapter.ViewHolder> {

    private final List<CatEyeFile> mData;
    private final IHistoryRecordDetail mDetail;
    /**
     * -1 means nothing is picked, so no row is drawn selected until selectItem runs. The owner can
     * call selectItem directly to show a file at once.
     */
    private int selected = -1;

    public HistoryRecordDetailAdapter(List<CatEyeFile> data, IHistoryRecordDetail detail) {
        this.mData = data;
        this.mDetail = detail;
    }

    /**
     * Marks the file at position and shows it.
     */
    public void selectItem(int position) {
        selected = position;
        notifyDataSetChanged();
        // position must lie within the list, since get throws otherwise.
        CatEyeFile file = mData.get(position);
        if ("1".equals(file.getType())) {
            mDetail.playVideo(file);
        } else {
            mDetail.playPhoto(file);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_record_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CatEyeFile file = mData.get(position);
        if ("1".equals(file.getType())) {
            GlideUtil.loadVideoScreenshot(holder.itemView.getContext(), file.getUrl(), holder.imvThumb);
        } else {
            GlideUtil.loadPic(holder.itemView.getContext(), file.getUrl(), holder.imvThumb);
        }
        // The play mark follows the same type test as the thumbnail loader, so a recycled row
        // loses the mark when rebound to a photo.
        holder.imvVideo.setVisibility("1".equals(file.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == selected);
        // The position is read when the row is tapped, so a row that has moved since binding still
        // picks the right file.
        holder.itemView.setOnClickListener(v -> selectItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imvThumb, imvVideo;

        ViewHolder(View itemView) {
            super(itemView);
            imvThumb = itemView.findViewById(R.id.imvThumb);
            imvVideo = itemView.findViewById(R.id.imvVideo);
        }
    }
}
