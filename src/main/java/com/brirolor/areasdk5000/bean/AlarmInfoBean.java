/*
 * Holds one alarm as an id, a name, a text content and a time, with id and time as longs and plain
 * accessors. There is no toString, so printing an instance shows only the class name and hash
 * code.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * An alarm that a device raised on the gateway (push 11).
 */
public class AlarmInfoBean implements Serializable {
    private long id;
    private String name;
    private String content;
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
