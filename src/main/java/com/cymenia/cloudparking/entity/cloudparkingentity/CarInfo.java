/*
 * Holds one vehicle's parking state as text fields plus a lock-enabled flag, and makes it a
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor mirror each other field by field, and CREATOR is the hook the platform uses to
 * rebuild an instance from a parcel. Getters and setters only store and return values; no field is
 * parsed or checked, so any string may be null.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import android.os.Parcel;
import android.os.Parcelable;

public class CarInfo implements Parcelable {
    private String plateId;
    private String inOut;
    private String inTime;
    private String outTime;
    private String parkName;
    private String lockStatus;
    /**
     * day, hour and min are three separate strings; nothing in this class combines or validates
     * them.
     */
    private String day;
    private String hour;
    private String min;
    private String effectieTime;
    private String expiredTime;
    private String remainingTime;
    private String cardType;
    private String parkId;
    /**
     * Starts false and is not a parameter of the full constructor, so it changes only through
     * setLockCarEnable or a parcel.
     */
    private boolean isLockCarEnable = false;


    public CarInfo() {}

    /**
     * Takes the fourteen string fields in the same order the parcel format uses; isLockCarEnable
     * keeps its false default.
     */
    public CarInfo(String plateId, String inOut, String inTime, String outTime, String parkName, String lockStatus, String day, String hour, String min, String effectieTime, String expiredTime, String remainingTime, String cardType, String parkId) {
        this.plateId = plateId;
        this.inOut = inOut;
        this.inTime = inTime;
        this.outTime = outTime;
        this.parkName = parkName;
        this.lockStatus = lockStatus;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.effectieTime = effectieTime;
        this.expiredTime = expiredTime;
        this.remainingTime = remainingTime;
        this.cardType = cardType;
        this.parkId = parkId;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getInOut() {
        return inOut;
    }

    public void setInOut(String inOut) {
        this.inOut = inOut;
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

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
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

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public boolean isLockCarEnable() {
        return isLockCarEnable;
    }

    public void setLockCarEnable(boolean lockCarEnable) {
        isLockCarEnable = lockCarEnable;
    }

    @Override
    public String toString() {
        // Prints every field, including the flag; inOut appears under the key in_out.
        return "CarInfo{" +
                "plateId='" + plateId + '\'' +
                ", in_out='" + inOut + '\'' +
                ", inTime='" + inTime + '\'' +
                ", outTime='" + outTime + '\'' +
                ", parkName='" + parkName + '\'' +
                ", lockStatus='" + lockStatus + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", min='" + min + '\'' +
                ", effectieTime='" + effectieTime + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", remainingTime='" + remainingTime + '\'' +
                ", cardType='" + cardType + '\'' +
                ", parkId='" + parkId + '\'' +
                ", isLockCarEnable=" + isLockCarEnable +
                '}';
    }

    /**
     * Reads the fourteen strings and then the flag in exactly the order writeToParcel writes them;
     * a parcel carries no field names, so adding, removing or reordering a field in only one of
     * the two methods shifts every later value into the wrong field.
     */
    protected CarInfo(Parcel in) {
        plateId = in.readString();
        inOut = in.readString();
        inTime = in.readString();
        outTime = in.readString();
        parkName = in.readString();
        lockStatus = in.readString();
        day = in.readString();
        hour = in.readString();
        min = in.readString();
        effectieTime = in.readString();
        expiredTime = in.readString();
        remainingTime = in.readString();
        cardType = in.readString();
        parkId = in.readString();
        // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
        isLockCarEnable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plateId);
        dest.writeString(inOut);
        dest.writeString(inTime);
        dest.writeString(outTime);
        dest.writeString(parkName);
        dest.writeString(lockStatus);
        dest.writeString(day);
        dest.writeString(hour);
        dest.writeString(min);
        dest.writeString(effectieTime);
        dest.writeString(expiredTime);
        dest.writeString(remainingTime);
        dest.writeString(cardType);
        dest.writeString(parkId);
        // The flag goes last, as a byte, because it is the last value the Parcel constructor
        // reads; for example true is written as 1 and read back as true.
        dest.writeByte((byte) (isLockCarEnable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which fits because only strings and one
        // byte are written.
        return 0;
    }

    /**
     * Android looks for a public static field with exactly this name to rebuild objects; newArray
     * only allocates an array of nulls of the given size.
     */
    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
}
