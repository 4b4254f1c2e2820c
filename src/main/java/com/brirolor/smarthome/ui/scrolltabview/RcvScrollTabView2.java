/*
 * Shows a horizontal RecyclerView of text tabs built from a string list. Callers fill it with
 * addTab or clearTab and then call notifyDataSetChange to redraw. The position field is the
 * selected tab, drawn in the theme color while the others are dark gray. setSelectedPosition
 * changes it and scrolls there, and a tap goes through the same method before telling the listener
 * the old and new index.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.app.AppGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways. A tapped tab is selected and OnTabChangeListener is told.
 */
public class RcvScrollTabView2 extends RecyclerView {

    private final List<String> tabs = new ArrayList<>();
    /**
     * Index of the selected tab; reset to 0 by clearTab and otherwise changed only by
     * setSelectedPosition, which keeps it in range.
     */
    private int position;
    private OnTabChangeListener onTabChangeListener;

    public RcvScrollTabView2(Context context) {
        this(context, null);
    }

    public RcvScrollTabView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new TabAdapter());
    }

    /**
     * Only stores the name; nothing redraws until notifyDataSetChange is called.
     */
    public void addTab(String name) {
        tabs.add(name);
    }

    public void clearTab() {
        tabs.clear();
        position = 0;
    }

    public void notifyDataSetChange() {
        getAdapter().notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Selects a tab without telling the listener, as when the pager was swiped.
     */
    public void setSelectedPosition(int position) {
        // Out-of-range values, including any index while the list is empty, are ignored and keep
        // the old selection.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        this.position = position;
        // The whole list is rebound because both the old and the new tab change color.
        getAdapter().notifyDataSetChanged();
        scrollToPosition(position);
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    private class TabAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            // Padding is 12dp on the sides and 6dp at top and bottom, scaled by screen density;
            // e.g. density 2 gives 24 and 12 pixels.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            return new ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int i) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(tabs.get(i));
            tv.setTextColor(i == position ? AppGlobal.getThemeColor() : Color.DKGRAY);
            tv.setOnClickListener(v -> {
                // from is read before setSelectedPosition overwrites position, so the listener
                // gets the previous tab.
                int from = position;
                // The holder's position is read at tap time rather than captured at bind time, so
                // it stays right if rows have moved since.
                int to = holder.getAdapterPosition();
                setSelectedPosition(to);
                // Tapping the tab that is already selected tells no one.
                if (onTabChangeListener != null && from != to) {
                    onTabChangeListener.onTabChange(from, to);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }
}
