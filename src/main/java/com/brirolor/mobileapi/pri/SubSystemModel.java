/*
 * Gson model that pairs a private-cloud subsystem number with its host address; toString prints
 * both fields.
 */
package com.brirolor.mobileapi.pri;

/**
 * 私有云的子系统，SubSystem 为 1 是智能入口（云对讲）
 */
public class SubSystemModel {

    private int SubSystem;
    private String SubSystemHost;

    public int getSubSystem() {
        return SubSystem;
    }

    public String getSubSystemHost() {
        return SubSystemHost;
    }

    @Override
    public String toString() {
        return "SubSystemModel{SubSystem=" + SubSystem + ", SubSystemHost='" + SubSystemHost + "'}";
    }
}
