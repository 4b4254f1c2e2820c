package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * The data of an alarm push: the number of the device that raised it.
 */
public class AlarmJpushData implements Serializable {

    private String epNum;
    private String alarmType;
    private String alarmContent;

    public String getEpNum() {
        return epNum;
    }

    public void setEpNum(String epNum) {
        this.epNum = epNum;
    }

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
}
