package com.brirolor.mobileapi.pri;

import com.brirolor.mobileapi.pub.House;

/**
 * 私有云登录结果：token、住户和默认房间
 */
public class HouseAndRoom {

    private String Token;
    private House House;
    private PriRoomView PriRoomView;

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
