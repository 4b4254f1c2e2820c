/*
 * Holds a push message: intercom call details (device name, call time, intercom user id, duration,
 * conference id) and a generic type, value, title and additional type/value pair. Only the four
 * call fields have setters. type, value, additionalType, additionalValue and title are
 * package-private, so code in this package or reflection-based mapping must fill them;
 * ConferenceId has only a getter.
 */
package com.welmelor.app.entity;

public class JPushMess {

    private String EqName;
    private String CallTime;
    private String IntercomUserId;
    /**
     * An int, so it reads 0 when never set.
     */
    private int Duration;
    String type;
    String value;
    /**
     * An int, so it reads 0 when the message gives none.
     */
    int additionalType;
    String additionalValue;
    String title;
    private String ConferenceId;

    public String getEqName() {
        return EqName;
    }

    public void setEqName(String eqName) {
        EqName = eqName;
    }

    public String getCallTime() {
        return CallTime;
    }

    public void setCallTime(String callTime) {
        CallTime = callTime;
    }

    public String getIntercomUserId() {
        return IntercomUserId;
    }

    public void setIntercomUserId(String intercomUserId) {
        IntercomUserId = intercomUserId;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getAdditionalType() {
        return additionalType;
    }

    public String getAdditionalValue() {
        return additionalValue;
    }

    public String getTitle() {
        return title;
    }

    public String getConferenceId() {
        return ConferenceId;
    }
}
