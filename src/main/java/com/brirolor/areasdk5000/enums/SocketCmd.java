package com.brirolor.areasdk5000.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * socket命令
 * <br>
 *     用于数据通信
 */
@Retention(value = RetentionPolicy.SOURCE)
public @interface SocketCmd {
    /**
     * 取值0
     * 心跳包
     */
    int CMD_HEARTBEAT = 0;
    /**
     * 取值1
     * 搜索区域内的设备
     */
    int CMD_SEARCH_DEVICE = 1;
    /**
     * 取值2
     * 编辑设备(设置名称、设置所属房间)
     */
    int CMD_EDIT_DEVICE = 2;
    /**
     * 取值3
     * 控制设备
     */
    int CMD_CONTROL_DEVICE = 3;
    /**
     * 取值4
     * 操作区域的zigbee网络(打开/关闭)
     */
    int CMD_OPERATE_ZIGBEE_NET = 4;
    /**
     * 取值5
     * 搜索区域内的房间
     */
    int CMD_SEARCH_ROOM = 5;
    /**
     * 取值6
     * 编辑房间(名称、排序)
     */
    int CMD_EDIT_ROOM = 6;
    /**
     * 取值7
     * 搜索区域所有场景
     */
    int CMD_SEARCH_SCENE = 7;
    /**
     * 取值8
     * 编辑场景(名称、所属房间)
     */
    int CMD_EDIT_SCENE = 8;
    /**
     * 取值9
     * 控制场景
     */
    int CMD_CONTROL_SCENE = 9;
    /**
     * 取值10
     * 更改网关id
     */
    int CMD_SET_DEVICE_ID = 10;
    /**
     * 取值11
     * 告警上报
     */
    int CMD_ALARM_REPORT = 11;
    /**
     * 取值12
     * 待注册门锁设备上报
     */
    int CMD_DEVICE_REGISTED = 12;
    /**
     * 取值13
     * 属性变化上报
     */
    int CMD_PROPERTY_CHANGE = 13;
    /**
     * 取值14
     * 根据MAC获取设备信息
     */
    int CMD_SEARCH_MACHINE = 14;
    /**
     * 取值15
     * 根据设备唯一标识搜索设备
     */
    int CMD_SEARCH_SINGLE_DEVICE = 15;
    /**
     * 取值16
     * 场景执行上报
     */
    int CMD_SCENE_EXECUTED = 16;
    /**
     * 取值17
     * 事件上报
     */
    int CMD_EVENT_HAPPEN = 17;
    /**
     * 取值 18
     * 搜索门锁钥匙
     */
    int CMD_SEARCH_DOOR_LOCK_KEY = 18;
    /**
     * 取值19
     * 编辑钥匙标签
     */
    int CMD_EDIT_KEY_LABEL = 19;
    /**
     * 取值20
     * 门锁钥匙变化上报
     */
    int CMD_DEVICE_CHANGE_REPORT = 20;
    /**
     * 取值21
     * 搜索水表
     */
    int CMD_SEARCH_WATER = 21;
    /**
     * 取值22
     * 房间变化上报
     */
    int CMD_ROOM_CHANGE_REPORT = 22;
    /**
     * 取值23
     * 场景状态上报
     */
    int CMD_SCENE_CHANGE_REPORT = 23;
    /**
     * 取值25
     * 链接（连接）管理
     */
    int CMD_LINK_MANAGER = 25;
    /**
     * 取值27
     * 网关相关配置，目前有开关门检测配置
     */
    int CMD_GATEWAY_SETTING = 27;
    /**
     * 取值28
     * 获取智能终端的扩展信息
     */
    int CMD_GET_SMARTHOME_EXTENSION = 28;
    /**
     * 取值29
     * 主动发起查询扩展信息
     */
    int CMD_REQUEST_SEARCH_SMARTHOME_EXTENSION = 29;
    /**
     * 取值30
     * 搜索区域内的设备返回
     */
    int CMD_SEARCH_DEVICE_BACK = 30;
    /**
     * 取值 35
     * 编辑设备（设置名称，所属房间）返回
     */
    int CMD_EDIT_DEVICE_BACK = 35;
    /**
     * 取值34
     * 编辑房间(名称，排序)返回
     */
    int CMD_EDIT_ROOM_BACK = 34;
    /**
     * 取值32
     * 搜索区域所有房间返回
     */
    int CMD_SEARCH_ROOM_BACK = 32;
    /**
     * 取值33
     * 搜索区域所有场景返回
     */
    int CMD_SEARCH_SCENE_BACK = 33;
    /**
     * 取值36
     * 编辑场景(名称、所属房间)返回
     */
    int CMD_EDIT_SCENE_BACK = 36;
    /**
     * 取值37<br>
     * 控制设备返回
     */
    int CMD_CONTROL_DEVICE_BACK = 37;
    /**
     * 取值39
     * 控制场景返回
     */
    int CMD_CONTROL_SCENE_BACK = 39;
    /**
     * 取值38
     * 操作区域内的zigbee网络返回
     */
    int CMD_OPERATE_ZIGBEE_NET_BACK = 38;
    /**
     * 取值40
     * 设置网关id返回
     */
    int CMD_SET_DEVICE_ID_BACK = 40;
    /**
     * 取值42
     * 搜索门锁钥匙返回（此时门锁已进入搜索门锁模式）<br>
     */
    int CMD_SEARCH_DOOR_LOCK_KEY_BACK = 42;
    /**
     * 取值43
     * 编辑门锁钥匙标签返回<br>
     */
    int CMD_EDIT_KEY_LABEL_BACK = 43;
    /**
     * 取值44
     * 搜索水表返回<br>
     */
    int CMD_SEARCH_WATER_BACK = 44;
    /**
     * 取值41
     * 根据MAC搜索设备返回<br>
     */
    int CMD_SEARCH_MACHINE_BACK = 41;
    /**
     * 取值31
     * 根据设备唯一标识搜索设备返回
     */
    int CMD_SEARCH_SINGLE_DEVICE_BACK = 31;
    /**
     * 取值26
     * 连接（链接）管理返回
     */
    int CMD_LINK_MANAGER_BACK = 26;
    /**
     * 取值45
     * 网关配置信息返回
     */
    int CMD_GATEWAY_SETTING_BACK = 45;
    /**
     * 取值46
     * 获取终端的扩展信息返回
     */
    int CMD_GET_SMARTHOME_EXTENSION_BACK = 46;
    /**
     * 取值47
     * 主动发起查询扩展信息返回
     */
    int CMD_REQUEST_SEARCH_SMARTHOME_EXTENSION_BACK = 47;
    /**
     * 取值48
     * 心跳返回
     */
    int CMD_HEARTBEAT_BACK = 48;

    /**
     * 取值49
     * 批量控制设备
     */
    int CMD_CONTROL_MULTI_DEVICE = 49;
    /**
     * 取值50
     * 批量控制设备返回
     */
    int CMD_CONTROL_MULTI_DEVICE_BACK = 50;

    /**
     * 取值51
     * 下载文件
     */
    int CMD_DOWNLOAD_FILE = 51;
    /**
     * 取值 52
     * 下载文件返回
     */
    int CMD_DOWNLOAD_FILE_BACK = 52;
    /**
     * 取值53
     * 获取网关内的设备MAC地址<br>
     */
    int CMD_GET_DEVICES_MACS = 53;
    /**
     * 取值54
     * 获取网关内的设备MAC地址返回<br>
     */
    int CMD_GET_DEVICES_MACS_BACK = 54;

    /**
     * 取值55
     * 配置网关网络
     */
    int CMD_COFIGURE_NETWORK = 55;

    /**
     * 取值56
     * 配置网关网络返回
     */
    int CMD_COFIGURE_NETWORK_BACK = 56;

    /**
     * 取值 57
     * 网关场景排序
     */
    int CMD_SORT_SCENES = 57;
    /**
     * 取值58
     * 网关场景排序返回
     */
    int CMD_SORT_SCENES_BACK = 58;
    /**
     * 取值59
     * 获取网关Mac，id,IP地址
     */
    int CMD_GET_GATEWAY_INFO = 59;

    /**
     * 取值60
     * 获取网关Mac，id,IP地址返回
     */
    int CMD_GET_GATEWAY_INFO_BACK = 60;

    /**
     * 取值61
     * 测试用，设置设备数量
     */
    int CMD_SET_DEVICE_COUNT = 61;
    /**
     * 取值62
     * 测试用，设置设备数量 返回
     */
    int CMD_SET_DEVICE_COUNT_BACK = 62;

    /**
     * 取值63
     * 同步场景执行
     */
    int CMD_SYNC_CONTROL_SCENE = 63;
    /**
     * 取值64
     * 同步场景执行返回
     */
    int CMD_SYNC_CONTROL_SCENE_BACK = 64;

    /**
     * 取值65
     * 同步场景执行管理
     */
    int CMD_MULTI_CONTROL_SETTING = 65;
    /**
     * 取值66
     * 同步场景执行管理返回
     */
    int CMD_MULTI_CONTROL_SETTING_BACK = 66;

}
