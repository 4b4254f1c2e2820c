/*
 * Turns integer codes into drawable resource ids for icons. There are three lookups: one keyed
 * first on a classify code and, for some classifies, on a type id; one keyed on the type id alone;
 * and one keyed on MachineType constants for hardware models. The three methods share no state and
 * can be called in any order. The two device lookups do not agree on every type id, so a caller
 * must use the one that matches the codes it holds.
 */
package com.brirolor.smarthomeglobal.util;

import com.brirolor.global.enums.MachineType;
import com.brirolor.smarthomeglobal.R;

/**
 * Maps numeric classify, device-type and machine-type codes to drawable ids. Every lookup returns
 * 0 for a code it does not list, so callers must treat 0 as no icon.
 */
public class ImageSrcUtil {

    /**
     * The classify decides first; typeid only matters for classify values 1, 8, 21, 9 and 13. Classify
     * values without a case, such as 15 to 17 or anything above 21, return 0.
     */
    public static int matchDeviceIconSrc(int classify, int typeid) {
        // Starts at 0, so a classify with no case leaves it untouched and the method returns 0.
        int identifyId = 0;
        // 匹配房间图标
        switch (classify) {
            // typeid 7 is the only type in classify 1 with its own icon, the same dimmer icon the
            // single-argument overload gives for 7.
            case 1:
                identifyId = (typeid == 7) ? R.drawable.ic_dimmer : R.drawable.ic_protection_dome_light;
                break;
            case 2:
                identifyId = R.drawable.ic_fresh_air_system;
                break;
            case 3:
                identifyId = R.drawable.ic_protection_air_conditioning;
                break;
            case 4:
                identifyId = R.drawable.ic_manipulator;
                break;
            case 5:
                identifyId = R.drawable.ic_socket;
                break;
            case 6:
                identifyId = R.drawable.ic_protection_curtain;
                break;
            case 7:
                identifyId = R.drawable.ic_lock_devices;
                break;
            case 8:
            // Classify values 8 and 21 share the scenario icons. typeid 20 gets a separate variant
            // here, whereas the single-argument overload returns the plain scenario icon for 20.
            case 21:
                if (typeid == 20) {

                    identifyId = R.drawable.ic_scenario_20;

                } else {//情景模式

                    identifyId = R.drawable.ic_scenario;

                }
                // Without this break, classify 8 and 21 would fall into the security case below,
                // and a typeid-based icon would overwrite the scenario icon.
                break;
            case 9:
            case 13: {//安防
                // Typeids 9991 to 9995 are aliases for the same icons as 11, 13, 15, 12 and 17, in
                // that order. Typeids 14, 16, 19 and 101 to 104 have no such alias. For example,
                // classify 13 with typeid 9992 gives the smoke icon, just as typeid 13 does.
                switch(typeid)
                {
                    case 11:
                    case 9991:
                        identifyId = R.drawable.ic_emergency_alarm;
                        break;
                    case 12:
                    case 9994:
                        identifyId = R.drawable.ic_infrared_induction;
                        break;
                    case 13:
                    case 9992:
                        identifyId = R.drawable.ic_smoke;
                        break;
                    case 14:
                        identifyId = R.drawable.ic_gas;
                        break;
                    case 15:
                    case 9993:
                        identifyId = R.drawable.ic_magnetic_door;
                        break;
                    // Typeid 16 shares the magnetic door icon with 15 and 9993 but has no alias of
                    // its own.
                    case 16:
                        identifyId = R.drawable.ic_magnetic_door;
                        break;
                    case 17:
                    case 9995:
                        identifyId = R.drawable.ic_general_alarm;
                        break;
                    case 19:
                        identifyId = R.drawable.ic_infrared_curtain;
                        break;
                    // Typeids 27 and 102 share one icon, the same pairing the one-argument
                    // overload uses.
                    case 27:
                    case 102://报警主机
                        identifyId = R.drawable.ic_call_police;
                        break;
                    case 103:
                        identifyId = R.drawable.ic_co;
                        break;
                    case 104://机械手
                        // Same manipulator icon as the outer classify 4.
                        identifyId = R.drawable.ic_manipulator;
                        break;
                    case 101://水浸报警器
                        identifyId = R.drawable.ic_water;
                        break;
                    // Unlike the outer switch, this default always yields an icon, so classify values 9
                    // and 13 never return 0.
                    default:
                        identifyId = R.drawable.ic_custom;
                        break;
                }
                // This break ends the outer switch, because the inner switch's breaks only leave
                // the inner switch. Without it, classify 9 and 13 would run on into case 10 and
                // end with the music icon.
                break;
            }
            case 10:
                identifyId = R.drawable.ic_music;
                break;
            case 11://地暖
                identifyId = R.drawable.ic_floor_heating;
                break;
            case 12:
                identifyId = R.drawable.ic_air_monitor;
                break;
            case 14:
                identifyId = R.drawable.ic_camera;
                break;
            case 18:
                identifyId = R.drawable.ic_tv;
                break;
            case 19:
                // Same icon as classify 2.
                identifyId = R.drawable.ic_fresh_air_system;
                break;
            case 20:
                // Same generic icon the security default falls back to.
                identifyId = R.drawable.ic_custom;
                break;

        }
        return identifyId;
    }

    /**
     * Looks up by typeid alone, ignoring classify. It has no default, so any typeid not listed
     * returns 0. This includes 19 and the aliases 9991 to 9995, which the two-argument form maps
     * to security icons. For example, classify 9 with typeid 9992 gives the smoke icon there,
     * while this overload given 9992 gives 0.
     */
    public static int matchDeviceIconSrc(int typeid) {
        int identifyId = 0;
        // 匹配房间图标
        switch (typeid) {
            // Several typeids collapse onto one icon per group. Each typeid can sit in only one
            // group, since Java rejects duplicate case labels.
            case 4:
            case 43://机顶盒
                identifyId = R.drawable.ic_set_top_box;
                break;
            case 3:
            case 42:
            case 52:
                identifyId = R.drawable.ic_music;
                break;
            case 2:
            case 41:
                identifyId = R.drawable.ic_tv;
                break;
            case 6:
            case 21:
                identifyId = R.drawable.ic_protection_dome_light;
                break;
            case 7:
                identifyId = R.drawable.ic_dimmer;
                break;
            case 25:
            case 31:
            case 70:
                identifyId = R.drawable.ic_fresh_air_system;
                break;
            case 101:
                identifyId = R.drawable.ic_water;
                break;
            case 104:
                identifyId = R.drawable.ic_manipulator;
                break;
            case 27:
            case 102:
                identifyId = R.drawable.ic_call_police;
                break;
            // Typeids 20 and 34 both give the plain scenario icon; the two-argument form's
            // ic_scenario_20 variant is never returned here.
            case 20:
            case 34:
                identifyId = R.drawable.ic_scenario;
                break;
            case 1:
            case 8:
            case 35:
            case 36:
            case 39:
            case 40:
            case 49:
            case 53:
                identifyId = R.drawable.ic_protection_air_conditioning;
                break;
            case 38:
            case 50:
            case 54:
                identifyId = R.drawable.ic_fresh_air_system;
                break;
            case 10:
                identifyId = R.drawable.ic_protection_curtain;
                break;
            case 51:
            case 60:
                identifyId = R.drawable.ic_air_monitor;
                break;
            case 46:
            case 55:
                identifyId = R.drawable.ic_floor_heating;
                break;
            case 14:
                identifyId = R.drawable.ic_gas;
                break;
            case 15:
            case 16:
                identifyId = R.drawable.ic_magnetic_door;
                break;
            case 13:
                identifyId = R.drawable.ic_smoke;
                break;
            case 12:
                identifyId = R.drawable.ic_infrared_induction;
                break;
            case 11:
                identifyId = R.drawable.ic_emergency_alarm;
                break;
            case 17:
                identifyId = R.drawable.ic_general_alarm;
                break;
            case 18:
            case 33:
            case 57:
                identifyId = R.drawable.ic_lock_devices;
                break;
            case 9:
            case 47:
            case 48:
                identifyId = R.drawable.ic_socket;
                break;
            case 5:
            case 44:
            case 45:
                identifyId = R.drawable.ic_custom;
                break;
            case 103:
                identifyId = R.drawable.ic_co;
                break;
        }
        // Holds 0 here for any typeid not listed above, including negative values.
        return identifyId;
    }

    /**
     * 获取型号的图标id
     */
    public static int getMachineIcon(int mMachineType) {
        // The case labels must be compile-time int constants with distinct values, so
        // MachineType's constants cannot share a value. Several models share a picture: the two
        // mini types, the two infrared types, and the indoor and 5000 variants of Q1, Z1, W1 and
        // W2 each map to one drawable.
        switch (mMachineType) {
            case MachineType.MACHINE_TYPE_MINI_ZIGBEE:
            case MachineType.MACHINE_TYPE_MINI_RF:
                return R.drawable.mini_equi;
            case MachineType.MACHINE_TYPE_INFRARED_ZIGBEE:
                return R.drawable.infr_equi;
            case MachineType.MACHINE_TYPE_LINE_GATEWAY:
                return R.drawable.bus_equi;
            case MachineType.MACHINE_TYPE_INFRARED_RF:
                return R.drawable.infr_equi;
            case MachineType.MACHINE_TYPE_INDOOR_C:
                return R.drawable.c_equi;
            case MachineType.MACHINE_TYPE_INDOOR_Q1:
                return R.drawable.q1_equi;
            case MachineType.MACHINE_TYPE_INDOOR_Z1:
                return R.drawable.z1_equi;
            case MachineType.MACHINE_TYPE_INDOOR_W1:
                return R.drawable.w1_equi;
            case MachineType.MACHINE_TYPE_INDOOR_W2:
                return R.drawable.w2_equi;
            case MachineType.MACHINE_TYPE_5000_18B:
                return R.drawable.equi_18b;
            case MachineType.MACHINE_TYPE_5000_18F:
                return R.drawable.equi_18f;
            case MachineType.MACHINE_TYPE_5000_Q1:
                return R.drawable.q1_equi;
            case MachineType.MACHINE_TYPE_5000_Z1:
                return R.drawable.z1_equi;
            case MachineType.MACHINE_TYPE_5000_W1:
                return R.drawable.w1_equi;
            case MachineType.MACHINE_TYPE_5000_W2:
                return R.drawable.w2_equi;
            case MachineType.MACHINE_V2_U9_C:
                return R.drawable.equi_v2_u9_c;
            case MachineType.MACHINE_TYPE_CAT_EYE:
                return R.drawable.ai_cateye;
            case MachineType.MACHINE_TYPE_CAMERA_PUSHUNDA_720:
                return R.drawable.came_720p;
            case MachineType.MACHINE_TYPE_CAMERA_PUSHUNDA_1080:
                return R.drawable.came_1080p;
            case MachineType.MACHINE_TYPE_JOVICAMERA_1080_CLOUD:
                return R.drawable.came_1080p1;
            case MachineType.MACHINE_TYPE_JOVICAMERA_1080_HALF_WHITE:
                return R.drawable.came_1080p_h1;
            case MachineType.MACHINE_TYPE_JOVICAMERA_1080_HALF_BLACK:
                return R.drawable.came_1080p_h2;
            case MachineType.MACHINE_TYPE_TP_LINK:
                return R.drawable.ic_tp_link_cam;
            // Any other machine type, including codes unknown to this switch, gets 0, the same
            // no-icon value as the device lookups.
            default:
                return 0;
        }
    }

}
