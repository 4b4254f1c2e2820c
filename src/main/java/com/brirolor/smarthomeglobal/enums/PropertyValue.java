package com.brirolor.smarthomeglobal.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间、场景等 配置属性值 枚举
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PropertyValue {
    /**
     * 属性值 开
     */
    String SWITCH_OPEN = "true";
    /**
     * 属性值 关
     */
    String SWITCH_CLOSE = "false";
    /**
     * 属性值 模式 热泵+电热
     */
    String MODE_HOT_SWITCH = "0";
    /**
     *  模式 内循环
     */
    String MODE_INTERNAL_CIRCULATION = "2";
    /**
     * 属性值 模式 强劲
     */
    String MODE_NORMAL = "1";
    /**
     * 属性值 模式 自动
     */
    String MODE_AUTO = "0";
    /**
     * 属性值 模式 冷
     */
    String MODE_COLD = "1";
    /**
     * 属性值 模式 热
     */
    String MODE_HOT = "2";
    /**
     * 属性值 模式 送风
     */
    String MODE_FAN = "4";
    /**
     * 属性值 空调控制模式 自动
     */
    String CONTROL_MODE_AUTO = "1";
    /**
     * 属性值 空调控制模式 手动
     */
    String CONTROL_MODE_MANUAL = "2";
    /**
     * 属性值 新风模式 循环
     */
    String RECYCLE_MODE_AUTO = "1";
    /**
     * 属性值 新风模式 新风
     */
    String RECYCLE_MODE_FRESH = "2";
    /**
     * 属性值 风速
     */
    String SPEED = "1";
    /**
     * 属性值 窗帘
     */
    String OPEN_AND_CLOSE = "1";
    /**
     * 属性值 窗帘开关状态 开
     */
    String OPEN_OR_CLOSE_STATUS_OPEN = "1";
    /**
     * 属性值 窗帘开关状态 关
     */
    String OPEN_OR_CLOSE_STATUS_CLOSE = "2";
    /**
     * 属性值 按键0
     */
    String KEY_0 = "10";
    /**
     * 属性值 按键1
     */
    String KEY_1 = "1";
    /**
     * 属性值 按键2
     */
    String KEY_2 = "2";
    /**
     * 属性值 按键3
     */
    String KEY_3 = "3";
    /**
     * 属性值 按键4
     */
    String KEY_4 = "4";
    /**
     * 属性值 按键5
     */
    String KEY_5 = "5";

    /**
     * 属性值 下一曲
     */
    String SWITCH_SONGS_NEXT = "2";
    /**
     * 属性值 按键6
     */
    String KEY_6 = "6";
    /**
     * 属性值 按键7
     */
    String KEY_7 = "7";
    /**
     * 属性值 按键8
     */
    String KEY_8 = "8";
    /**
     * 属性值 按键9
     */
    String KEY_9 = "9";
    /**
     * 属性值 按键A
     */
    String KEY_A = "11";
    /**
     * 属性值 按键B
     */
    String KEY_B = "12";
    /**
     * 属性值 按键C
     */
    String KEY_C = "13";
    /**
     * 属性值 按键D
     */
    String KEY_D = "14";

    /**
     * 属性值 上一曲
     */
    String SWITCH_SONGS_LAST = "1";

    /**
     * 属性值音量 加
     */
    String VOLUME_ADD = "1";

    /**
     * 属性值 音量 减
     */
    String VOLUME_REDUCE = "2";

    /**
     * 属性值 播放模式 单曲循环
     */
    String PLAY_MODE_SINGLE_CYCLE = "1";

    /**
     * 属性值 播放模式顺序播放
     */
    String PLAY_MODE_ORDER_PLAY = "2";

    /**
     * 属性值 播放模式顺序循环
     */
    String PLAY_MODE_ORDER_CYCLE = "4";

    /**
     * 属性值 播放模式随机播放
     */
    String PLAY_MODE_SHUFFLE_PLAY = "3";

    /**
     * 属性值 上
     */
    String MOVE_UP = "1";

    /**
     * 属性值 下
     */
    String MOVE_DOWN = "2";
    /**
     * 属性值 左
     */
    String MOVE_LEFT = "3";
    /**
     * 属性值 右
     */
    String MOVE_RIGHT = "4";

    /**
     * 属性值 关
     */
    String STATUS_OFFLINE = "0";
    /**
     * 属性值 制纯水
     */
    String STATUS_PRUE_WATER = "1";
    /**
     * 属性值 冲洗
     */
    String STATUS_WASH = "2";
    /**
     * 属性值 制废水
     */
    String STATUS_TREATED_WATER = "3";
    /**
     * 属性值 等待
     */
    String STATUS_WATING = "4";
    /**
     * 属性值 休眠
     */
    String STATUS_SLEEP = "5";
    /**
     * 属性值 停机
     */
    String STATUS_STOP = "6";

    /**
     * 属性值 0重置无
     */
    String RESET_NONE = "0";

    /**
     * 属性值 1重置第一个滤芯
     */
    String RESET_FIRST_CARTRIDGE = "1";

    /**
     * 属性值 2重置第二个滤芯
     */
    String RESET_SECOND_CARTRIDGE = "2";

    /**
     * 属性值 重置第三个滤芯
     */
    String RESET_THIRD_CARTRIDGE = "3";

    /**
     * 属性值 4重置纯净水
     */
    String RESET_PUREWATER = "4";

    /**
     * 属性值 5重置处理后水
     */

    String RESET_TREATEDWATER = "5";

    /**
     * 属性值 6第一个滤芯历史寿命
     */
    String RESET_FIRST_CARTRIDGEHISTORY = "6";

    /**
     * 属性值 7第2个滤芯历史寿命
     */
    String RESET_SECOND_CARTRIDGEHISTORY = "7";

    /**
     * 属性值 8第三个滤芯历史寿命
     */
    String RESET_THIRD_CARTRIDGEHISTORY = "8";

    /**
     *属性值 9重置所有滤芯 从重置纯净水到重置第三个滤芯
     */
    String RESET_ALL_CARTRIDGE = "9";

    /**
     * 属性值 10重置纯净水和废水
     */
    String RESET_PURE_AND_TREATED = "10";

    /**
     * 属性值 11重置所有滤芯
     */
    String RESET_ALL_CATRIDGE = "11";

    /**
     * 属性值 进水
     */
    String IN_OR_OUT_STATUS_IN = "2";

    /**
     * 属性值 出水
     */
    String IN_OR_OUT_STATUS_OUT = "1";

    /**
     * 属性值 有水
     */
    String WATER_STATUS_HAVA = "2";

    /**
     * 属性值 无水
     */
    String WATER_STATUS_NO = "1";

    /**
     * 属性值 加热速度 低
     */
    String HOT_SPEED_LOW = "1";

    /**
     * 属性值 加热速度 中
     */
    String HOT_SPEED_MIDDLE = "2";

    /**
     * 属性值 停止
     */
    String HOT_SPEED_STOP = "-1";

    /**
     * 属性值 警戒
     */
    String SECURITY_STATE_DEPLOY = "1";
    /**
     * 属性值 撤防
     */
    String SECURITY_STATE_DISARMING = "2";

    /**
     * 属性值 报警开关 开
     */
    String ALARM_SWITCH_OPEN = "true";
    /**
     * 属性值 报警开关 关
     */
    String ALARM_SWITCH_CLOSE = "false";

    /**
     * Values are strings, so compare them with equals(). Fault status uses "1" for normal and "2"
     * for fault, and no "0" state is declared.
     */
    String FAULT_STATUS_NORMAL = "1";

    String FAULT_STATUS_FAULT = "2";

    /**
     * Gas uses "1" for none and "2" for present, the same as WATER_STATUS and MOVEMENT_STATUS.
     */
    String GAS_STATUS_NO = "1";

    String GAS_STATUS_HAVE = "2";

    String MOVEMENT_STATUS_NO = "1";

    String MOVEMENT_STATUS_HAVE = "2";

    /**
     * This is reversed from gas, water and movement: "1" means rain and "2" means none, so one
     * shared mapping cannot serve them all.
     */
    String RAIN_STATUS_HAVE = "1";

    String RAIN_STATUS_NO = "2";

    /**
     * No direction "4" is declared. The declared codes are 0 to 3 and 5 to 7, with 0 as auto.
     */
    String WIND_DIRECTION_AUTO = "0";
    String WIND_DIRECTION_1 = "1";
    String WIND_DIRECTION_2 = "2";
    String WIND_DIRECTION_3 = "3";
    String WIND_DIRECTION_5 = "5";
    String WIND_DIRECTION_6 = "6";
    String WIND_DIRECTION_7 = "7";

    /**
     * Levels cover "1" to "6" with no gap but are declared out of order: DARKNESS 1, DIM 2,
     * DUSKINESS 3, SLIGHT_LIGHT 4, BRIGHT 5, HIGHLIGHT 6.
     */
    String ILLUMINATION_LEVEL_BRIGHT = "5";

    String ILLUMINATION_LEVEL_DARKNESS = "1";

    String ILLUMINATION_LEVEL_DIM = "2";

    String ILLUMINATION_LEVEL_DUSKINESS = "3";

    String ILLUMINATION_LEVEL_HIGHLIGHT = "6";

    String ILLUMINATION_LEVEL_SLIGHT_LIGHT = "4";

    //情景开启 档位
    String GREA_LOW = "1";

    String GREA_MIDDLE = "2";

    String GREA_HIGH = "3";


    //情景开启 报警码
    String ERROR_CODE_NORMAL = "0";

    /**
     * Only "0" means normal. Codes "1" to "4" each name a fault.
     */
    String ERROR_CODE_LAEKAGE = "1";

    String ERROR_CODE_OVERTIME = "2";

    String ERROR_CODE_LACK = "3";

    String ERROR_CODE_LAMP_ERROR = "4";

    //情景开启 插座通道
    String CHANNEL_ADD = "1";

    String CHANNEL_REDUCE = "2";

    //情景开启 风速

    String SPEED_AUTO = "0";

    /**
     * Value order is not speed order. LOW 1, MIDDLE 2 and HIGH 3 come first, then LOW_MIDDLE 4 and
     * MIDDLE_HIGHT 5 are added after. Rank speeds by name, not by numeric value.
     */
    String SPEED_LOW = "1";

    String SPEED_LOW_MIDDLE = "4";

    String SPEED_MIDDLE_HIGHT = "5";

    String SPEED_MIDDLE = "2";

    String SPEED_HIGH = "3";

    /**
     * The same "-1" as HOT_SPEED_STOP.
     */
    String SPEED_STOP = "-1";

    /**
     * Completes the mode codes: AUTO 0, COLD 1, HOT 2, DEHUMIDIFY 3, FAN 4, EXTERNAL_CIRCULATION
     * 5. MODE_INTERNAL_CIRCULATION ("2") and MODE_HOT_SWITCH ("0") reuse numbers from that set, so
     * a mode value alone does not tell these constants apart.
     */
    String MODE_DEHUMIDIFY = "3";

    //情景开启 取气方向
    String ORIENTATION_FORWARD = "1";
    String ORIENTATION_REVERSE = "2";

    String MODE_EXTERNAL_CIRCULATION = "5";

    String OPEN_DOOR = "1";

    //滤网状态
    String STRAINER_STATUS_NORMAL = "1";
    String STRAINER_STATUS_CLEAR = "2";
    String STRAINER_STATUS_REPLACE = "3";

    /**
     * Start is "2" and end is "1", the reverse of their numeric order. CONTROL_NONE is "0".
     */
    String START_WASHING = "2";
    String END_WASHING = "1";
    String CONTROL_NONE = "0";

    /**
     * 属性值 确认
     */
    String OK = "1";
    /**
     * 属性值 返回
     */
    String BACK = "1";
    /**
     * 属性值 静音
     */

    String MUTE = "1";


}
