/*
 * Device categories as int constants in a source-retained annotation type: the annotation is
 * dropped at compile time, while the constants compile into the code that uses them.
 */
package com.brirolor.smarthomeglobal.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Classify {
    /**
     * -1 lies outside the 1 to 21 range that the categories use, so it never collides with one.
     */
    int NONE = -1;
    int LIGHT = 1;

    int FRESH_TYPE = 2;

    int AIR = 3;
    int MANIPULATOR = 4;
    int SOCKET = 5;
    int CURTAIN = 6;
    int DOOR_LOCK = 7;
    int SCENE_CONTROL = 8;
    int ALARM = 9;
    int BACKGROUND_MUSIC = 10;
    int FLOOR_HEATING = 11;
    int ENVIRONMENT = 12;
    int LINE_ALARM = 13;
    int CAMERA = 14;
    int CABINET = 15;
    int WATER_PURIFIER = 16;

    //室外机
    int OUT_DOOR = 17;

    //电视机
    int TV = 18;

    //风扇
    int FAN = 19;

    //IR控制sub设备
    int IR_CONTROL_DEVICE = 20;

    //多功能模块显示的classify
    int NEW_MULTIPURPOSE = 21;
}
