/*
 * Binds a list of cat-eye faces to RecyclerView rows, each showing the face's nick name and its
 * photo, which GlideUtil loads by URL. The list is held by reference, so the owner changes it and
 * then notifies the adapter. A tap on a row passes that row's current adapter position to
 * ICatEyeList.onEdit, which opens that face for editing.
 */
package com.brirolor.smarthome.page.cateye.cateyefacelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeFace;
import com.brirolor.util.GlideUtil;

import java.util.List;

/**
 * The faces that a cat-eye knows: photo and name; a tapped row goes to ICatEyeList to edit.
 */
public class CatEyeFaceListAdapter extends RecyclerView.Adapter<CatEyeFaceListAdapter.ViewHolder> {

    /**
     * Assigned, not copied: rows show whatever the caller has put in this list by the time it
     * notifies.
     */
    private final List<CatEyeFace> mData;
    private final ICatEyeList mCatEyeList;

    public CatEyeFaceListAdapter(List<CatEyeFace> data, ICatEyeList catEyeList) {
        this.mData = data;
        this.mCatEyeList = catEyeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cat_eye_face, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CatEyeFace face = mData.get(position);
        holder.tvName.setText(face.getNickName());
        GlideUtil.loadPic(holder.itemView.getContext(), face.getFileURL(), holder.imvFace);
        // The position is read with getAdapterPosition when the row is tapped, not taken as the
        // position it was bound at. A row that has moved since binding therefore still edits the
        // right face.
        holder.itemView.setOnClickListener(v -> mCatEyeList.onEdit(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imvFace;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            imvFace = itemView.findViewById(R.id.imvFace);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
