package com.brirolor.smarthome.page.machinemanage.roommanage;

import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * What the V1 room list and its dialogs ask of the room manage page.
 */
public interface IRoomManage extends ViewBaseInterface {
    //编辑房间
    void editRoom(Room room, int position);
}
