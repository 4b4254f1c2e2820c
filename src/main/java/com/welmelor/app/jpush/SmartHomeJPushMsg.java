/*
 * Holds a smart-home push as a type string plus property-change data; its toString labels the
 * output JpushMsg.
 */
package com.welmelor.app.jpush;

import com.brirolor.smarthome.bean.JpushPropertyChangeData;

public class SmartHomeJPushMsg {
    private String type;
    private JpushPropertyChangeData data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JpushPropertyChangeData getData() {
        return data;
    }

    public void setData(JpushPropertyChangeData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "JpushMsg{" +
                "type='" + type + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

}
