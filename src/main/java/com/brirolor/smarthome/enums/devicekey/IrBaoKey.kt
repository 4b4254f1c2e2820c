/*
 * Remote-control keys for an infrared device, grouped into air-conditioner, TV and fan sets, each
 * carrying an integer code and a display label that IKeyAndName exposes. Codes restart at 1 in
 * every group, so a code identifies a key only together with its group.
 */
package com.brirolor.smarthome.enums.devicekey

import com.brirolor.smarthome.enums.keyandname.IKeyAndName

/**
 * 口袋精灵的遥控按键
 * @param typeValue Int
 * @property keyName String
 */
enum class IrBaoKey(var typeValue: Int, private val keyName: String) : IKeyAndName {

    /* --空调-- */
    AIR_CLOSE(1, "关机"),//空调

    /**
     * Cooling setpoints 16–30 °C take codes 2–16, so code = temperature − 14; for example
     * AIR_COLD_24 is 24 − 14 = 10.
     */
    AIR_COLD_16(2, "冷16℃"),
    AIR_COLD_17(3, "冷17℃"),
    AIR_COLD_18(4, "冷18℃"),
    AIR_COLD_19(5, "冷19℃"),
    AIR_COLD_20(6, "冷20℃"),
    AIR_COLD_21(7, "冷21℃"),
    AIR_COLD_22(8, "冷22℃"),
    AIR_COLD_23(9, "冷23℃"),
    AIR_COLD_24(10, "冷24℃"),
    AIR_COLD_25(11, "冷25℃"),
    AIR_COLD_26(12, "冷26℃"),
    AIR_COLD_27(13, "冷27℃"),
    AIR_COLD_28(14, "冷28℃"),
    AIR_COLD_29(15, "冷29℃"),
    AIR_COLD_30(16, "冷30℃"),

    /**
     * Heating setpoints continue straight after cooling with code = temperature + 1, so AIR_HOT_20
     * is 21 and AIR_HOT_30 ends the run at 31.
     */
    AIR_HOT_16(17, "热16℃"),
    AIR_HOT_17(18, "热17℃"),
    AIR_HOT_18(19, "热18℃"),
    AIR_HOT_19(20, "热19℃"),
    AIR_HOT_20(21, "热20℃"),
    AIR_HOT_21(22, "热21℃"),
    AIR_HOT_22(23, "热22℃"),
    AIR_HOT_23(24, "热23℃"),
    AIR_HOT_24(25, "热24℃"),
    AIR_HOT_25(26, "热25℃"),
    AIR_HOT_26(27, "热26℃"),
    AIR_HOT_27(28, "热27℃"),
    AIR_HOT_28(29, "热28℃"),
    AIR_HOT_29(30, "热29℃"),
    AIR_HOT_30(31, "热30℃"),

    /**
     * The mode and fan-speed keys carry on the same numbering to 38; air-conditioner codes run
     * without gaps from 1 to 38.
     */
    AIR_MODE_AUTO(32, "自动模式"),
    AIR_MODE_DEHUMIDIFY(33, "除湿模式"),
    AIR_MODE_SEND_WIND(34, "送风模式"),

    AIR_SWING(35, "扫风"),
    AIR_LOW_SPEED(36, "低速"),
    AIR_MID_SPEED(37, "中速"),
    AIR_HIGH_SPEED(38, "高速"),


    /* --电视--*/
    TV_POWER(1, "开关机"),//电视
    TV_MUTE(2, "静音"),
    TV_HOME(3, "主页"),
    TV_UP(4, "上"),
    TV_DOWN(5, "下"),
    TV_LEFT(6, "左"),
    TV_RIGHT(7, "右"),
    TV_CONFIRM(8, "确定"),
    TV_CH_ADD(9, "CH+"),
    TV_CH_REDUCE(10, "CH-"),
    TV_VOL_REDUCE(11, "VOL-"),
    TV_VOL_ADD(12, "VOL+"),
    TV_1(13, "1"),
    TV_2(14, "2"),
    TV_3(15, "3"),
    TV_4(16, "4"),
    TV_5(17, "5"),
    TV_6(18, "6"),
    TV_7(19, "7"),
    TV_8(20, "8"),
    TV_9(21, "9"),
    TV_0(22, "0"),
    TV_A(23, "A"),
    TV_B(24, "B"),
    TV_C(25, "C"),
    TV_D(26, "D"),
    TV_BACK(27, "返回"),


    /*--  风扇 --*/
    FAN_POWER(1, "电源"),//风扇
    FAN_RESERVED(2, "预留"),
    FAN_LOW_SPEED(3, "低速"),
    FAN_MID_SPEED(4, "中速"),
    FAN_HIGH_SPEED(5, "高速"),
    FAN_SPEED_SWITCH(6, "风速切换"),
    FAN_OSCILLATION_ON(7, "摇头"),
    FAN_OSCILLATION_OFF(8, "取消摇头");

    override fun getName(): String {
        return keyName
    }

    /**
     * Returns the mutable typeValue, so it reflects any value assigned to it after construction.
     */
    override fun getKey(): Int {
        return typeValue
    }
}
