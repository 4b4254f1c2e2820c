/*
 * Classifies integer device type codes: it maps a code to a display name or a drawable, tests
 * whether a code belongs to fixed groups, checks a DeviceSchema's properties, and converts SDK
 * Device objects into ControlDevice objects. Each function is stateless and uses only its
 * arguments, and unknown codes fall to a default name, to ic_custom or to false.
 * isCanDeviceLinkage is built from isInfraredDevice, isEnvironmentDevice and isAlarmDevice, and
 * the list conversion relies on isFreshDevice and the single-Device overload.
 */
package com.brirolor.smarthome.util

import com.brirolor.areasdk.sdk.bean.Device
import com.brirolor.smarthome.R
import com.brirolor.smarthome.bean.ControlDevice
import com.brirolor.smarthome.bean.DeviceSchema
import com.brirolor.smarthome.bean.Property

import kotlin.jvm.JvmStatic

object DeviceTypeUtil {

    //设备类型名称
    fun getDeviceTypeName(devType: Int): String {
        // Several codes share one label, for example 11 and 9991 give the same text; any code not
        // listed, including 0 or a negative value, returns the fallback label.
        return when (devType) {
            6 -> "灯光"
            7 -> "可调灯光"
            9 -> "插座"
            10 -> "窗帘"
            11, 9991 -> "紧急按钮"
            12, 9994 -> "红外报警"
            13, 9992 -> "烟雾报警"
            14 -> "燃气报警"
            15, 9993 -> "门磁报警"
            17, 9995 -> "通用报警"
            18 -> "指纹门锁"
            19 -> "红外幕帘"
            20, 34 -> "情景控制器"
            25 -> "新风系统"
            27 -> "声光报警器"
            33 -> "人脸门锁"
            35 -> "大金中央空调"
            36 -> "空调开关3路"
            37 -> "地暖开关"
            46 -> "威能地暖"
            47 -> "计量插座10A"
            48 -> "计量插座16A"
            49 -> "美的中央空调"
            50 -> "日立新风"
            51 -> "空气检测仪C款"
            52 -> "背景音乐"
            53 -> "日立中央空调"
            55 -> "合生地暖"
            57 -> "安朗杰门锁"
            59 -> "多功能面板"
            60 -> "空气检测仪C款(甲醛版)"
            61 -> "空气检测仪B款"
            62 -> "空气检测仪B款(甲醛版)"
            65 -> "中央意艾普新风"
            66 -> "永继空开"
            67 -> "光照传感器"
            68 -> "雨滴传感器"
            69 -> "中继器"
            70, 71, 76 -> "智能新风"
            72 -> "中意橱柜"
            73 -> "迈斯日立中央空调"
            74 -> "家乐氏净水器"
            75 -> "西蒙地暖"
            78 -> "霍尼新风"
            80 -> "意艾浦新风"
            81, 86 -> "朗思威新风"
            82 -> "智能门锁82"
            83 -> "空气检测仪C款(二氧化碳版)"
            84 -> "红外宝"
            85 -> "电磁阀空调"
            87 -> "松下空调"
            101 -> "水浸报警"
            102 -> "警笛报警"
            103 -> "一氧化碳报警"
            104 -> "机械手"
            151 -> "红外宝控制空调"
            152 -> "红外宝控制电视"
            153 -> "红外宝控制风扇"
            8000 -> "门口机"
            else -> {
                "未知"
            }
        }
    }

    fun getDeviceTypeIcon(devType: Int): Int {
        // Codes are grouped into a few icon families, and a code with no branch, such as 999, gets
        // ic_custom; 8 has an icon here even though getDeviceTypeName has no name for it.
        return when (devType) {
            6 -> R.drawable.ic_protection_dome_light
            7 -> R.drawable.ic_dimmer
            8,
            35,
            36,
            49,
            53,
            73,
            85,
            87 -> R.drawable.ic_protection_air_conditioning

            10 -> R.drawable.ic_protection_curtain

            25,
            50,
            65,
            70,
            71,
            76,
            78,
            80,
            81,
            86 -> R.drawable.ic_fresh_air_system

            37,
            46,
            55,
            75 -> R.drawable.ic_floor_heating

            20 -> R.drawable.ic_scenario_20
            else -> R.drawable.ic_custom
        }
    }

    /**
     * 是否是安防类型的设备，且不可控制
     */
    @JvmStatic
    fun isCannotControlAlarmDevice(deviceType: Int): Boolean {
        // This overlaps isAlarmDevice but is not the same set: 12, 15, 16 and 17 pass
        // isAlarmDevice but not this check, while 104 passes this check but not isAlarmDevice.
        return deviceType == 11
                || deviceType == 13
                || deviceType == 14
                || deviceType == 27
                || deviceType == 102
                || deviceType == 103
                || deviceType == 101
                || deviceType == 104
    }


    /**
     * 红外宝
     */
    @JvmStatic
    fun isIrControlDevice(deviceType: Int): Boolean {
        return deviceType == 84
    }

    /**
     * 情景控制器
     */
    @JvmStatic
    fun isSceneControlDevice(deviceType: Int): Boolean {
        return deviceType == 20
                || deviceType == 34
    }

    /**
     * 是否是安防类型的设备
     */
    @JvmStatic
    fun isAlarmDevice(deviceType: Int): Boolean {
        // && binds tighter than ||, so this reads as (11..17) or 27 or 101..103; for example 16
        // returns true and 18 returns false.
        return deviceType >= 11 && deviceType <= 17
                || deviceType == 27
                || deviceType in 101..103
    }

    /**
     * 是否是环境检测设备
     */
    @JvmStatic
    fun isEnvironmentDevice(deviceType: Int): Boolean {
        return deviceType == 51 ||
            deviceType == 60
    }

    /**
     * 打开关闭类的设备
     */
    @JvmStatic
    fun isOpenAndCloseDevice(deviceType: Int): Boolean {
        return deviceType == 6
                || deviceType == 9
                || deviceType == 21
                || deviceType == 47
                || deviceType == 48
                || deviceType == 37
                || deviceType == 10
    }

    @JvmStatic
    fun isDoubleSetDevice(deviceType: Int): Boolean {
        return deviceType == 6
                || deviceType == 10
                || deviceType == 55
    }

    @JvmStatic
    fun isCanDeviceLinkage(deviceType: Int): Boolean {
        // Infrared codes are rejected first, then environment and alarm codes are accepted. The
        // three groups share no code, so the order matters only if a range is widened. Example: 13
        // fails the infrared and environment checks, passes isAlarmDevice and returns true, while
        // 42 returns false at the first check.
        if (isInfraredDevice(deviceType)) {
            return false
        }
        if (isEnvironmentDevice(deviceType)) {
            return true
        }
        if (isAlarmDevice(deviceType)) {
            return true
        }
        return deviceType == 6 ||
                deviceType == 9 ||
                deviceType == 7 ||
                deviceType == 10 ||
                deviceType == 25 ||
                deviceType == 47 ||
                deviceType == 48
    }

    fun isDoorLockDevice(deviceType: Int): Boolean {
        return deviceType == 18 || deviceType == 33
    }

    /**
     * 设备控制以百分比呈现的
     */
    @JvmStatic
    fun isPercentDevice(deviceType: Int): Boolean {
        return deviceType == 7 || deviceType == 10
    }

    /**
     * 红外设备
     */
    @JvmStatic
    fun isInfraredDevice(deviceType: Int): Boolean {
        // These are two inclusive ranges, 1..5 and 40..45.
        return deviceType >= 1 && deviceType <= 5
                || deviceType >= 40 && deviceType <= 45
    }

    /**
     * 红外宝子设备
     */
    @JvmStatic
    fun isIrBaoChildDevice(deviceType: Int): Boolean {
        return deviceType >= 151
                && deviceType <= 153
    }

    /**
     * 多功能设备的
     */
    @JvmStatic
    fun isFunctionDevice(deviceType: Int): Boolean {
        // This reads as (1..5) or one of the listed codes, so its range shares its first five
        // codes with isInfraredDevice.
        return deviceType >= 1
                && deviceType <= 5
                || deviceType == 25
                || deviceType == 50
                || deviceType == 52
                || deviceType == 53
                || deviceType == 54
    }


    @JvmStatic
    fun isNeedSetCountDevType(devType: Int): Boolean {
        return devType == 35 //大金中央空调
                || devType == 50//日立新风
                || devType == 65
                || devType == 49//美的中央空调
                || devType == 46//威能地暖
                || devType == 71
                || devType == 53//日立中央空调
                || devType == 73//迈斯日立中央空调
    }

    @JvmStatic
    fun isCanOpenAndCloseDevice(deviceSchema: DeviceSchema?): Boolean {
        // A null schema and a null properties list both give false. Because forEach is inline, the
        // return inside it leaves the whole function, so the scan stops at the first property
        // named switch whose type is 1.
        deviceSchema ?: return false
        deviceSchema.properties?.forEach {
            if (it.name == "switch" && it.type == 1) {
                return true
            }
        }
        return false
    }

    fun isHaveSwitchProperty(deviceSchema: DeviceSchema?): Boolean {
        deviceSchema ?: return false
        // This is the same scan as above, but the property's type is not checked, so any switch
        // property counts.
        deviceSchema.properties?.forEach {
            if (it.name == "switch") {
                return true
            }
        }
        return false
    }


    fun isHavePositionProperty(deviceSchema: DeviceSchema?): Boolean {
        deviceSchema ?: return false
        deviceSchema.properties?.forEach {
            if (it.name == "position") {
                return true
            }
        }
        return false
    }

    /**
     * 设备转控制设备
     */
    fun deviceToControlDevice(deviceList: List<Device>?): List<ControlDevice>? {
        // A null list yields null and an empty list yields an empty list. Each item goes through
        // the single-Device overload, and for codes in isFreshDevice the status is also copied
        // into coreParamvalue, so those items carry it in both coreParamvalue and switchState.
        deviceList ?: return null
        val list = mutableListOf<ControlDevice>()
        deviceList.forEach {
            val controlDevice = deviceToControlDevice(it)
            if (isFreshDevice(it.devType)) {
                controlDevice.coreParamvalue = it.status
            }
            list.add(controlDevice)
        }
        return list
    }

    /**
     * This set differs from the fresh-air icon group in getDeviceTypeIcon: 31 and 54 are here but
     * not there, and 78 is there but not here.
     */
    fun isFreshDevice(devType: Int): Boolean {
        return devType == 25
                || devType == 50
                || devType == 71
                || devType == 65
                || devType == 54
                || devType == 31
                || devType == 70
    }

    /**
     * devID is turned into a string for id, the other fields are copied as they are, and status
     * goes to switchState.
     */
    fun deviceToControlDevice(device: Device) = ControlDevice().apply {
        id = device.devID.toString()
        roomId = device.roomID
        name = device.name
        unitCode = device.unitCode
        type = device.devType
        switchState = device.status
    }
}
