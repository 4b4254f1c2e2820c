/*
 * Generic base for lists that show one name per row. Subclasses supply the row text through nameOf
 * and the click action through onRowClick, while this class inflates item_room_manage for every
 * row and binds it. The list given to the constructor is handed to LoadMoreRecycleAdapter and also
 * kept here for lookups by position.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;

import java.util.List;

/**
 * Rows that show one name each (rooms, scenes); a click on a row hands its item and index on.
 */
public abstract class NameRowAdapter<T> extends LoadMoreRecycleAdapter<NameRowAdapter.MHolder> {
    private final List<T> LIST;
    private final Context CONTEXT;

    /**
     * Static and package-private; tv_roomName holds whatever nameOf returns, whether the item is a
     * room or a scene.
     */
    static class MHolder extends RecyclerView.ViewHolder {
        TextView tv_roomName;

        MHolder(View itemView) {
            super(itemView);
            tv_roomName = (TextView) itemView.findViewById(R.id.tv_roomName);
        }
    }

    protected NameRowAdapter(Context context, List<T> list) {
        super(list, false);
        CONTEXT = context;
        LIST = list;
    }

    protected abstract String nameOf(T item);

    protected abstract void onRowClick(T item, int position);

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        return new MHolder(LayoutInflater.from(CONTEXT).inflate(R.layout.item_room_manage, parent, false));
    }

    @Override
    public void onBindMViewHolder(MHolder holder, final int position) {
        // The item and index are captured when the row is bound, so the index handed on is the
        // bind-time one; rows must be rebound after the list changes for it to stay current.
        final T item = LIST.get(position);
        holder.tv_roomName.setText(nameOf(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(item, position);
            }
        });
    }
}
