/*
 * Four module constants, with ordinals 0 to 3 in declaration order.
 */
package com.brirolor.global.enums;

public enum JPushModuleEnum {

    UCLOUDTALK, CLOUDPARKING, SMARTHOME, PROPERTY

}
