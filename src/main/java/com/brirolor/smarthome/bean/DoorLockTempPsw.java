/*
 * Carries the parameters of one temporary password and can flatten them into a pipe-delimited
 * string through toRequestBodyString; the other members are plain accessors and a toString that
 * prints every field.
 */
package com.brirolor.smarthome.bean;

/**
 * 智能门锁临时密码参数类
 */
public class DoorLockTempPsw {
    /**
     * 密码
     */
    private String tempPwd;
    /**
     * 生效起始时间
     */
    private String beginTime;
    /**
     * 生效持续时间
     */
    private int effectiveTime;
    /**
     * 生效次数
     */
    private int count;
    /**
     * 密码状态
     */
    private int status;
    /**
     * 密码长度
     */
    private int pwLength;

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getTempPwd() {
        return tempPwd;
    }

    public void setTempPwd(String tempPwd) {
        this.tempPwd = tempPwd;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPwLength() {
        return pwLength;
    }

    public void setPwLength(int pwLength) {
        this.pwLength = pwLength;
    }

    @Override
    public String toString() {
        return "DoorLockTempPsw{" +
                "tempPwd='" + tempPwd + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", effectiveTime=" + effectiveTime +
                ", count=" + count +
                ", status=" + status +
                ", pwLength=" + pwLength +
                '}';
    }
    /**
     * Joins tempPwd, beginTime, effectiveTime, count and status in that order with '|' and leaves
     * pwLength out. For example, "1234", "t0", 2, 1, 0 gives "1234|t0|2|1|0". An unset string
     * appears as "null", and a '|' inside tempPwd or beginTime is written unchanged, so it would
     * read as an extra field.
     */
    public String toRequestBodyString(){
        return tempPwd+"|"+beginTime+"|"+effectiveTime+"|"+count+"|"+status;
    }
}
