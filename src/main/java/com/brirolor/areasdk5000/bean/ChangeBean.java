package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * One device, room or scene that was added, edited or deleted (ChangeType).
 */
public class ChangeBean implements Serializable {
    private int type;
    private long id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
