/*
 * Picks which edit dialog to open for a device by testing its classify value first and its device
 * type after, and returns the plain EditDeviceV2DialogNew when nothing matches. Each branch
 * receives the same machine, device, device list and room list. Only the scene dialog also gets
 * the scene list, and only the fallback gets the page callback.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice;

import android.content.Context;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.IDeviceListPageV2;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.air.CenterDeviceEditV2Dialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.alarm.AlarmEditV2Dialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.curtain.CurtainEditV2Dialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.dimmer.DimmerEditV2Dialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.scene.SceneEditV2Dialog;
import com.brirolor.smarthome.util.DeviceTypeUtil;

import java.util.List;

/**
 * 编辑设备对话框创建类
 */
public class EditDeviceDialogCreator {
    public static EditDeviceV2DialogNew create(Context context, Machine machine, Device device, List<Device> devList, List<Room> roomList, List<Scene> sceneList, IDeviceListPageV2 callback) {
        EditDeviceV2DialogNew editDeviceDialog = null;

        // Order matters: classify tests win over type tests, so a device with classify 6 and
        // devType 7 opens the curtain dialog rather than the dimmer one, and a type needing a
        // count setting is checked before type 7.
        if(device.getClassify() == 6){    //窗帘
            editDeviceDialog = new CurtainEditV2Dialog(context, machine, device, devList, roomList);
        }else if (device.getClassify() == 8){  //场景
            editDeviceDialog = new SceneEditV2Dialog(context, machine, device, devList, roomList, sceneList);
        }else if (device.getClassify() == 9 || device.getClassify() == 13){   //报警
            editDeviceDialog = new AlarmEditV2Dialog(context, machine, device, devList, roomList);
        }else if(DeviceTypeUtil.isNeedSetCountDevType(device.getDevType())) {
            editDeviceDialog = new CenterDeviceEditV2Dialog(context, machine, device, devList, roomList);
        }else if(device.getDevType() == 7){   //调光
            editDeviceDialog = new DimmerEditV2Dialog(context, machine, device, devList, roomList);
        }else{
            editDeviceDialog = new EditDeviceV2DialogNew(context, machine, device, devList, roomList, callback);
        }

        return editDeviceDialog;
    }
}
