/*
 * Holds one alarm message, with its type, content and creation time all kept as unparsed strings.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * An alarm message of a device.
 */
public class SmartWarnMsg implements Serializable {

    private String alarmType;
    private String alarmContent;
    /**
     * The creation time as received. Nothing here converts it to a date.
     */
    private String ceateTime;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public String getCeateTime() {
        return ceateTime;
    }

    public void setCeateTime(String ceateTime) {
        this.ceateTime = ceateTime;
    }
}
