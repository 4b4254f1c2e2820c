/*
 * Groups a device type code with its list of Machine objects; the list is null until setData is
 * called.
 */
package com.brirolor.global.bean;

import java.util.List;

/**
 * 同一类型的一组设备：type 为 "1" 主机、"2" 猫眼、"3" 摄像机
 */
public class MachineSet {
    /**
     * Kept as text, so it is compared with "1", "2" or "3", not with numbers.
     */
    private String type;
    private List<Machine> data;

    public String getType() {
        return type;
    }

    public List<Machine> getData() {
        return data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(List<Machine> data) {
        this.data = data;
    }
}
