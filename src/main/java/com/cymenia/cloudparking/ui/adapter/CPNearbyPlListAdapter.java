/*
 * Backs a ListView of parking lots from the adapter's own list, which setItems replaces and
 * clearItems empties, each call redrawing the list; each row shows a lot's name, address and free
 * places.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lots near me or found: name, address and free places.
 */
public class CPNearbyPlListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ParkingLotView> mItems = new ArrayList<>();

    public CPNearbyPlListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given items, so later changes to the caller's list are not seen; items must not
     * be null, or addAll throws.
     */
    public void setItems(List<ParkingLotView> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ParkingLotView getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow a lot across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is only filled again; a new row is inflated against parent without
        // attaching, so it gets the list's layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cp_parking_lot, parent, false);
        }
        ParkingLotView item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_item_pl_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.txt_item_pl_addr)).setText(item.getAddress());
        ((TextView) convertView.findViewById(R.id.txt_item_pl_remain)).setText(mContext.getString(
                R.string.parkingLot_detail_remain, item.getNowTotalFixed() + item.getNowTotalTemp()));
        return convertView;
    }
}
