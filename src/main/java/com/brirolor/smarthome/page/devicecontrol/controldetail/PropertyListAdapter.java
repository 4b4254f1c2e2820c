/*
 * Binds each Property of a list shared with the owning screen to one row. Each row shows a name,
 * and then either a value text or an on/off image, chosen by the property's type code. It also
 * shows an enter arrow when the property can be controlled or edited. Rows whose property is
 * neither readable nor controllable are hidden, except for the two named key properties. Taps on
 * actionable rows go back to the IPropertyControl with the row's position, which indexes the same
 * list, so the owner can look the property up directly.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.IPropertyControl;
import com.brirolor.smarthome.util.AccessUtil;
import com.brirolor.smarthome.util.DisplayUtil;

import java.util.List;

public class PropertyListAdapter extends LoadMoreRecycleAdapter<PropertyListAdapter.ViewHolder> {

    /**
     * This is the same list instance the owner passes in. The owner changes values inside it and
     * refreshes the adapter, rather than handing over a new list.
     */
    private List<Property> mData;
    private IPropertyControl mPropertyControl;

    public PropertyListAdapter(List<Property> data, IPropertyControl propertyControl) {
        super(data, false);
        this.mData = data;
        this.mPropertyControl = propertyControl;
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the single item_property layout, so one view type is enough.
        return 0;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_property, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(ViewHolder holder, int position) {
        initViews(holder, position);
        initListeners(holder, position);
    }

    private void initViews(ViewHolder holder, int position) {
        Property property = mData.get(position);

        // The row is hidden with GONE instead of being removed, so adapter positions stay equal to
        // indices into mData and the click position still matches.
        if (!AccessUtil.isReadable(property.getAccess()) && !AccessUtil.isCtrlAble(property.getAccess())
            && !property.getName().equals("keyManager")
            && !property.getName().equals("temporaryPassword")) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            // This is needed because a recycled holder may have been hidden by an earlier
            // property.
            holder.itemView.setVisibility(View.VISIBLE);
        }

        holder.tvName.setText(DisplayUtil.getDisplayName(property.getDisplay()));

        // All three optional views are reset first, and the branches below turn on only the one
        // their type needs, so stale views from a recycled row never show.
        holder.tvValue.setVisibility(View.GONE);
        holder.imvEnter.setVisibility(View.GONE);
        holder.imvSwitch.setVisibility(View.GONE);

        if (property.getType() == 1) {
            holder.imvSwitch.setVisibility(View.VISIBLE);
            // Both sides are compared as strings, so a Boolean true and a String "true" both show
            // the on image; any other value shows off.
            holder.imvSwitch.setImageResource(String.valueOf(property.getValue()).equals(String.valueOf(true)) ? R.drawable.on : R.drawable.off);
        } else if (property.getType() == 3) {
            holder.tvValue.setVisibility(View.VISIBLE);
            holder.tvValue.setText(DisplayUtil.getValueName(property, mContext));
        } else if (property.getType() == 2) {
            holder.tvValue.setVisibility(View.VISIBLE);
            // Example: value 26 with unit "℃" shows "26℃", while a null unit adds nothing.
            holder.tvValue.setText(property.getValue() + (property.getUnit() == null ? "" : property.getUnit()));
        } else if (property.getType() == 4) {
            holder.tvValue.setVisibility(View.VISIBLE);
            // These two properties stay visible even without access, but they never show their raw
            // value.
            if (property.getName().equals("temporaryPassword") || property.getName().equals("keyManager")) {
                holder.tvValue.setText("");
            } else {
                holder.tvValue.setText(String.valueOf(property.getValue()));
            }
        }

        if (property.getType() == 1) {
            holder.imvEnter.setVisibility(View.GONE);
        } else {
            // imvEnter is already GONE from the reset, so it only becomes visible here. Type 1
            // rows are toggled through the switch image and never get the arrow.
            if (AccessUtil.isCtrlAble(property.getAccess()) || AccessUtil.isEditAble(property.getAccess())) {
                holder.imvEnter.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListeners(ViewHolder holder, int position) {
        Property property = mData.get(position);
        // This uses the same access rule as the enter arrow, so a non-switch row is clickable
        // exactly when it shows the arrow; type 1 rows can be clickable without one.
        if (AccessUtil.isCtrlAble(property.getAccess()) || AccessUtil.isEditAble(property.getAccess())) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound.
                    mPropertyControl.clickPropertyItem(position);
                }
            });
        } else {
            // Clearing is required because the recycled view may still hold a listener from a
            // controllable property.
            holder.itemView.setOnClickListener(null);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvName, tvValue;
        ImageView imvEnter, imvSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            // This field hides the superclass's itemView, so holder.itemView in the adapter is the
            // child with id itemView, not the row root.
            this.itemView = itemView.findViewById(R.id.itemView);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.tvValue = itemView.findViewById(R.id.tvValue);
            this.imvEnter = itemView.findViewById(R.id.imvEnter);
            this.imvSwitch = itemView.findViewById(R.id.imvSwitch);
        }
    }
}
