package com.brirolor.smarthome.enums;

/**
 * The kinds of door lock key, by the number a key or an opening carries.
 */
public enum DoorLockKeyType {

    PASSWORD(1, "密码"),
    FINGERPRINT(2, "指纹"),
    CARD(3, "门卡"),
    KEY(4, "钥匙"),
    YI_JIAN_OPEN(5, "一键开锁");

    private final int key;
    private final String name;

    DoorLockKeyType(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /** The name of the type with this key, or the key itself when no type has it. */
    public static String getNameByKey(int key) {
        for (DoorLockKeyType type : values()) {
            if (type.key == key) {
                return type.name;
            }
        }
        return String.valueOf(key);
    }
}
