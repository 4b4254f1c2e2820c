/*
 * Serializable order item with its name, price and quantity.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 订单里的一件商品（OrderAdapter 显示）
 */
public class Product implements Serializable {

    private String name;
    /**
     * Price is kept as text, so any total needs parsing first; count is an int with no range
     * check.
     */
    private String price;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
