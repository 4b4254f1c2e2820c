/*
 * Classifies integer machine type codes into model families and features with fixed values and
 * ranges. Several groups overlap, so one code can answer true to many checks. For example, 6 is a
 * single-clip gateway, an RF-controlled gateway, a V1 machine and a no-screen machine.
 */
package com.brirolor.util;

/**
 * 机器型号判断类
 */
public class MachineTypeUtil {
    /**
     * For example, 1003 is true through the U9 indoor range, 100 and 101 are listed directly, and
     * 2000 is false.
     */
    public static boolean isV1Machine(int machineType) {
        return isSingleClipGateway(machineType)
                || isU9IndoorMachine(machineType)
                || machineType == 100
                || machineType == 101;
    }

    public static boolean isNoScreenMachine(int machineType) {
        // 2006 is a V2 code outside the 2000–2005 indoor range, so it counts as no-screen but not
        // as indoor.
        return isSingleClipGateway(machineType) || machineType == 2006;
    }

    public static boolean isIndoorMachine(int machineType) {
        return isU9IndoorMachine(machineType) || is5000IndoorMachine(machineType);
    }

    public static boolean is5000IndoorMachine(int machineType) {
        return machineType >= 2000 && machineType <= 2005;
    }

    public static boolean isGatewayControledByRF(int machineType) {
        return machineType == 6 || machineType == 7;
    }

    /**
     * The range 4000–5002 contains the Dratelor range 5000–5002, so every Dratelor type reports
     * this feature.
     */
    public static boolean isHaveCaptureRecordsFunction(int machineType) {
        return machineType >= 4000 && machineType <= 5002;
    }

    public static boolean isDratelor(int machineType) {
        return machineType >= 5000 && machineType <= 5002;
    }

    public static boolean isPuShunDa(int machineType) {
        // 4000 and 4001 also fall in the capture-records range. Codes 0 and 5 appear in no other
        // group here.
        return machineType == 4000
                || machineType == 0
                || machineType == 5
                || machineType == 4001;
    }

    public static boolean isSingleClipGateway(int machineType) {
        return machineType == 1
                || machineType == 2
                || machineType == 6
                || machineType == 7
                || machineType == 4;
    }

    public static boolean isU9IndoorMachine(int machineType) {
        // Code 3 is included alongside the contiguous range 1000–1004, so it is also a V1 machine.
        return (machineType >= 1000 && machineType <= 1004) || machineType == 3;
    }

    public static boolean isV2Machine(int machineType) {
        // This is the 5000 indoor range 2000–2005 plus 2006.
        return machineType >= 2000 && machineType <= 2006;
    }
}
