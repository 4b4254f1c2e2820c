package com.brirolor.smarthome.enums;

/**
 * The kinds of cat-eye history record, by the type the record list is asked for.
 */
public enum RecordType {

    FILE_RECORD(1, "文件记录"),
    CALL_RECORD(2, "通话记录"),
    ALARM_RECORD(3, "报警记录"),
    FACE_RECORD(4, "人脸记录");

    private final int key;
    private final String name;

    RecordType(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /** The type as the record list's "type" parameter takes it. */
    public int getType() {
        return key;
    }
}
