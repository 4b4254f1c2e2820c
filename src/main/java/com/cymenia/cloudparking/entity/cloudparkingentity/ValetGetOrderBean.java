/*
 * Holds one order for a vehicle as seventeen string fields, covering times, park, charge plan,
 * order number and several money amounts, and makes it a Parcelable. The full-argument constructor
 * fills thirteen of them; the remaining four come from setters or from a parcel. writeToParcel and
 * the Parcel constructor move all seventeen in one fixed order, and CREATOR is what the platform
 * calls to rebuild an instance. Nothing is parsed or computed, so each value is whatever the
 * caller or the parcel supplied.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import android.os.Parcel;
import android.os.Parcelable;

public class ValetGetOrderBean implements Parcelable {

    private String plateId;
    private String parkId;
    private String carType;
    private String inTime;
    private String outTime;
    /**
     * atTime and getTime are kept apart from inTime and outTime; no method here relates the four
     * times.
     */
    private String atTime;
    private String getTime;
    private String payCharge;
    private String parkName;
    private String chargePlan;
    private String orderNum;
    private String orderTime;
    /**
     * discountPrice and discountMoney are two separate fields: the constructor and toString use
     * discountPrice, while discountMoney is set only through its setter or a parcel.
     */
    private String discountPrice;
    private String calculateFeeHours;
    private String totalMoney;
    private String payMoney;
    private String discountMoney;

    /**
     * calculateFeeHours is a string; this class does not compute it from inTime and outTime.
     */
    public String getCalculateFeeHours() {
        return calculateFeeHours;
    }

    public void setCalculateFeeHours(String calculateFeeHours) {
        this.calculateFeeHours = calculateFeeHours;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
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

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getAtTime() {
        return atTime;
    }

    public void setAtTime(String atTime) {
        this.atTime = atTime;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getPayCharge() {
        return payCharge;
    }

    public void setPayCharge(String payCharge) {
        this.payCharge = payCharge;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getChargePlan() {
        return chargePlan;
    }

    public void setChargePlan(String chargePlan) {
        this.chargePlan = chargePlan;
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

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    @Override
    public String toString() {
        // Prints only the thirteen constructor fields; calculateFeeHours, totalMoney, payMoney and
        // discountMoney never appear, so a log line can look complete while those four are set.
        return "ValetGetOrderBean{" +
                "plateId='" + plateId + '\'' +
                ", parkId='" + parkId + '\'' +
                ", carType='" + carType + '\'' +
                ", inTime='" + inTime + '\'' +
                ", outTime='" + outTime + '\'' +
                ", atTime='" + atTime + '\'' +
                ", getTime='" + getTime + '\'' +
                ", payCharge='" + payCharge + '\'' +
                ", parkName='" + parkName + '\'' +
                ", chargePlan='" + chargePlan + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                '}';
    }

    /**
     * Sets the first thirteen fields of the parcel format, in the same order.
     * calculateFeeHours, totalMoney, payMoney and discountMoney are filled only through their
     * setters.
     */
    public ValetGetOrderBean(String plateId, String parkId, String carType, String inTime, String outTime, String atTime, String getTime, String payCharge, String parkName, String chargePlan, String orderNum, String orderTime, String discountPrice) {
        this.plateId = plateId;
        this.parkId = parkId;
        this.carType = carType;
        this.inTime = inTime;
        this.outTime = outTime;
        this.atTime = atTime;
        this.getTime = getTime;
        this.payCharge = payCharge;
        this.parkName = parkName;
        this.chargePlan = chargePlan;
        this.orderNum = orderNum;
        this.orderTime = orderTime;
        this.discountPrice = discountPrice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel format: the thirteen constructor fields first, then the
        // four setter-only fields, and the Parcel constructor has to read them back in exactly
        // this sequence.
        dest.writeString(plateId);
        dest.writeString(parkId);
        dest.writeString(carType);
        dest.writeString(inTime);
        dest.writeString(outTime);
        dest.writeString(atTime);
        dest.writeString(getTime);
        dest.writeString(payCharge);
        dest.writeString(parkName);
        dest.writeString(chargePlan);
        dest.writeString(orderNum);
        dest.writeString(orderTime);
        dest.writeString(discountPrice);
        // The four setter-only fields travel too, so a parcel round trip keeps them even though
        // the value constructor cannot set them; for example a payMoney set before sending is read
        // back into payMoney.
        dest.writeString(calculateFeeHours);
        dest.writeString(totalMoney);
        dest.writeString(payMoney);
        dest.writeString(discountMoney);
    }

    /**
     * Reads the seventeen strings in the write order; a parcel carries no field names, so
     * inserting a field in only one of the two methods would shift every later value, putting for
     * instance totalMoney into calculateFeeHours.
     */
    protected ValetGetOrderBean(Parcel in) {
        plateId = in.readString();
        parkId = in.readString();
        carType = in.readString();
        inTime = in.readString();
        outTime = in.readString();
        atTime = in.readString();
        getTime = in.readString();
        payCharge = in.readString();
        parkName = in.readString();
        chargePlan = in.readString();
        orderNum = in.readString();
        orderTime = in.readString();
        discountPrice = in.readString();
        calculateFeeHours = in.readString();
        totalMoney = in.readString();
        payMoney = in.readString();
        discountMoney = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because only strings are written, so no file descriptors are in the parcel.
        return 0;
    }

    /**
     * The platform finds this field by its exact name to rebuild instances; newArray returns a
     * null-filled array of the given size.
     */
    public static final Creator<ValetGetOrderBean> CREATOR = new Creator<ValetGetOrderBean>() {
        @Override
        public ValetGetOrderBean createFromParcel(Parcel in) {
            return new ValetGetOrderBean(in);
        }

        @Override
        public ValetGetOrderBean[] newArray(int size) {
            return new ValetGetOrderBean[size];
        }
    };
}
