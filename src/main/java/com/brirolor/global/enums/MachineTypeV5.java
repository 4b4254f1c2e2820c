/*
 * String device type codes, "1" to "3", with "-1" marking the manager unit.
 */
package com.brirolor.global.enums;

public class MachineTypeV5 {

    public static final String MACHINE_TYPE_GATEWAY = "1"; //网关(门口机)
    public static final String MACHINE_TYPE_CAT_EYE = "2";  //猫眼
    public static final String MACHINE_TYPE_CAMERA = "3";   //摄像头
    public static final String MACHINE_TYPE_MANAGER = "-1";   //管理机


}
