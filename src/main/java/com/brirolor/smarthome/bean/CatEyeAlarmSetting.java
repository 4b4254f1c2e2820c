/*
 * Holds four integer alarm parameters as a plain mutable bean, with a getter and setter per field
 * and a toString that prints all four. It does no validation, so any int, including zero or a
 * negative value, is stored as given.
 */
package com.brirolor.smarthome.bean;

/**
 * 猫眼警报相关参数
 */
public class CatEyeAlarmSetting {
    /**
     * Each of the four fields is 0 until its setter is called, and nothing here limits its range
     * or ties it to the others.
     */
    private int detectionSensitivity;
    private int hoveringSeconds;
    private int snapFrames;
    private int videotapeSeconds;

    public int getDetectionSensitivity() {
        return detectionSensitivity;
    }

    public void setDetectionSensitivity(int detectionSensitivity) {
        this.detectionSensitivity = detectionSensitivity;
    }

    public int getHoveringSeconds() {
        return hoveringSeconds;
    }

    public void setHoveringSeconds(int hoveringSeconds) {
        this.hoveringSeconds = hoveringSeconds;
    }

    public int getSnapFrames() {
        return snapFrames;
    }

    public void setSnapFrames(int snapFrames) {
        this.snapFrames = snapFrames;
    }

    public int getVideotapeSeconds() {
        return videotapeSeconds;
    }

    public void setVideotapeSeconds(int videotapeSeconds) {
        this.videotapeSeconds = videotapeSeconds;
    }

    @Override
    public String toString() {
        return "CatEyeAlarmSetting{" +
                "detectionSensitivity=" + detectionSensitivity +
                ", hoveringSeconds=" + hoveringSeconds +
                ", snapFrames=" + snapFrames +
                ", videotapeSeconds=" + videotapeSeconds +
                '}';
    }
}
