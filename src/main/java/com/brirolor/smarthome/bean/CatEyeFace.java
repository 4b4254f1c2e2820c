/*
 * Serializable holder of a face known to a cat-eye: its id, a num string, a nickname, the photo's
 * URL and a timeout. Each field has a plain getter and setter with no checks. Serializable lets a
 * whole face be put into an Intent or Bundle and read back on another screen.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A face that a cat-eye knows, with its photo.
 */
public class CatEyeFace implements Serializable {

    private String id;
    private String num;
    private String nickName;
    /**
     * The photo address is kept as a plain string. Nothing checks that it is a valid URL.
     */
    private String fileURL;
    /**
     * A long with no unit stated here. It reads 0 until set, which cannot be told apart from a
     * real 0.
     */
    private long timeout;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
