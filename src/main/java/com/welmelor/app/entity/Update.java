/*
 * Serializable new-version record: an integer version code, display name, release note, download
 * path and a forced flag.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 应用的新版本
 */
public class Update implements Serializable {

    /**
     * An int that can be compared with the installed app's version code to tell whether this
     * release is newer, e.g. 12 against 11.
     */
    private int versionCode;
    private String versionName;
    private String note;
    private String filePath;
    /**
     * Plain flag; this class attaches no behavior to it.
     */
    private boolean forced;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }
}
