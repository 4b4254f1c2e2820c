package com.brirolor.mobileapi.pri;

/**
 * 住户绑定的房间
 */
public class PriRoomView {

    private String ID;
    /**
     * 房间所在小区的 ID
     */
    private String CO_ID;

    public String getCO_ID() {
        return CO_ID;
    }
}
