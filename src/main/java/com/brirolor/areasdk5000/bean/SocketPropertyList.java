/*
 * Groups the changed properties of one device under its numeric id. Each SocketProperty holds a
 * name and its value as text, and the getter returns the list itself.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Changed properties of one device.
 */
public class SocketPropertyList implements Serializable {
    private long id;
    private List<SocketProperty> list;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<SocketProperty> getList() {
        return list;
    }

    public void setList(List<SocketProperty> list) {
        this.list = list;
    }
}
