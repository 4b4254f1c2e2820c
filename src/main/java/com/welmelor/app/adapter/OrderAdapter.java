/*
 * Backs a plain list view with an order's products, filling each row with name, count and price
 * from the given list.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.entity.Product;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

/**
 * 支付页里订单的商品：名称、数量、单价
 */
public class OrderAdapter extends BaseAdapter {

    /**
     * Kept as passed, so the rows follow whatever the caller's list holds.
     */
    private final List<Product> list;

    public OrderAdapter(List<Product> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Product getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // createCVH receives the recycled view and the row layout; the holder's convertView is
        // what this method returns.
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_order_product);
        Product product = list.get(position);
        holder.getTv(R.id.tv_product_name).setText(product.getName());
        // A count of 3 is shown as x3.
        holder.getTv(R.id.tv_product_count).setText("x" + product.getCount());
        holder.getTv(R.id.tv_product_price).setText(product.getPrice());
        return holder.convertView;
    }
}
