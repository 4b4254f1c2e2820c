/*
 * Carries one lot from the server's list results to the pages. As a Parcelable it can also travel
 * inside an Intent extra to another page. It has getters only, and its one constructor reads a
 * Parcel. writeToParcel writes the same ten fields in the same order, which is what lets CREATOR
 * rebuild an equal object.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parking lot as the map and lists show it: where it is, and its fixed and temporary places in
 * total and free now.
 */
public class ParkingLotView implements Parcelable {

    private String ID;
    private String name;
    private String address;
    private String tel;
    /**
     * The coordinates are strings, not numbers, so a map caller has to parse lat and lng itself.
     */
    private String lat;
    private String lng;
    private int totalFixed;
    private int totalTemp;
    private int nowTotalFixed;
    private int nowTotalTemp;

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getTotalFixed() {
        return totalFixed;
    }

    public int getTotalTemp() {
        return totalTemp;
    }

    public int getNowTotalFixed() {
        return nowTotalFixed;
    }

    public int getNowTotalTemp() {
        return nowTotalTemp;
    }

    /**
     * The reads must follow writeToParcel's order exactly: six strings, then four ints. A new
     * field must go at the same position in both methods, or every later value lands in the wrong
     * field.
     */
    protected ParkingLotView(Parcel in) {
        ID = in.readString();
        name = in.readString();
        address = in.readString();
        tel = in.readString();
        lat = in.readString();
        lng = in.readString();
        totalFixed = in.readInt();
        totalTemp = in.readInt();
        nowTotalFixed = in.readInt();
        nowTotalTemp = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(tel);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeInt(totalFixed);
        dest.writeInt(totalTemp);
        dest.writeInt(nowTotalFixed);
        dest.writeInt(nowTotalTemp);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<ParkingLotView> CREATOR = new Creator<ParkingLotView>() {
        @Override
        public ParkingLotView createFromParcel(Parcel in) {
            return new ParkingLotView(in);
        }

        @Override
        public ParkingLotView[] newArray(int size) {
            // Called by Parcel when it reads arrays; every element starts as null.
            return new ParkingLotView[size];
        }
    };
}
