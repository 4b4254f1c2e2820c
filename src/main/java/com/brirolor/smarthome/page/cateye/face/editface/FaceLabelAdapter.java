/*
 * Shows the names a face can be given as centred TextViews and keeps one picked position. A picked
 * row is drawn white on the theme colour, and every other row dark grey on light grey. Tapping a
 * row makes it the picked one and redraws the list. The owner reads the choice back through
 * getCurrentPosition.
 */
package com.brirolor.smarthome.page.cateye.face.editface;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.ui.loadmoreview.bean.StringItemBean;

import java.util.List;

/**
 * The names a face can be given (爸爸, 妈妈, ...); one is picked at a time.
 */
public class FaceLabelAdapter extends BaseAdapter {

    private final List<StringItemBean> labels;
    /**
     * A value that matches no row, such as -1, leaves every row unpicked until one is tapped.
     */
    private int currentPosition;

    public FaceLabelAdapter(List<StringItemBean> labels, int currentPosition) {
        this.labels = labels;
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public StringItemBean getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView, since every row this adapter makes is
        // one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 16, 0, 16);
        tv.setText(labels.get(position).getString());
        boolean selected = position == currentPosition;
        tv.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        tv.setBackgroundColor(selected ? AppGlobal.getThemeColor() : Color.LTGRAY);
        // The final position is captured at bind time, so a tap picks the row as it was last
        // bound. notifyDataSetChanged then recolours all rows, not only the old and the new pick.
        tv.setOnClickListener(v -> {
            currentPosition = position;
            notifyDataSetChanged();
        });
        return tv;
    }
}
