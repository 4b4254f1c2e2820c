/*
 * Builds its channels when it is created: channel i gets window i and number i + 1. It hands out
 * the cloud number and account that a connect sends.
 */
package com.dratelor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera or video box: its address, cloud number, account, and one Channel for each of its
 * channels, numbered from 1.
 */
public class Device {

    private String ip;
    private int port;
    private String fullNo;
    private String user;
    private String pwd;
    private boolean isHomeProduct;
    private int deviceType;
    private boolean isJFH;
    /**
     * getChannelList returns this list itself, so changes made by callers change the device.
     */
    private final List<Channel> channelList = new ArrayList<>();

    public Device(String ip, int port, String fullNo, String user, String pwd, boolean isHomeProduct,
                  int channelCount) {
        this.ip = ip;
        this.port = port;
        this.fullNo = fullNo;
        this.user = user;
        this.pwd = pwd;
        this.isHomeProduct = isHomeProduct;
        // A count of 4 makes windows 0 to 3 with numbers 1 to 4; a count of zero or less makes no
        // channels.
        for (int i = 0; i < channelCount; i++) {
            channelList.add(new Channel(this, i, i + 1));
        }
    }

    public String getFullNo() {
        return fullNo;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setJFH(boolean JFH) {
        isJFH = JFH;
    }
}
