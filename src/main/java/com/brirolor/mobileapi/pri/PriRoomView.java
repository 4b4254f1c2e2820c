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
    private String Name;

    public PriRoomView() {
    }

    /** a room of the community, as the app's log-in knows it: by its community alone */
    public PriRoomView(String coId) {
        CO_ID = coId;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getCO_ID() {
        return CO_ID;
    }
}
