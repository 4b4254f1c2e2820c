/*
 * Pairs a type string with one Machine record; toString labels itself V5Machine and embeds the
 * Machine's own toString, or null when data is unset.
 */
package com.brirolor.global.bean;

public class MachineData {
    private String type;
    private Machine data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Machine getData() {
        return data;
    }

    public void setData(Machine data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "V5Machine{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
