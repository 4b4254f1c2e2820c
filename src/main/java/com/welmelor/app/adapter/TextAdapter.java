/*
 * Supplies each string of an array as a single text row for a popup list, reusing recycled rows.
 */
package com.welmelor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 弹出列表里的一行文字
 */
public class TextAdapter extends BaseAdapter {

    private final String[] list;

    public TextAdapter(String[] list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array behaves as an empty list, so the list shows no rows.
        return list == null ? 0 : list.length;
    }

    @Override
    public String getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a reused row just has its text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_pop_text)).setText(list[position]);
        return convertView;
    }
}
