package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * A parking message: its text and when it was pushed.
 */
public class MsgBean {

    private String msg;
    private String time;

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
