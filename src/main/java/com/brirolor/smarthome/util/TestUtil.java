/*
 * In-memory fixtures for rooms, devices, infrared remotes, scene linkages and learned infrared
 * keys. The room and device lists are built lazily once and cached in static fields, so every
 * caller shares the same instances. deleteDevice and editDevice mutate that cached device list, so
 * getTestDeviceList must run first; until then mDeviceList is null. The remote, linkage and key
 * lists are rebuilt on each call.
 */
package com.brirolor.smarthome.util;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlRoom;

import java.util.ArrayList;
import java.util.List;

public class TestUtil {

    private static List<ControlRoom> mRoomList;

    private static List<ControlDevice> mDeviceList;

    private static int roomSize = 14;
    private static int deviceSize = 23;


    /**
     * Builds 14 rooms with ids "1" to "14" and names numbered alike on the first call. Later calls
     * return the same list, including any changes callers made to it.
     */
    public static List<ControlRoom> getTestRoomList() {
        if (mRoomList == null) {
            mRoomList = new ArrayList<>();
            for (int i = 1; i <= roomSize; i++) {
                ControlRoom controlRoom = new ControlRoom();
                controlRoom.setId(String.valueOf(i));
                controlRoom.setName("房间" + i);
                mRoomList.add(controlRoom);
            }
        }
        return mRoomList;
    }

    /**
     * Creates devices 1 to 23 with a type equal to their index. Devices 1 to 14 go to the room
     * with the same number, and 15 to 23 go to room 1. A 24th entry then reuses id "6" with type 5
     * in room 1, so two entries share that id.
     */
    public static List<ControlDevice> getTestDeviceList() {
        if (mDeviceList == null) {
            mDeviceList = new ArrayList<>();
            for (int i = 1; i <= deviceSize; i++) {
                ControlDevice device = new ControlDevice();
                device.setId(String.valueOf(i));
                device.setName("设备" + i);
                device.setType(i <= deviceSize ? i : 6);

                if (i <= roomSize) {
                    device.setRoomId(i);
                } else {
                    device.setRoomId(1);
                }
                mDeviceList.add(device);
            }

            ControlDevice device = new ControlDevice();
            device.setId(String.valueOf(6));
            device.setName("设备" + 6);
            device.setType(5);
            device.setRoomId(1);
            mDeviceList.add(device);
        }
        return mDeviceList;
    }

    /**
     * Returns a fresh list of six remotes, all in room 1, with remote ids 1 to 6. The two custom
     * remotes both use devType 5.
     */
    public static List<Remote> getTestRemoteList() {
        List<Remote>remotes = new ArrayList<>();

        {
            Remote remote = new Remote();
            remote.setRemoteID(1);
            remote.setName("红外空调");
            remote.setDevType(1);
            remote.setRoomID((short) 1);
            remotes.add(remote);
        }

        {
            Remote remote = new Remote();
            remote.setRemoteID(2);
            remote.setName("红外电视");
            remote.setDevType(2);
            remote.setRoomID((short) 1);
            remotes.add(remote);
        }

        {
            Remote remote = new Remote();
            remote.setRemoteID(3);
            remote.setName("红外背景音乐");
            remote.setDevType(3);
            remote.setRoomID((short) 1);
            remotes.add(remote);
        }

        {
            Remote remote = new Remote();
            remote.setRemoteID(4);
            remote.setName("红外机顶盒");
            remote.setDevType(4);
            remote.setRoomID((short) 1);
            remotes.add(remote);
        }

        {
            Remote remote = new Remote();
            remote.setRemoteID(5);
            remote.setName("红外自定义1");
            remote.setDevType(5);
            remote.setRoomID((short) 1);
            remotes.add(remote);
        }

        {
            Remote remote = new Remote();
            remote.setRemoteID(6);
            remote.setName("红外自定义2");
            remote.setDevType(5);
            remote.setRoomID((short) 1);
            remotes.add(remote);

        }
        return remotes;
    }

    /**
     * One linkage tying scene 1 to device 1 and remote 1, with status 1.
     */
    public static List<SceneLinkage> getTestSceneLinkageList() {
        List<SceneLinkage>list = new ArrayList<>();
        SceneLinkage linkage = new SceneLinkage();
        linkage.setSceneID(1);
        linkage.setStatus(1);
        linkage.setDeviceID(1);
        linkage.setRemoteID(1);
        list.add(linkage);
        return list;
    }

    /**
     * Mixes a key taken from the app's InfraredKey enum with two keys given by raw ids 115 and
     * 126. The fully qualified enum name is needed because the SDK bean InfraredKey is imported
     * under the same simple name.
     */
    public static List<InfraredKey> getTestCustom1LearnedKey(){
        List<InfraredKey> infraredKeyList = new ArrayList<>();
        InfraredKey key = new InfraredKey();
        key.setKeyID(com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_ADD.getKey());
        key.setKeyName(com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM1_ADD.getName());
        infraredKeyList.add(key);

        InfraredKey key115 = new InfraredKey();
        key115.setKeyID(115);
        key115.setKeyName("静音");
        infraredKeyList.add(key115);

        InfraredKey key126 = new InfraredKey();
        key126.setKeyID(126);
        key126.setKeyName("自定义");
        infraredKeyList.add(key126);

        return infraredKeyList;
    }


    public static List<InfraredKey> getTestCustom2LearnedKey(){
        List<InfraredKey> infraredKeyList = new ArrayList<>();
        InfraredKey key1 = new InfraredKey();
        key1.setKeyID(com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_UP.getKey());
        key1.setKeyName(com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_UP.getName());
        infraredKeyList.add(key1);

        InfraredKey key2 = new InfraredKey();
        key2.setKeyID(com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_DOWM.getKey());
        key2.setKeyName(com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_DOWM.getName());
        infraredKeyList.add(key2);

        InfraredKey key3 = new InfraredKey();
        key3.setKeyID(com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_3.getKey());
        key3.setKeyName(com.brirolor.smarthome.enums.devicekey.InfraredKey.CUSTOM2_3.getName());
        infraredKeyList.add(key3);

        return infraredKeyList;
    }



    /**
     * Removes only the first device whose id equals devID, so with the duplicated id "6" one call
     * removes the loop-built device and leaves the type-5 copy. The break right after remove ends
     * the for-each before the iterator advances again; advancing after a removal would throw
     * ConcurrentModificationException.
     */
    public static void deleteDevice(int devID) {
        for (ControlDevice device : mDeviceList) {
            if (device.getId().equals(String.valueOf(devID))) {
                mDeviceList.remove(device);
                break;
            }
        }
    }

    public static void editDevice(Device editedDevice) {

        for (ControlDevice device : mDeviceList) {

            // Ids are stored as strings and parsed here, so every cached id must be numeric. Only
            // the first match is updated, which for id 6 is the loop-built device.
            if (Integer.parseInt(device.getId()) == editedDevice.getDevID()) {
                device.setType(editedDevice.getDevType());
                device.setRoomId(editedDevice.getRoomID());
                device.setName(editedDevice.getName());
                device.setSwitchState(editedDevice.getStatus());
                break;
            }

        }


    }
}
