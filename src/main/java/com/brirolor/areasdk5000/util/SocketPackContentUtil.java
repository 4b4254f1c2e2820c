/*
 * Turns each gateway request, reply and push into a framed packet. Every builder goes through
 * command (a content packet with status 0) or commandStatusMessage (a status packet), and most
 * first turn a bean into JSON through json. Edit-style requests also wrap the bean in OperateData
 * through operate, so the content carries both an operate code and the data. The caller supplies
 * the packet id, so one request and its reply share it.
 */
package com.brirolor.areasdk5000.util;

import com.brirolor.areasdk5000.bean.ControlDevice;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DeviceCountBean;
import com.brirolor.areasdk5000.bean.DoorLockKey;
import com.brirolor.areasdk5000.bean.DownloadFile;
import com.brirolor.areasdk5000.bean.GatewaySettingBean;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.MultiControlBean;
import com.brirolor.areasdk5000.bean.OperateData;
import com.brirolor.areasdk5000.bean.OperateZigbeeNet;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SceneSorted;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.enums.SocketCmd;
import com.brirolor.areasdk5000.protocol.V2ProtocolCreator;
import com.brirolor.code.utils.GsonUtil;

import java.util.List;

/**
 * Builds the packets of every request, reply and push (framing in V2ProtocolCreator), with the
 * bean that the other side reads as JSON content.
 */
public class SocketPackContentUtil {

    /**
     * Content kind with status fixed at 0. The content is the caller's string; queries with no
     * parameters pass null.
     */
    public static byte[] command(int packetId, int cmd, String content) {
        return V2ProtocolCreator.createPack(packetId, cmd, V2ProtocolCreator.KIND_CONTENT, 0, content);
    }

    /**
     * Status kind: status is the result code and msg the text that goes with it, with no JSON
     * bean.
     */
    public static byte[] commandStatusMessage(int packetId, int cmd, int status, String msg) {
        return V2ProtocolCreator.createPack(packetId, cmd, V2ProtocolCreator.KIND_STATUS, status, msg);
    }

    /**
     * Serializes the bean with the shared Gson from GsonUtil, so the field names of the bean are
     * the JSON keys the other side reads.
     */
    private static byte[] json(int packetId, int cmd, Object bean) {
        return command(packetId, cmd, GsonUtil.getGson().toJson(bean));
    }

    /**
     * Sends {operate, data}, so a single command can carry several kinds of edit, such as add or
     * delete, told apart by the operate code.
     */
    private static <T> byte[] operate(int packetId, int cmd, int operate, T data) {
        OperateData<T> operateData = new OperateData<>();
        operateData.setOperate(operate);
        operateData.setData(data);
        return json(packetId, cmd, operateData);
    }

    /**
     * The heartbeat carries this terminal as a Machine, so the gateway knows who is linked.
     */
    public static byte[] heatBeat(int packetId, V2MachineConfig v2MachineConfig) {
        Machine machine = new Machine();
        // With a null config the heartbeat still goes out, carrying an empty Machine.
        if (v2MachineConfig != null) {
            machine.setVendor(v2MachineConfig.getVendor());
            machine.setModel(v2MachineConfig.getModel());
            machine.setNumber(v2MachineConfig.getNumber());
            machine.setExtensionScreen(v2MachineConfig.isExtensionScreen());
        }
        return json(packetId, SocketCmd.CMD_HEARTBEAT, machine);
    }

    public static byte[] searchRoom(int packetId) {
        return command(packetId, SocketCmd.CMD_SEARCH_ROOM, null);
    }

    public static byte[] searchSceneList(int packetId) {
        return command(packetId, SocketCmd.CMD_SEARCH_SCENE, null);
    }

    public static byte[] searchDevice(int packetId, SearchDeviceConfig searchDeviceConfig) {
        return json(packetId, SocketCmd.CMD_SEARCH_DEVICE, searchDeviceConfig);
    }

    public static byte[] searchSingleDevice(int packetId, Device device) {
        return json(packetId, SocketCmd.CMD_SEARCH_SINGLE_DEVICE, device);
    }

    public static byte[] searchDoorLockKey(int packetId, Device device) {
        return json(packetId, SocketCmd.CMD_SEARCH_DOOR_LOCK_KEY, device);
    }

    public static byte[] editRoom(int packetId, int operate, Room room) {
        return operate(packetId, SocketCmd.CMD_EDIT_ROOM, operate, room);
    }

    public static byte[] editDevice(int packetId, int operate, Device device) {
        return operate(packetId, SocketCmd.CMD_EDIT_DEVICE, operate, device);
    }

    public static byte[] editScene(int packetId, int operate, Scene scene) {
        return operate(packetId, SocketCmd.CMD_EDIT_SCENE, operate, scene);
    }

    public static byte[] operateDoorLockKey(int packetId, int operate, DoorLockKey doorLockKey) {
        // Door lock key edits go under CMD_EDIT_KEY_LABEL.
        return operate(packetId, SocketCmd.CMD_EDIT_KEY_LABEL, operate, doorLockKey);
    }

    /**
     * Only the room id is sent; operateStatus travels in the operate field of OperateData. room
     * must not be null, since its id is read here.
     */
    public static byte[] operateZigbeeNet(int packetId, Room room, int operateStatus) {
        OperateZigbeeNet operateZigbeeNet = new OperateZigbeeNet();
        operateZigbeeNet.setId(room.getId());
        return operate(packetId, SocketCmd.CMD_OPERATE_ZIGBEE_NET, operateStatus, operateZigbeeNet);
    }

    public static byte[] setDeviceId(int packetId, Device device) {
        return json(packetId, SocketCmd.CMD_SET_DEVICE_ID, device);
    }

    public static byte[] setGateway(int packetId, GatewaySettingBean gatewaySettingBean) {
        return json(packetId, SocketCmd.CMD_GATEWAY_SETTING, gatewaySettingBean);
    }

    public static byte[] setDeviceCount(int packetId, DeviceCountBean deviceCountBean) {
        return json(packetId, SocketCmd.CMD_SET_DEVICE_COUNT, deviceCountBean);
    }

    public static byte[] setMultiControl(int packetId, MultiControlBean multiControlBean) {
        return json(packetId, SocketCmd.CMD_MULTI_CONTROL_SETTING, multiControlBean);
    }

    public static byte[] controlDevice(int packetId, ControlDevice controlDevice) {
        return json(packetId, SocketCmd.CMD_CONTROL_DEVICE, controlDevice);
    }

    /**
     * The list is serialized as a JSON array, so several devices go in one packet.
     */
    public static byte[] controlDevices(int packetId, List<ControlDevice> controlDevices) {
        return json(packetId, SocketCmd.CMD_CONTROL_MULTI_DEVICE, controlDevices);
    }

    public static byte[] controlScene(int packetId, int sceneId) {
        // Only the id is set, so the JSON carries the scene id and whatever defaults Scene
        // serializes.
        Scene scene = new Scene();
        scene.setId(sceneId);
        return json(packetId, SocketCmd.CMD_CONTROL_SCENE, scene);
    }

    public static byte[] syncControlScene(int packetId, String sceneName) {
        // Here the scene is named rather than numbered, and only its name is set.
        Scene scene = new Scene();
        scene.setName(sceneName);
        return json(packetId, SocketCmd.CMD_SYNC_CONTROL_SCENE, scene);
    }

    public static byte[] downloadFile(int packetId, DownloadFile downloadFile) {
        return json(packetId, SocketCmd.CMD_DOWNLOAD_FILE, downloadFile);
    }

    public static byte[] getDevicesMacs(int packetId, Room room) {
        return json(packetId, SocketCmd.CMD_GET_DEVICES_MACS, room);
    }

    /**
     * The whole ordered list goes as one JSON array.
     */
    public static byte[] sortScenes(int packetId, List<SceneSorted> sceneSorted) {
        return json(packetId, SocketCmd.CMD_SORT_SCENES, sceneSorted);
    }

    public static byte[] getGatewayInfo(int packetId) {
        // A query with no parameters, so its content is null.
        return command(packetId, SocketCmd.CMD_GET_GATEWAY_INFO, null);
    }

    /**
     * A UDP search for gateways, carrying the searching terminal.
     */
    public static byte[] searchMachine(int packetId, Machine self) {
        return json(packetId, SocketCmd.CMD_SEARCH_MACHINE, self);
    }
}
