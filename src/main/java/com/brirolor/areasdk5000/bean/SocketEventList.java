/*
 * Carries one device's numeric id and the events it raised, each as a plain string. The list is
 * null until set, and its getter returns it without copying.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Events that happened on one device.
 */
public class SocketEventList implements Serializable {
    private long id;
    private List<String> list;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
