/*
 * Shows a list of BindCommunities items as grid cells, each displaying the item's name. It uses
 * the same cell layout as the history grid but gives every position the same look. A tap on a cell
 * passes that row's item to the listener set through setOnCommunityClickListener.
 */
package com.brirolor.ucloud.communitypicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.global.entity.BindCommunities;
import com.brirolor.ucloud.communitypicker.R;

import java.util.List;

public class MyCommunityAdapter extends BaseAdapter {

    private Context mContext;
    private List<BindCommunities> data;
    private OnCommunityClickListener onCommunityClickListener;

    public MyCommunityAdapter(Context mContext, List<BindCommunities> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public interface OnCommunityClickListener{
        public void onCommunityClick(BindCommunities item);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called when there is no data.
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
        MyCommunityViewHolder communityViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_community, parent, false);
            communityViewHolder = new MyCommunityViewHolder();
            communityViewHolder.name = (TextView) convertView.findViewById(R.id.tv_community_name);
            convertView.setTag(communityViewHolder);
        } else {
            communityViewHolder = (MyCommunityViewHolder) convertView.getTag();
        }
        // The name is set on every bind because a recycled view still shows the text of its
        // previous row.
        communityViewHolder.name.setText(data.get(position).getName());

        // The listener is replaced on each bind so that a recycled view passes the item at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommunityClickListener != null) {
                    // The listener field is read at click time, so it can be set or changed after
                    // the rows are bound.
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
     * Caches the name view in the cell's tag so recycled cells skip findViewById.
     */
    public static class MyCommunityViewHolder {
        TextView name;
    }
}
