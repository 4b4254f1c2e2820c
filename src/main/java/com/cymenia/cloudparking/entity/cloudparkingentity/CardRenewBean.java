/*
 * Carries one order for a vehicle, with its park, amounts, order number and validity period, all
 * as strings, and makes it a Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor move the thirteen fields in one fixed order, and
 * CREATOR lets the platform rebuild the object from that stream. The getters and setters only
 * store values; no amount is computed or checked here, so totals and discounts are whatever a
 * caller set.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import android.os.Parcel;
import android.os.Parcelable;

public class CardRenewBean implements Parcelable {
    private String plateId;
    private String parkId;
    private String parkName;
    private String carType;
    /**
     * payMoney, discountMoney and totalMoney are independent strings; the class does no arithmetic
     * linking them, and none is parsed as a number.
     */
    private String payMoney;
    private String orderNum;
    private String orderTime;
    private String parkAddress;
    private String discountMoney;
    private String effectieTime;
    private String expiredTime;
    private String remainingTime;
    private String totalMoney;

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getEffectieTime() {
        return effectieTime;
    }

    public void setEffectieTime(String effectieTime) {
        this.effectieTime = effectieTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    @Override
    public String toString() {
        // Uses shorter labels for three fields: payMoney prints as money, parkAddress as address
        // and discountMoney as discountPrice, so log keys do not match the getter names.
        return "CardRenewBean{" +
                "plateId='" + plateId + '\'' +
                ", parkId='" + parkId + '\'' +
                ", parkName='" + parkName + '\'' +
                ", carType='" + carType + '\'' +
                ", money='" + payMoney + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", address='" + parkAddress + '\'' +
                ", discountPrice='" + discountMoney + '\'' +
                ", effectieTime='" + effectieTime + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", remainingTime='" + remainingTime + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format; the Parcel constructor must read the same
        // thirteen strings in the same order, or values land in the wrong fields.
        dest.writeString(plateId);
        dest.writeString(parkId);
        dest.writeString(parkName);
        dest.writeString(carType);
        dest.writeString(payMoney);
        dest.writeString(orderNum);
        dest.writeString(orderTime);
        dest.writeString(parkAddress);
        dest.writeString(discountMoney);
        dest.writeString(effectieTime);
        dest.writeString(expiredTime);
        dest.writeString(remainingTime);
        dest.writeString(totalMoney);
    }

    /**
     * Leaves every field null; there is no constructor taking field values, so callers fill the
     * object through setters.
     */
    public CardRenewBean() {
    }

    /**
     * Mirrors writeToParcel exactly, plateId first and totalMoney last.
     */
    protected CardRenewBean(Parcel in) {
        plateId = in.readString();
        parkId = in.readString();
        parkName = in.readString();
        carType = in.readString();
        payMoney = in.readString();
        orderNum = in.readString();
        orderTime = in.readString();
        parkAddress = in.readString();
        discountMoney = in.readString();
        effectieTime = in.readString();
        expiredTime = in.readString();
        remainingTime = in.readString();
        totalMoney = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because only strings are written, so the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances through this exact public static field name; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<CardRenewBean> CREATOR = new Creator<CardRenewBean>() {
        @Override
        public CardRenewBean createFromParcel(Parcel in) {
            return new CardRenewBean(in);
        }

        @Override
        public CardRenewBean[] newArray(int size) {
            return new CardRenewBean[size];
        }
    };
}
