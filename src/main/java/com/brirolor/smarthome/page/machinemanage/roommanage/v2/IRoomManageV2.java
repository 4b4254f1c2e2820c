package com.brirolor.smarthome.page.machinemanage.roommanage.v2;

import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * What the V2 room list and its dialogs ask of the room manage page.
 */
public interface IRoomManageV2 extends ViewBaseInterface {
    //编辑房间
    void editRoom(Room room, int position);
}
