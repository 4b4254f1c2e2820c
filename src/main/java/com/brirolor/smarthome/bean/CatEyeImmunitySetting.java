package com.brirolor.smarthome.bean;

/**
 * 猫眼免打扰相关参数: whether the cat-eye keeps quiet, and from when to when ("HH:mm").
 */
public class CatEyeImmunitySetting {
    private int enable;
    private String startTime;
    private String endTime;

    @Override
    public String toString() {
        return "CatEyeImmunitySetting{" +
                "enable=" + enable +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
