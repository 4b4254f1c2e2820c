package com.brirolor.smarthomeglobal.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Device type codes. They are compile-time constants copied into every caller, so changing a value
 * means rebuilding all users. Codes are unordered and have gaps, and each must stay unique.
 * Several pairs share a description yet are separate types, for example INFRARED_AIR 1 and
 * INFRARED_AIR2 40. Some names also appear in Classify with different numbers.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {
    /**
     * 设备类型 红外空调
     */
    int INFRARED_AIR = 1;
    /**
     * 设备类型 红外电视
     */
    int INFRARED_TV = 2;
    /**
     * 设备类型 红外背景音乐
     */
    int INFRARED_BG_MUSIC = 3;
    /**
     * 设备类型 红外机顶盒
     */
    int INFRARED_TOP_BOX = 4;
    /**
     * 设备类型 红外自定义
     */
    int INFRARED_CUSTOM = 5;
    /**
     * 设备类型 连续调光灯
     */
    int DIMMER_LIGHT = 7;
    /**
     * 设备类型 智能灯
     */
    int LIGHT = 6;
    /**
     * 设备类型 智能插座
     */
    int SOCKET = 9;
    /**
     * 设备类型 智能窗帘
     */
    int CURTAIN = 10;
    /**
     * 设备类型 情景开启
     */
    int SCENE_CONTROL = 20;
    /**
     * 设备类型 分体式集中新风
     */
    int FRESH = 25;
    /**
     * 设备类型 白朗新风
     */
    int BAI_LANG_FRESH = 31;
    /**
     * 设备类型 分体式中型集中空调
     */
    int AIR = 8;
    /**
     * 设备类型 指纹锁
     */
    int FINGERPRINT_LOCK = 18;
    /**
     * 设备类型 人脸锁
     */
    int FACE_LOCK = 33;
    /**
     * 设备类型 声光报警器 sc2000学习板的lock
     */
    int SOUND_LIGHT_ALARM = 27;

    /**
     * 设备类型 单路灯
     */
    int SINGLE_LIGHT = 21;
    /**
     * 设备类型 通用报警
     */
    int ALARM_COMMON = 17;
    /**
     * 设备类型 门磁报警
     */
    int ALARM_DOOR_CONTACT = 15;
    /**
     * 设备类型 紧急报警
     */
    int ALARM_EMERGENCY = 11;
    /**
     * 设备类型 红外报警
     */
    int ALARM_INFRARED = 12;
    /**
     * 设备类型 烟雾报警
     */
    int ALARM_SMOKE = 13;
    /**
     * 设备类型 可燃气体
     */
    int ALARM_GAS = 14;
    /**
     * 设备类型 窗磁检测
     */
    int ALARM_WINDOW = 16;
    /**
     * 设备类型 幕帘报警
     */
    int ALARM_INFRARED_CURTAIN = 19;
    /**
     * 设备类型 智能地暖
     */
    int FLOOR_HEATING1 = 37;
    /**
     * 设备类型 智能地暖
     */
    int HeS_FloorHeating = 55;

    /**
     * 设备类型 中行温控器
     */
    int ZHONG_XING_WIND = 38;
    /**
     * 设备类型 中行空调
     */
    int ZHONG_XING_AIR = 39;

    /**
     * 设备类型 地暖
     */
    int XI_MENG_FLOORHEATING = 75;

    /**
     * 设备类型 威能地暖
     */
    int WEI_NENG_FLOORHEATING = 46;

    /**
     * 设备类型 门锁的属性控制面板
     */
    int HeS_DOORLOCK_CONTROL = 56;

    /**
     * 设备类型 门锁的属性控制面板
     */
    int ALJ_DOORLOCK_CONTROL = 57;
    /**
     * 设备类型 多功能模块
     */
    int MULTIPURPOSE = 59;
    /**
     * 设备类型 空气质量检测
     */
    int KONG_QI_GUO = 63;
    /**
     * 设备类型 门窗检测
     */
    int MIAO_CHUANG = 61;
    /**
     * 设备类型 多功能模块（CH20+）
     */
    int MIAO_CHUANG_CH20 = 62;
    /**
     * 设备类型 雨滴感应
     */
    int RAIN_DROP = 68;
    /**
     * 设备类型 红外空调
     */
    int INFRARED_AIR2 = 40;
    /**
     * 设备类型 红外电视
     */
    int INFRARED_TV2 = 41;
    /**
     * 设备类型 红外背景音乐
     */
    int INFRARED_BG_MUSIC2 = 42;
    /**
     * 设备类型 红外机顶盒
     */
    int INFRARED_TOP_BOX2 = 43;
    /**
     * 设备类型 红外自定义
     */
    int INFRARED_CUSTOM2 = 44;
    /**
     * 设备类型 红外自定义
     */
    int INFRARED_CUSTOM3 = 45;

    /**
     * 设备类型 光照感应
     */
    int ILLUMINATION = 67;

    /**
     *  中型集中空调
     */

    int MEIDI_CENTER_AIR = 49;
    /**
     * 设备类型 飞比中继器
     */
    int FEIBI_REPEATERS = 69;
    /**
     * 设备类型 日立新风
     */
    int RILI_CENTER_FRESH = 50;
    /**
     * 设备类型 空气检测盒
     */
    int AIR_MONITOR = 51;
    /**
     * A type of its own, separate from AIR_MONITOR (51) and AIR_MONITOR_CO2 (83), not an option of
     * either.
     */
    int AIR_MONITOR_CH2O = 60;
    /**
     * 设备类型 空气质量检测仪（二氧化碳）
     */
    int AIR_MONITOR_CO2 = 83;
    int AI_FRESH = 54;
    /**
     * 设备类型 背景音乐
     */
    int BG_MUSIC = 52;
    /**
     * 设备类型 电磁阀开关，中型集中空调
     */
    int DAJIN_CENTER_AIR = 35;
    int AIR_DIANCIFA = 85;

    /**
     * 设备类型 新风模块
     */
    int HUONI_FRESH =78;
    /**
     * 设备类型 室内外空气开关
     */
    int AIR_RL = 53;
    /**
     * The doc comment after this line belongs to AIR_RL_MAI_SI. This constant has none, and its
     * code differs from AIR_RL (53).
     */
    int MAI_DI_LONG_FRESH = 71;
    /**
     * 设备类型 室内外空气开关
     */
    int AIR_RL_MAI_SI = 73;
    /**
     * 设备类型 中意柜体
     */
    int ZHONG_YI_CABINET = 72;
    /**
     * 设备类型 松下新风
     */
    int SONG_XIA_FRESH_A = 70;
    /**
     * 设备类型 室外机
     */
    int OUT_DOOR = 8000;
    /**
     * 一氧化碳传感器
     */
    int ALARM_CO = 103;
    /**
     * 佳乐仕净水器
     */
    int JIALESHI_WATER_PURIFIER = 74;
    /**
     * 设备类型 松下新风（不带副屏）
     */
    int SONG_XIA_FRESH_B = 76;


    /**
     * 设备类型 中卫摄像头
     */
    int ZHONG_WEI_CAMERA = 77;
    /**
     * 设备类型 英华智能锁
     */
    int YING_HUA_LOCK = 82;
    /**
     *  朗斯威新风
     */
    int LANG_SI_WEI_FRESH = 81;

    /**
     * A separate type beside LANG_SI_WEI_FRESH (81), and the name suffix equals the value. A check
     * against 81 does not cover 86.
     */
    int LANG_SI_WEI_FRESH_86 = 86;

    /**
     *  松下空调
     */
    int AIR_SONGXIA = 87;
    /**
     * PUSHUNDA摄像头
     */
    int PUSHUNDA_CAMERA = 64;

    /**
     * EAIR中央空调控制盒 65
     */
    int EAIR_CENTER_FRESH_65 = 65;

    /**
     * EAIR中央空调控制盒 80
     */
    int EAIR_CENTER_FRESH_80 = 80;

    /**
     * 漏水检测器
     */
    int ALARM_WATER = 101;

    /**
     * 哨声报警器
     */
    int ALARM_WHISTLE = 102;

    /**
     *  机械手
     */
    int MANIPULATOR = 104;

    /**
     * 触摸开关
     */

    int AIR_SWITCH_3 = 36;

    /**
     * 勇杰
     */

    int AIR_SWITCH_YONGJI = 66;

    /**
     * 设备类型 情景开启
     */
    int SCENE_CONTROL3 = 34;

    /**
     * 设备类型 能效
     */
    int SOCKET_CALCULATED_10A = 47;

    /**
     * 设备类型 能效
     */
    int SOCKET_CALCULATED_16A = 48;

    /**
     * 校园报警模块：
     * 设备类型 通用设备
     */
    int ALARM_COMMON_LINE = 9995;

    /**
     * 设备类型 门磁报警
     */
    int ALARM_DOOR_CONTACT_LINE = 9993;

    /**
     * 设备类型 紧急报警设备
     */
    int ALARM_EMERGENCY_LINE = 9991;

    /**
     * 设备类型 人体感应设备
     */
    int ALARM_INFRARED_LINE = 9994;

    /**
     * 设备类型 烟感设备
     */
    int ALARM_SMOKE_LINE = 9992;

    /**
     *  IR控制空调,通过IR控制sub方式实现
     */
    int IR_CONTROL_AIR = 151;

    /**
     * IR控制电视,通过IR控制sub方式实现
     */
    int IR_CONTROL_TV = 152;
    /**
     * IR 控制风扇 ,通过IR控制sub方式实现
     */
    int IR_CONTROL_FAN = 153;
    /**
     * IR控制设备
     */
    int IR_CONTROL_DEVICE = 84;
    //多功能模块
    int NEW_MULTIPURPOSE = 88;
}
