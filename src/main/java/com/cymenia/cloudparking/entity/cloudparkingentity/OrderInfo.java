/*
 * Holds one order to pay. It has no public setters, so its fields are set only by fill, which is
 * package-private, and are read back through the getters or turned by getMap into request
 * parameters. fill always records a single item whose unit fee equals the whole fee, so the fee
 * and goodsNum that getMap sends agree with each other.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An order to pay from the pay-channel page: fees in fen.
 */
public class OrderInfo {

    private String UserID;
    private String MerchantsID;
    private String ID;
    private String No;
    private String Name;
    private String OrderTime;
    private String PaymentID;
    private int Fee;
    private int SingleFee;
    private int GoodsNum;

    public String getUserID() {
        return UserID;
    }

    public String getMerchantsID() {
        return MerchantsID;
    }

    public String getID() {
        return ID;
    }

    public String getNo() {
        return No;
    }

    public String getName() {
        return Name;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public String getPaymentID() {
        return PaymentID;
    }

    public int getFee() {
        return Fee;
    }

    public int getSingleFee() {
        return SingleFee;
    }

    public int getGoodsNum() {
        return GoodsNum;
    }

    /**
     * Reachable only from this package. SingleFee copies fee and GoodsNum is fixed at 1; for
     * example, fee 500 gives Fee 500, SingleFee 500 and GoodsNum 1.
     */
    void fill(String userID, String merchantsID, String id, String no, String name, String orderTime,
              String paymentID, int fee) {
        UserID = userID;
        MerchantsID = merchantsID;
        ID = id;
        No = no;
        Name = name;
        OrderTime = orderTime;
        PaymentID = paymentID;
        Fee = fee;
        SingleFee = fee;
        GoodsNum = 1;
    }

    /**
     * The order as the pay request's parameters.
     */
    public Map<String, String> getMap() {
        // A LinkedHashMap keeps insertion order, so the parameters come out in the order they are
        // put here. SingleFee is never sent.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userId", UserID);
        map.put("merchantsId", MerchantsID);
        map.put("orderId", ID);
        map.put("orderNum", No);
        map.put("goodsName", Name);
        map.put("orderTime", OrderTime);
        map.put("paymentId", PaymentID);
        // Ints become decimal text, e.g. Fee 1250 gives "1250". A null string field above goes in
        // as a null value, because the map accepts nulls.
        map.put("fee", String.valueOf(Fee));
        map.put("goodsNum", String.valueOf(GoodsNum));
        return map;
    }

    @Override
    public String toString() {
        return "OrderInfo{No=" + No + ", Name=" + Name + ", Fee=" + Fee + "}";
    }
}
