/*
 * Integer device type codes, grouped by category: door units, the 5000 series, indoor units, cat
 * eye, cameras and cloud intercom access. Every value is distinct, so a code matches at most one
 * constant.
 */
package com.brirolor.global.enums;

/**
 * 设备类型
 */
public class MachineType {
    //===========================门口机===================================================
    public static final int MACHINE_TYPE_MINI_ZIGBEE = 1;       // Zigbee门口机
    /**
     * Door unit codes are not declared in numeric order; this group covers 1 to 7.
     */
    public static final int MACHINE_TYPE_INFRARED_ZIGBEE = 2;   //红外Zigbee门口机
    public static final int MACHINE_TYPE_MINI_RF = 6;           //RF门口机
    public static final int MACHINE_TYPE_INDOOR_MACHINE = 3;    //门口机(室内机)
    public static final int MACHINE_TYPE_LINE_GATEWAY = 4;      // 直连网关
    public static final int MACHINE_TYPE_INFRARED_RF = 7;       //红外RF门口机无摄像头
    /**
     * The older door unit models take codes 100 and 101, apart from the 1 to 7 range.
     */
    public static final int MACHINE_TYPE_OLD_MINI = 100; //原门口机
    public static final int MACHINE_TYPE_OLD_INFRARED = 101; //原红外门口机
    // 5000系列
    public static final int MACHINE_TYPE_5000_18B = 2000;   //18b微信
    /**
     * The 5000 series runs consecutively from 2000 to 2006 and ends with MACHINE_V2_U9_C, which
     * lacks the MACHINE_TYPE_ prefix.
     */
    public static final int MACHINE_TYPE_5000_18F = 2001;   //18F
    public static final int MACHINE_TYPE_5000_Q1 = 2002;   //Q1PRO版 ,3G摄像头 720P
    public static final int MACHINE_TYPE_5000_Z1 = 2003;   //Z1 Z1-B
    public static final int MACHINE_TYPE_5000_W1 = 2004;    //w1
    public static final int MACHINE_TYPE_5000_W2 = 2005;    //w2
    public static final int MACHINE_V2_U9_C = 2006;

    //================================室内机====================================================
    public static final int MACHINE_TYPE_INDOOR_C = 1000;    //室内机C
    /**
     * Indoor unit codes run consecutively from 1000 to 1004.
     */
    public static final int MACHINE_TYPE_INDOOR_Q1 = 1001;    //Q1
    public static final int MACHINE_TYPE_INDOOR_Z1 = 1002;    //Z1
    public static final int MACHINE_TYPE_INDOOR_W1 = 1003;    //W1
    public static final int MACHINE_TYPE_INDOOR_W2 = 1004;    //W2
    //================================猫眼====================================================
    public static final int MACHINE_TYPE_CAT_EYE = 3000; //猫眼
    //================================摄像头====================================================
    public static final int MACHINE_TYPE_CAMERA_PUSHUNDA_720 = 4000; //摄像头7240
    /**
     * Codes 5 and 0 are camera types even though they fall inside or next to the 1 to 7 door unit
     * range, so a small code alone does not mean a door unit.
     */
    public static final int MACHINE_TYPE_CAMERA_PUSHUNDA_720_5 = 5; //摄像头7245
    public static final int MACHINE_TYPE_CAMERA_PUSHUNDA_720_0 = 0; //摄像头7240
    public static final int MACHINE_TYPE_CAMERA_PUSHUNDA_1080 = 4001; //摄像头5240

    /**
     * These three camera variants use the consecutive codes 5000 to 5002.
     */
    public static final int MACHINE_TYPE_JOVICAMERA_1080_CLOUD = 5000; //乔威摄像头
    public static final int MACHINE_TYPE_JOVICAMERA_1080_HALF_WHITE = 5001; //乔威摄像头
    public static final int MACHINE_TYPE_JOVICAMERA_1080_HALF_BLACK = 5002; //乔威摄像头
    //================================云对讲接入====================================================
    public static final int MACHINE_TYPE_TP_LINK = 6000; //TPLink




}
