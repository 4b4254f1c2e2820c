/*
 * Serializable product-line group inside an OrderDetail: a line name and its list of Product
 * items.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 订单里的一条产品线
 */
public class ProductLine implements Serializable {

    private String name;
    /**
     * The getter returns this same list object, so callers share it with the line.
     */
    private java.util.List<Product> commodityOrderViews;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.List<Product> getCommodityOrderViews() {
        return commodityOrderViews;
    }

    public void setCommodityOrderViews(java.util.List<Product> commodityOrderViews) {
        this.commodityOrderViews = commodityOrderViews;
    }
}
