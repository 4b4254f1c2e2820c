/*
 * Holds a push message's extra fields with getters only. module is an int, so it reads 0 when
 * absent, a value none of the listed modules uses.
 */
package com.brirolor.global.entity;

/**
 * 推送的附加字段：module 1 对讲、2 云停车、3 智能家居、4 物业
 */
public class PushExtras {
    private int module;
    private String type;
    /**
     * Kept as a string, so any nested content stays unparsed here.
     */
    private String data;
    private String message;

    public int getModule() {
        return module;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
