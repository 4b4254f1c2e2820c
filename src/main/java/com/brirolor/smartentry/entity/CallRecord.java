/*
 * Plain holder for one call: the door identity, start and end times, duration, and whether the
 * call was outgoing, video and answered; values are stored as given, and times and duration stay
 * strings that are never parsed here.
 */
package com.brirolor.smartentry.entity;

/**
 * 通话记录，存于 SQLiteBasics 的 CallRecord 表，每个字段一列
 */
public class CallRecord {
    private String uid;
    private String door_client;
    private String door_name;
    private String start_time;
    private String end_time;
    private String duration;
    /**
     * Booleans default to false, so a record with no flags set reads as not outgoing, not video
     * and not answered.
     */
    private boolean callOut;
    private boolean video;
    /**
     * Two getters read this flag: isAnswer() and getAnswer() return the same value, and setAnswer
     * writes it.
     */
    private boolean isAnswer;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDoor_client() {
        return door_client;
    }

    public void setDoor_client(String door_client) {
        this.door_client = door_client;
    }

    public String getDoor_name() {
        return door_name;
    }

    public void setDoor_name(String door_name) {
        this.door_name = door_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean getCallOut() {
        return callOut;
    }

    public void setCallOut(boolean callOut) {
        this.callOut = callOut;
    }

    public boolean getVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public boolean getAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    /**
     * Includes all nine fields, with the boolean flags printed as true or false.
     */
    @Override
    public String toString() {
        return "CallRecord{uid=" + uid + ", door_client=" + door_client + ", door_name=" + door_name
                + ", start_time=" + start_time + ", end_time=" + end_time + ", duration=" + duration
                + ", callOut=" + callOut + ", video=" + video + ", isAnswer=" + isAnswer + "}";
    }
}
