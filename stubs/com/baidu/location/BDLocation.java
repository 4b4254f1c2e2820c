/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is not served): one location fix with
 * the members the app reads. BDMaplocUtil fills it from Android's own location service.
 */
package com.baidu.location;

public class BDLocation {

    /** a fix with coordinates */
    public static final int TypeGpsLocation = 0;
    /** no fix could be had */
    public static final int TypeServerError = 1;
    /** no fix: the network failed */
    public static final int TypeNetWorkException = 2;
    /** no fix: no way of locating was allowed */
    public static final int TypeCriteriaException = 3;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private float radius;
    private String addrStr;
    private String district;
    private String street;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
