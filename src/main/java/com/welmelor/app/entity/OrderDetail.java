/*
 * Serializable order record: the order number plus a list of ProductLine groups, each holding its
 * own Product items, forming a two-level tree.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 订单详情：按产品线分组的商品
 */
public class OrderDetail implements Serializable {

    private String orderNo;
    /**
     * The getter hands back this same list, so edits through it change the order.
     */
    private java.util.List<ProductLine> plineOrderViewList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public java.util.List<ProductLine> getPlineOrderViewList() {
        return plineOrderViewList;
    }

    public void setPlineOrderViewList(java.util.List<ProductLine> plineOrderViewList) {
        this.plineOrderViewList = plineOrderViewList;
    }
}
