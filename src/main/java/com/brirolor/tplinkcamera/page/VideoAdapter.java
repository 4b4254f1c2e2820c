/*
 * Lists SD card search results as plain text rows. The adapter keeps its own copy of the results,
 * which update() refills. Each row shows the clip's start and end times formatted from seconds. A
 * tap passes the row's current adapter position to the listener, which indexes into whatever list
 * the caller holds.
 */
package com.brirolor.tplinkcamera.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tplink.vmscloudsdk.bean.VMSSDKSearchVideoResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The clips found on the camera's SD card, one row each with its start and end time; a tapped row
 * is handed to OnItemClickListener by position.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void callback(int position);
    }

    private final Context mContext;
    /**
     * The adapter's own list, filled by copying, so later changes to the caller's list show only
     * after update().
     */
    private final List<VMSSDKSearchVideoResult> mVideos = new ArrayList<>();
    private final OnItemClickListener mListener;

    public VideoAdapter(Context context, List<VMSSDKSearchVideoResult> videos, OnItemClickListener listener) {
        mContext = context;
        // videos must not be null, since ArrayList.addAll throws on null.
        mVideos.addAll(videos);
        mListener = listener;
    }

    public void update(List<VMSSDKSearchVideoResult> videos) {
        mVideos.clear();
        mVideos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // 12dp on every side, scaled by screen density.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        VMSSDKSearchVideoResult video = mVideos.get(position);
        // A new formatter on each bind, using the default time zone. The times are seconds
        // multiplied by 1000 for Date; e.g. a start of 3661 shows as 01:01:01 on a phone set to
        // UTC, and the date is not shown.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        ((TextView) holder.itemView).setText(format.format(new Date(video.getStartTime() * 1000))
                + " - " + format.format(new Date(video.getEndTime() * 1000)));
        // The position is read when tapped, not when bound, so it stays right after rows move.
        holder.itemView.setOnClickListener(v -> mListener.callback(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }
}
