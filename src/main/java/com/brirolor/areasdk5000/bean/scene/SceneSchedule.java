/*
 * Gives one time trigger of a scene a name, an on/off flag and the days it applies to. time is
 * text and week is an int array, and neither is parsed or checked here.
 */
package com.brirolor.areasdk5000.bean.scene;

import java.io.Serializable;

/**
 * A time that triggers a scene, on the days in week.
 */
public class SceneSchedule implements Serializable {
    private String name;
    private boolean enable;
    private String time;
    private int[] week;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the array as is, not a copy.
     */
    public int[] getWeek() {
        return week;
    }

    public void setWeek(int[] week) {
        this.week = week;
    }
}
