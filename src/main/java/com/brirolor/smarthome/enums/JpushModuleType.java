/*
 * Keeps string codes as constants of a source-retention annotation. Each is implicitly public
 * static final, and incoming codes should be compared with equals.
 */
package com.brirolor.smarthome.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 存放Jpush中附带一些的属性
 */

@Retention(RetentionPolicy.SOURCE)
public @interface JpushModuleType {
    String PROPERTY_CHANGE = "2";
    /**
     * 更新主页房间和设备列表
     */
    String DEVICE_LIST_CHANGE = "8";
    /**
     * 更新区域调节
     */
    String ROOM_LIST_CHANGE = "9";
    /**
     * 更新场景调节
     */
    String SCENE_LIST_CHANGE = "10";
}
