/*
 * Declares the integer action codes that tag event-bus events, each a distinct value from 1 to 18.
 * Because the annotation has SOURCE retention it exists only at compile time, while the constants
 * are ordinary compile-time ints.
 */
package com.brirolor.global.eventbus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件action，可根据需求添加
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventAction {

    int ACTION_MACHINE_LIST_REFRESH = 1;//机组列表刷新
    int ACTION_DEVICE_LIST_REFRESH = 2;//设备列表刷新
    int ACTION_SCENE_LIST_REFRESH = 3;//场景列表刷新
    int ACTION_TO_REMOTE_DETAIL = 4;

    /**
     * Value 5 is not assigned; the codes jump from 4 to 6.
     */
    int ACTION_REMOTE_REFRESH = 6;
    int ACTION_NET_MODE_CHANGE = 7;
    int ACTION_REFRESH_ONE_DEVICE_STATUS = 8;//设备状态变更
    int ACTION_REFRESH_ONE_DEVICE_STATUS_V2 = 9;//专用于气象站等多个一级状态的设备联动
    int ACTION_CAMERA_LIST_REFRESH=10;//猫眼列表刷新
    int ACTION_RESET_CONTROLLING_MACHINE = 11;

    int ACTION_REFRESH_ENVIRONMENT_LINKAGE = 12;      // 更新安防环境联动

    int ACTION_TO_ALARM_INFO_PAGE = 13;//首页跳转到联动列表页面

    int ACTION_REFRESH_FACE = 14;//面容列表刷新

    int ACTION_TO_CAT_EYE_RECORD_DETAIL = 15;
    int ACTION_AREA_DISCONNECT = 16;
    int ACTION_PROPERTY_CHANGE = 17; // 物业切换
    int ACTION_DELETED_CATEYE_RECORD = 18; // 在消息列表中删除了猫眼录像消息
}
