/*
 * Holds the start and end of a time range as strings. Nothing here parses them or checks that the
 * start comes before the end.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * Water-meter readings asked for between two times.
 */
public class SocketWaterData implements Serializable {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
