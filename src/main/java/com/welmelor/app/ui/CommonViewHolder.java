/*
 * Holder for ListView rows. createCVH reuses the holder stored in a recycled row's tag, or
 * inflates a new row and tags it with a fresh holder. getView caches each child lookup by id, so
 * findViewById runs once per id per row.
 */
package com.welmelor.app.ui;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView 条目的 ViewHolder：没有可复用的 convertView 时按布局新建，并缓存查到的子 View
 */
public class CommonViewHolder {

    public final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public static CommonViewHolder createCVH(View convertView, ViewGroup parent, int layoutId) {
        // Because of the instanceof check, a recycled view whose tag is anything else is not
        // reused, and a fresh row is inflated instead.
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            return (CommonViewHolder) convertView.getTag();
        }
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // This cast is unchecked, so asking for the wrong view type fails with a
        // ClassCastException at the caller.
        return (T) view;
    }

    public TextView getTv(int id) {
        return getView(id);
    }

    public ImageView getIv(int id) {
        return getView(id);
    }
}
