package com.brirolor.mobileapi.pri;

import com.brirolor.mobileapi.pub.House;

/**
 * 私有云登录结果：token、住户和默认房间
 */
public class HouseAndRoom {

    private String Token;
    private House House;
    private PriRoomView PriRoomView;

    public HouseAndRoom() {
    }

    /** the app's log-in as a private-cloud one: its access token, the house and a room of the default community */
    public HouseAndRoom(String token, House house, String communityId) {
        Token = token;
        House = house;
        PriRoomView = new PriRoomView(communityId);
    }

    public String getToken() {
        return Token;
    }

    public House getHouse() {
        return House;
    }

    public PriRoomView getPriRoomView() {
        return PriRoomView;
    }
}
