package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The electricity of a socket over a period.
 */
public class SocketTotalElectric implements Serializable {

    private List<SocketTotalElectricSub> list;

    public List<SocketTotalElectricSub> getList() {
        return list;
    }

    public void setList(List<SocketTotalElectricSub> list) {
        this.list = list;
    }
}
