package com.brirolor.smarthomeglobal.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间、场景等 配置属性名 枚举
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PropertyName {
    /**
     * 属性名 设备开关
     */
    String SWITCH = "switch";
    /**
     * 属性名 网关地址
     */
    String GATEWAY_ADDRESS = "gatewayAddress";
    /**
     * 属性名 添加IR子设备
     */
    String ADD_IR_SUB_DEVICE = "addSubDevice";
    /**
     * 属性名 状态
     */
    String STATUS = "status";
    /**
     * 属性名 模式
     */
    String MODE = "mode";
    /**
     * 属性名 空调控制模式
     */
    String CONTROL_MODE = "controlMode";
    /**
     * 属性名 空调循环模式
     */
    String RECYCLE_MODE = "recycleMode";
    /**
     * 属性名 风速
     */
    String SPEED = "speed";
    /**
     * 属性名 加热速度
     */
    String HOT_SPEED = "hotSpeed";
    /**
     * 属性名 风量
     */
    String GEAR_SETTING = "gearSetting";
    /**
     * 属性名 风量
     */
    String GEAR = "gear";
    /**
     * 属性名 当前温度
     */
    String CURRENT_TEMPERATURE = "currentTemperature";
    /**
     * 属性名 室内温度
     */
    String INDOOR_TEMPERATURE = "inDoorTemperature";
    /**
     * 属性名 室外温度
     */
    String OUTDOOR_TEMPERATURE = "outDoorTemperature";
    /**
     * 属性名 回风温度
     */
    String RETURN_AIR_TEMPERATURE = "returnAirTemperature";

    /**
     * 属性名 uid
     */
    String UID = "UID";
    /**
     * 属性名 用户名
     */
    String ACCOUNT = "account";
    /**
     * 属性名 密码
     */
    String PASSWORD = "password";
    /**
     * 属性名 设备室内机
     */
    String INDOOR_ADDRESS = "indoorAddress";

    /**
     * 属性名 设备室外机
     */
    String OUTDOOR_ADDRESS = "outdoorAddress";

    /**
     * 属性名 来源地址
     */
    String FROM_ADDRESS = "fromAddress";

    /**
     * 属性名 窗帘开关
     */
    String OPEN_OR_CLOSE = "OpenOrClose";
    /**
     * 属性名 窗帘位置
     */
    String POSITION = "position";
    /**
     * 属性名 空调采集湿度
     **/
    String INDOOR_HUMIDITY = "inDoorHumidity";
    /**
     * 属性名 PM2.5含量
     **/
    String PM25 = "pm25";
    /**
     * 属性名 父设备ID
     **/
    String GET_PARENT_DEVICE_ID = "parentDeviceId";
    /**
     * 属性名 色温
     */
    String COLOR_TEMP = "colorTemperature";
    /**
     * 属性名 采暖状态 */
    String HEATING_STATUS = "heatingStatus";
    /**
     * 属性名 在线状态*/
    String IS_ONLINE = "isOnline";
    /**
     * 属性名 手动状态*/
    String MOVE = "move";
    /**
     * 属性名 物理地址*/
    String MAC = "mac";
    /**
     * 属性名 父类设备*/
    String MAIN_DEVICE_ID = "mainDeviceId";
    /**
     * 属性名 key 键*/
    String KEY = "key";
    /**
     * 属性名 已学习的键*/
    String LEARNED_KEY = "learnedKey";
    /**
     * 属性名 密码*/
    String ALARM_CODE = "alarmCode";
    /**
     * 属性名 临时密码*/
    String TEMPORARY_PASSWORD = "temporaryPassword";
    /**
     * 属性名 设备更新最后时间*/
    String CHANGE_TIME = "changeTime";
    /**
     * 属性名 扫风*/
    String SWEEPING_WIND = "sweepingWind";
    /**
     * 属性名 甲醛*/
    String CH2O = "ch2o";
    /**
     * 属性名 总挥发性有机物*/
    String TVOC = "tvoc";
    /**
     * 属性名 二氧化碳*/
    String CO2 = "co2";
    /**
     * 属性名 湿度*/
    String HUMIDITY = "humidity";
    /**
     * 属性名 VOC*/
    String VOC = "voc";
    /**
     * 属性名 IP地址*/
    String IP = "IP";
    /**
     * 属性名 端口号*/
    String PORT = "port";
    /**
     * 参数名 插座通道*/
    String CHANNEL = "channel";
    /**
     * 属性名 取气方向*/
    String ORIENTATION = "orientation";
    /**
     * 属性名 采图*/
    String CAPTURE = "capture";

    /**
     * 属性名 进出方向*/
    String IN_OR_OUT = "InOrOut";

    /**
     * 属性名 第二个滤芯*/
    String SECOND_CARTRIDGE = "secondCartridge";

    /**
     * 属性名 第三个滤芯*/
    String THIRD_CARTRIDGE = "thirdCartridge";

    /**
     * 属性名 第一个滤芯*/
    String FIRST_CARTRIDGE = "firstCartridge";

    /**
     * 属性名 TDS值（经过处理后）*/
    String TDS_AFTER = "tdsAfter";

    /**
     * 属性名 处理前TDS值*/
    String TDS_BEFORE = "tdsBefore";

    /**
     * 属性名 今日纯净水
     */
    String TODAY_PURE_WATER = "todayPureWater";

    /**
     * 属性名 今日废水
     */
    String TODAY_CLEANSING_WATER = "todayCleansingWater";

    /**
     * 属性名 本月纯净水
     */
    String MONTH_PURE_WATER = "monthPureWater";

    /**
     * 属性名 本月废水
     */
    String MONTH_CLEANSING_WATER = "monthCleansingWater";

    /**
     * 属性名 报警延时
     */
    String ALARM_DELAY = "AlarmDelay";

    /**
     * 属性名 布防延时
     */
    String DEFEND_DELAY = "DefendDelay";

    /**
     * 属性名 布撤防状态
     */
    String SECURITY_STATE = "SecurityState";

    /**
     * 属性名 静音
     */
    String MUTE = "mute";

    /**
     * 属性名 报警开关
     */
    String ALARM_SWITCH = "alarmSwitch";

    /**
     * 属性名 故障状态
     */
    String FAULT_STATUS = "FaultStatus";

    /**
     * 属性名 可燃气体检测器状态
     */
    String GAS_STATUS = "GasStatus";
    /**
     * 属性名 水状态
     */
    String WATER_STATUS = "WaterStatus";

    /**
     * 属性名 显示请求
     * 适用于 防区器、紧急按钮、波谱阵列器、幕帘、微波协处理器、通用类型(同时发送开关量信息和数值信息现只在UDP协议使用)
     */
    String ANY_MOVEMENT = "AnyMovement";

    /**
     * 属性名 下雨
     */
    String RAIN_STATUS = "rainStatus";

    /**
     * 属性名 温度
     */
    String TEMPERATURE = "temperature";

    /**
     * 属性名 光照等级
     */
    String ILLUMINATION_LEVEL = "illuminationLevel";

    /**
     * 属性名 光照
     */
    String ILLUMINATION = "illumination";

    /**
     * 属性名 风向
     */
    String WIND_DIRECTION = "windDirection";

    /**
     * 属性名 使用时长
     */
    String USE_TIME = "useTime";

    /**
     * 属性名 滤网状态
     */
    String STRAINER_STATUS = "strainerStatus";

    /**
     * 属性名 性能测试
     */
    String GEAR_TEST = "gearTest";

    /**
     * Keys are case-sensitive strings in mixed styles ("OpenOrClose", "AlarmDelay", "UID"), so
     * match them exactly. PropertyValue also declares an OPEN_DOOR, as "1".
     */
    String OPEN_DOOR = "openDoor";

    /**
     * A separate key from CHANGE_TIME ("changeTime"). The two cannot stand in for each other.
     */
    String UPDATE_TIME = "updateTime";

    String KEY_MANAGER = "keyManager";

    /**
     * Differs from LEARNED_KEY ("learnedKey") only by the "get" prefix. They are separate keys.
     */
    String GET_LEARNED_KEY = "getLearnedKey";

    String SUP_CHILD_DEVICE = "supChildDevice";

    String CONTROL_WASHING = "controlWashing";

    /**
     * The name has an IR_ prefix, but the key is just "keySetting", so search by the string.
     */
    String IR_KEY_SETTING = "keySetting";

    /**
     * Counterpart of ADD_IR_SUB_DEVICE ("addSubDevice"). Like that key, this one has no IR marker
     * in its string.
     */
    String DELETE_IR_SUB_DEVICE = "deleteSubDevice";

    String CONFIG_SUB_DEVICE = "configSubDevice";

    /**
     * PropertyValue declares ERROR_CODE_* codes from "0" to "4" under the same prefix.
     */
    String ERROR_CODE = "errorCode";

    String SEARCH_STATUS = "searchStatus";

    /**
     * PropertyValue gives SWITCH_SONGS_LAST as "1" and SWITCH_SONGS_NEXT as "2".
     */
    String SWITCH_SONGS = "switchSongs";

    /**
     * PropertyValue gives VOLUME_ADD as "1" and VOLUME_REDUCE as "2".
     */
    String SELECT_VOLUME = "selectVolume";

    /**
     * 属性名 清理方式
     */
    String CLEAR_DATA = "clearData";

    /**
     * 属性名 清理时间
     */
    String CLEAR_TIME = "clearTime";

    /**
     * 属性名 插座电能使用情况
     */
    String REAL_TIME_POWER = "realTimePower";
    /**
     * Socket energy figures, grouped with REAL_TIME_POWER above.
     */
    String TODAY_POWER = "todayPower";
    String MONTH_POWER = "monthPower";

    /**
     * PropertyValue has the same names, where OK and BACK both equal "1". This class holds the
     * keys and that one holds the values.
     */
    String OK = "ok";
    String BACK = "back";


    //电动窗帘情景控制属性KEY
    String KEY_A = "A";
    /**
     * The keys here are "A" and "B". PropertyValue.KEY_A and KEY_B share these names but are "11"
     * and "12", so always qualify KEY_A and KEY_B with the class.
     */
    String KEY_B = "B";
    //场景键
    String SCENE_SETTING_PREFIX = "sceneSetting";

}
