/*
 * Shows a list of DefaultCommunity items as grid cells, each displaying the item's name. The first
 * position is drawn with a blue rounded background and white text, and its name view is made
 * non-clickable. A tap on any cell goes to the listener set through setOnCommunityClickListener.
 * Each view holder keeps the name view's original background, text colors and clickable flag, so a
 * recycled cell that was last drawn as position 0 can be put back to its normal look.
 */
package com.brirolor.ucloud.communitypicker.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.global.entity.DefaultCommunity;
import com.brirolor.ucloud.communitypicker.R;

import java.util.List;

public class HistoryCommunityAdapter extends BaseAdapter {

    private Context mContext;
    private List<DefaultCommunity> data;
    private OnCommunityClickListener onCommunityClickListener;

    public HistoryCommunityAdapter(Context mContext, List<DefaultCommunity> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public interface OnCommunityClickListener{
        public void onCommunityClick(DefaultCommunity item);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row when there is no data.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list; an index outside the list throws from List.get.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryCommunityViewHolder communityViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_community, parent, false);
            communityViewHolder = new HistoryCommunityViewHolder();
            communityViewHolder.name = (TextView) convertView.findViewById(R.id.tv_community_name);
            // These defaults are read right after inflation, before any position-0 styling is
            // applied, so they hold the layout's own look. Without them, a cell first drawn at
            // position 0 and later reused for position 3 would keep the blue background and white
            // text.
            communityViewHolder.defaultBackground = communityViewHolder.name.getBackground();
            communityViewHolder.defaultTextColors = communityViewHolder.name.getTextColors();
            communityViewHolder.defaultClickable = communityViewHolder.name.isClickable();
            convertView.setTag(communityViewHolder);
        } else {
            communityViewHolder = (HistoryCommunityViewHolder) convertView.getTag();
        }
        // The holder comes either from a fresh inflation or from the recycled view's tag, so every
        // bind finds the same TextView.
        communityViewHolder.name.setText(data.get(position).getName());
        if (position == 0) {
            communityViewHolder.name.setClickable(false);
            communityViewHolder.name.setBackground(mContext.getResources().getDrawable(R.drawable.shape_blue_radius_5));
            communityViewHolder.name.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            communityViewHolder.name.setClickable(communityViewHolder.defaultClickable);
            communityViewHolder.name.setBackground(communityViewHolder.defaultBackground);
            communityViewHolder.name.setTextColor(communityViewHolder.defaultTextColors);
        }

        // A new listener is attached on every bind and replaces the old one, so a recycled view
        // reports its current position and not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommunityClickListener != null) {
                    // The listener field is read when the click happens, so a listener set after
                    // binding still gets clicks.
                    onCommunityClickListener.onCommunityClick(data.get(position));
                }
            }
        });

        return convertView;
    }

    public void setOnCommunityClickListener(OnCommunityClickListener l) {
        onCommunityClickListener = l;
    }

    /**
     * Holds the cell's name view and the values needed to undo the position-0 highlight.
     */
    public static class HistoryCommunityViewHolder {
        TextView name;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
        boolean defaultClickable;
    }
}
