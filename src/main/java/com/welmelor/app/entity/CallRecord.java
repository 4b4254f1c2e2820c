/*
 * Describes one call as a row of the CALL_RECORD table. It holds the call's timing, its direction
 * and the other party, and whether it was video, answered or led to an unlock. CallRecordDao maps
 * each field to a column, storing the booleans as 0 and 1 and null strings as SQL NULL.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 一次门口机通话的记录
 */
public class CallRecord implements Serializable {

    /**
     * Null until the record is inserted; CallRecordDao then sets it to the new row id, and a null
     * id lets SQLite assign one.
     */
    private Long id;
    /**
     * Times and duration are kept as preformatted strings, so the table neither sorts nor computes
     * them as numbers.
     */
    private String startTime;
    private String endTime;
    private String duration;
    /**
     * Primitive, so it defaults to false, and its column is NOT NULL.
     */
    private boolean isCallOut;
    private String uid;
    private String client;
    private String name;
    private boolean isVideo;
    private boolean isAnswer;
    private boolean isUnlock;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Boolean getters use the getIs form, and CallRecordDao calls them by these names.
     */
    public boolean getIsCallOut() {
        return isCallOut;
    }

    public void setIsCallOut(boolean isCallOut) {
        this.isCallOut = isCallOut;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    public boolean getIsUnlock() {
        return isUnlock;
    }

    public void setIsUnlock(boolean isUnlock) {
        this.isUnlock = isUnlock;
    }
}
