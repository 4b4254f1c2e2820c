/*
 * Feeds a list of recordings into an adapter view. Each row shows the start time with a label
 * picked from the file type, the duration in seconds, and a download icon. A tap on that icon is
 * reported to the hosting activity through onNotify with the row position, so the activity handles
 * the download.
 */
package com.dratelor.cloud2play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Remote2Video;
import com.dratelor.demo.R;

import java.util.ArrayList;

public class Remote2VideoAdapter extends BaseAdapter {
	public Context mContext = null;
	public LayoutInflater inflater;
	/**
	 * Starts as an empty list; setData may replace it with null, which getCount and getItem both
	 * treat as empty.
	 */
	ArrayList<Remote2Video> videoList;

	public Remote2VideoAdapter(Context context) {
		this.videoList = new ArrayList<Remote2Video>();
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<Remote2Video> list) {
		// Keeps the caller's list by reference instead of copying its items.
		this.videoList = list;
	}

	@Override
	public int getCount() {
		if (videoList == null || videoList.size() == 0) {
			return 0;
		} else {
			return videoList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// An empty list or an out-of-range position returns a new blank Remote2Video instead of
		// throwing.
		Remote2Video video = new Remote2Video();
		if ((videoList != null && videoList.size() != 0)
				&& position < videoList.size()) {
			video = videoList.get(position);
		}
		return video;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Rows are recycled: a new view stores its ViewHolder as its tag, and a reused view takes
		// the holder back, which skips the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_file, null);
			holder = new ViewHolder();
			holder.videoDate = (TextView) convertView
					.findViewById(R.id.videodate);
			holder.videoDisk = (TextView) convertView
					.findViewById(R.id.videodisk);
			holder.videoDownLoad = (ImageView) convertView
					.findViewById(R.id.videodownload);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if ((videoList != null && videoList.size() != 0)
				&& position < videoList.size()) {
			// Each known fileType code maps to its own label suffix, and any other value gets the
			// unknown label.
			if (78 == videoList.get(position).fileType) {
				holder.videoDate.setText(this.videoList.get(position).startTime
						+ "-正常录像");
			} else if (84 == videoList.get(position).fileType) {
				holder.videoDate.setText(this.videoList.get(position).startTime
						+ "-定时录像");
			} else if (77 == videoList.get(position).fileType) {
				holder.videoDate.setText(this.videoList.get(position).startTime
						+ "-移动侦测录像");
			} else if (65 == videoList.get(position).fileType) {
				holder.videoDate.setText(this.videoList.get(position).startTime
						+ "-报警录像");
			} else if (105 == videoList.get(position).fileType) {
				holder.videoDate.setText(this.videoList.get(position).startTime
						+ "-智能视频分析录像");
			} else {
				holder.videoDate.setText(this.videoList.get(position).startTime
						+ "-未知录像");
			}
			// A duration of 30 is shown as 时长:30s.
			holder.videoDisk.setText("时长:" + videoList.get(position).duration
					+ "s");
			// The listener is set on every bind, so a recycled row reports its current position,
			// not the one it was first built for.
			holder.videoDownLoad.setOnClickListener(new View.OnClickListener() {

				// mContext must be a BaseActivity or this cast fails on tap; the activity receives
				// what 4370 with the row position as arg1.
				@Override
				public void onClick(View v) {
					((BaseActivity) mContext).onNotify(
							4370, position, 0, null);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView videoDate;
		TextView videoDisk;
		ImageView videoDownLoad;
	}

}
