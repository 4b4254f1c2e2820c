package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * One change of a property, as the V2 control body sends it (op, path, value).
 */
public class V2ControlBean implements Serializable {

    private String op;
    private String path;
    private Object value;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
