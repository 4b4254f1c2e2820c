/*
 * Tests single bits of a device access mask: 1 is readable, 2 controllable, 4 editable; for
 * example, 5 is readable and editable.
 */
package com.brirolor.smarthome.util;

/**
 * 设备权限控制
 */
public class AccessUtil {

    /**
     * 是否可读。
     */
    public static boolean isReadable(int access) {
        return (access & 1) > 0;
    }

    /**
     * 是否可编辑。
     */
    public static boolean isEditAble(int access) {
        return (access & 4) > 0;
    }

    /**
     * 是否可控制。
     */
    public static boolean isCtrlAble(int access) {
        return (access & 2) > 0;
    }
}
