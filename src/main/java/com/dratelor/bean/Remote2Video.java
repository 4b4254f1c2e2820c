package com.dratelor.bean;

/**
 * One recording on a camera: its type (78 normal, 84 timed, 77 motion, 65 alarm, 105 video
 * analysis), start time and length in seconds; acBuffStr is what the camera is sent to play it.
 */
public class Remote2Video {
    public int fileType;
    public String startTime;
    public int duration;
    public String acBuffStr;
}
