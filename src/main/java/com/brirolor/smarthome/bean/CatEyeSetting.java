/*
 * Groups an alarm setting and an immunity setting into one object; both references start as null
 * and change only through their setters.
 */
package com.brirolor.smarthome.bean;

/**
 * 猫眼设置相关
 */
public class CatEyeSetting {
    private CatEyeAlarmSetting alarm;
    private CatEyeImmunitySetting immunity;

    public CatEyeAlarmSetting getAlarm() {
        return alarm;
    }

    public void setAlarm(CatEyeAlarmSetting alarm) {
        this.alarm = alarm;
    }

    public CatEyeImmunitySetting getImmunity() {
        return immunity;
    }

    public void setImmunity(CatEyeImmunitySetting immunity) {
        this.immunity = immunity;
    }

    @Override
    public String toString() {
        // Concatenation prints an unset part as "null"; a set alarm part prints through its own
        // toString.
        return "CatEyeSetting{" +
                "alarm=" + alarm +
                ", immunity=" + immunity +
                '}';
    }
}
