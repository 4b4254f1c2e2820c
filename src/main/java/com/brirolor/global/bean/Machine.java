/*
 * Holds one device record as plain mutable fields, marked in groups as V3, V4 and V5, each read
 * and written through its own getter and setter. Implementing Serializable lets a whole record
 * travel in an Intent extra or Bundle, and MachineData wraps one record with a type string.
 */
package com.brirolor.global.bean;

import java.io.Serializable;

public class Machine implements Serializable {
    /**
     * The selection state lives in the record itself, so it is serialized and printed along with
     * the device data.
     */
    private boolean isSelected;
    private String machineType; // 门口机类型
    private String id;          // 设备ID
    private String deviceName;  // 设备名称

    /**
     * own_flag and currentUse are held as raw Strings; nothing here parses them, so callers
     * compare the text.
     */
    private String own_flag;    // 表示是否为当前登录用户创建的设备
    private String currentUse;  // 表示当前使用者手机号码

    private String areaIP;

    /** V4 **/
    private String deviceNum;   // 设备序列号
    private String deviceCode;  // 设备号
    private String devicePwd;   // 设备口令

    /** V5 **/
    private int deviceType;     // 设备类型
    private String account;
    private String token;
    private String roomId;
    /**
     * online is a String, not a boolean, and is stored as given.
     */
    private String online;      // 设备连接状态

    /** V3 **/
    private String deviceId;
    /**
     * Its accessors are getuId and setuId, keeping the lowercase u.
     */
    private String uId;
    private String userName;

    /**
     * The getter isSelected with the setter setSelected gives the bean property name selected, not
     * isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns 0 when never set, since deviceType is a primitive int; in that case the String
     * getters return null and isSelected gives false.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getAreaIP() {
        return areaIP;
    }

    public void setAreaIP(String areaIP) {
        this.areaIP = areaIP;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public String getId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getOnline() {
        return online;
    }

    public String getuId() {
        return uId;
    }

    public String getUserName() {
        return userName;
    }

    public String getOwn_flag() {
        return own_flag;
    }

    public void setOwn_flag(String own_flag) {
        this.own_flag = own_flag;
    }

    public String getCurrentUse() {
        return currentUse;
    }

    public void setCurrentUse(String currentUse) {
        this.currentUse = currentUse;
    }

    /**
     * Strings are printed in single quotes while the boolean and int are printed bare, so an unset
     * id prints as id='null' and an unset deviceType as deviceType=0.
     */
    @Override
    public String toString() {
        return "Machine{" +
                "isSelected=" + isSelected +
                ", machineType='" + machineType + '\'' +
                ", id='" + id + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", own_flag='" + own_flag + '\'' +
                ", currentUse='" + currentUse + '\'' +
                ", areaIP='" + areaIP + '\'' +
                ", deviceNum='" + deviceNum + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", devicePwd='" + devicePwd + '\'' +
                ", deviceType=" + deviceType +
                ", account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", roomId='" + roomId + '\'' +
                ", online='" + online + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", uId='" + uId + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
