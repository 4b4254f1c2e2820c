/*
 * Serializable door-opening log entry holding coName, eqName and logTime as plain strings.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 开门记录
 */
public class UnlockRecordBean implements Serializable {

    private String coName;
    private String eqName;
    /**
     * The time stays text, so sorting or grouping by day needs parsing first.
     */
    private String logTime;

    public String getCoName() {
        return coName;
    }

    public void setCoName(String coName) {
        this.coName = coName;
    }

    public String getEqName() {
        return eqName;
    }

    public void setEqName(String eqName) {
        this.eqName = eqName;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }
}
