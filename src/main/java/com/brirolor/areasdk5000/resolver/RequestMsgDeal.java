/*
 * Turns each request or report arriving on a gateway TCP socket into a call on GatewayServer, then
 * writes the answer back to the same peer through ISender. Most handlers follow one path. They
 * parse the JSON payload into a bean with the shared Gson instance and reject bad input with an
 * error reply. Otherwise they hand the bean to GatewayServer with a callback that builds the reply
 * packet when the work finishes. Replies are addressed to the socket's remote host and port and
 * carry the request's packId, so the peer can match answer to request. The only state kept is the
 * V2LinkManager, which heartbeats feed with live sockets, while the report handlers only forward
 * and never reply.
 */
package com.brirolor.areasdk5000.resolver;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brirolor.areasdk5000.bean.AlarmInfoBean;
import com.brirolor.areasdk5000.bean.ControlDevice;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DeviceCountBean;
import com.brirolor.areasdk5000.bean.DeviceInfo;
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
import com.brirolor.areasdk5000.bean.SocketEventList;
import com.brirolor.areasdk5000.bean.SocketPropertyList;
import com.brirolor.areasdk5000.bean.SocketWaterData;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnGetDevicesMacsCallBack;
import com.brirolor.areasdk5000.callback.OnGetGatewayInfoCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDoorLockKeyCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSingleDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchWaterDataCallBack;
import com.brirolor.areasdk5000.enums.SocketCmd;
import com.brirolor.areasdk5000.link.V2LinkManager;
import com.brirolor.areasdk5000.send.ISender;
import com.brirolor.areasdk5000.server.GatewayServer;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.util.SocketPackContentUtil;

import java.net.Socket;
import java.util.List;

/**
 * Holds no per-socket state beyond the link manager, so each handler receives the sender, the
 * socket and the GatewayServer as arguments instead of storing them.
 */
public class RequestMsgDeal {

    /**
     * Log tag shared by the warnings written in the handlers and the debug lines written by the
     * two reply helpers.
     */
    private static final String TAG = "RequestMsgDeal";
    /**
     * Receives each socket whose heartbeat parsed into a Machine; no other handler touches it.
     */
    private V2LinkManager v2LinkManager;

    /**
     * The manager is stored as given; receivedHeartBeat dereferences it on every parsed heartbeat,
     * so it must not be null once heartbeats arrive.
     */
    public RequestMsgDeal(V2LinkManager v2LinkManager) {
        this.v2LinkManager = v2LinkManager;
    }

    /**
     * Property reports are one-way: the parsed SocketPropertyList is passed on with its socket,
     * nothing is sent back, and a null server drops the report silently.
     */
    public void onReceivedPropertyReport(Socket socket, GatewayServer iGatewayServer, String otherJson) {

        if( iGatewayServer != null ) {
            // Gson returns null for a null payload, so the server may receive a null list
            // alongside the socket.
            iGatewayServer.receivedPropertyChange( socket, GsonUtil.getGson().fromJson(otherJson, SocketPropertyList.class));
        }
    }

    /**
     * Same one-way pattern as property reports, with the payload parsed as a SocketEventList.
     */
    public void onReceivedDeviceEventReport(Socket socket, GatewayServer iGatewayServer, String otherJson) {
        if( iGatewayServer != null ) {
            iGatewayServer.receivedDeviceEventHappened( socket, GsonUtil.getGson().fromJson(otherJson, SocketEventList.class));
        }
    }

    /**
     * Alarm reports follow the same one-way pattern, parsed into an AlarmInfoBean.
     */
    public void onReceivedAlarmReport(Socket socket, GatewayServer iGatewayServer, String otherJson) {
        if( iGatewayServer != null ) {
            iGatewayServer.receivedAlarmHappened( socket, GsonUtil.getGson().fromJson(otherJson, AlarmInfoBean.class));
        }
    }

    /**
     * Device, room and scene change notices carry no payload; only the socket is forwarded, so the
     * server knows which peer reported the change, and no reply is sent.
     */
    public void receivedDeviceChangeReport(Socket socket, GatewayServer iGatewayServer) {
        if( iGatewayServer != null ) {
            iGatewayServer.receivedDeviceChangeReport( socket);
        }
    }

    public void receivedRoomChangeReport(Socket socket, GatewayServer iGatewayServer) {
        if( iGatewayServer != null ) {
            iGatewayServer.receivedRoomChangeReport( socket);
        }
    }

    public void receivedSceneChangeReport(Socket socket, GatewayServer iGatewayServer) {
        if( iGatewayServer != null ) {
            iGatewayServer.receivedSceneChangeReport( socket);
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void getDevicesMacs(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer){
        // An empty or null payload is answered at once with code 54 and the parameter-error text,
        // and the return keeps the parse below from running on nothing.
        if(TextUtils.isEmpty(otherJson)){
            // This handler answers through command rather than commandStatusMessage, so the error
            // text travels as a plain payload in the same packet shape as a success result, with
            // no status flag.
            byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_GET_DEVICES_MACS_BACK, "参数错误");
            returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
            return;
        }
        final Room room = parseOrNull(otherJson, Room.class);

        // A null room, which Gson yields for a JSON null literal, gets the same error reply as an
        // empty payload.
        if(room!=null) {

            // With no server attached nothing is sent, so the peer gets no answer for this packId.
            if( iGatewayServer != null ) {
                iGatewayServer.getDevicesMacs(room, new OnGetDevicesMacsCallBack() {
                    @Override
                    public void onSuccess(List<DeviceInfo> infos) {
                        // A null list from the server is sent as "[]", so the payload on success
                        // is always a JSON array.
                        String result = (infos != null) ? GsonUtil.getGson().toJson(infos) : "[]";
                        byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_GET_DEVICES_MACS_BACK, result);
                        returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                    }

                    @Override
                    public void onFail(int returnCode, String errMsg) {
                        // The server's return code and message are dropped; every failure reaches
                        // the peer as the same parameter-error text.
                        byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_GET_DEVICES_MACS_BACK, "参数错误");
                        returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                    }
                } );
            }
        }else{
            byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_GET_DEVICES_MACS_BACK, "参数错误");
            returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
        }
    }


    public void sortScenes(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {
        // Command 58 replies use the status helpers, so success goes out as status 0 and every
        // rejection as status 1 with a message.
        if (TextUtils.isEmpty(otherJson)) {
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SORT_SCENES_BACK, "参数错误");
            return;
        }

        // The try spans both the parse and the hand-off, so a malformed payload or an exception
        // thrown synchronously by sortScenes is answered with the parameter-error reply instead of
        // escaping.
        try {
            // The TypeToken carries the element type; parsing against List.class alone would make
            // Gson build maps instead of SceneSorted objects.
            List<SceneSorted> sorteds = GsonUtil.getGson().fromJson(otherJson, new TypeToken<List<SceneSorted>>() {
            }.getType());

            if (iGatewayServer != null) {
                // The list is forwarded even when it parsed to null, as it does for a payload
                // holding the JSON null literal.
                iGatewayServer.sortScenes(sorteds, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_SORT_SCENES_BACK);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        // Unlike setGateway, this handler passes the server's own failure message
                        // through to the peer.
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SORT_SCENES_BACK, failMessage);
                    }
                });
            }
        } catch (Exception e) {
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SORT_SCENES_BACK, "参数错误");
        }

    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void getGatewayInfo(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {
        // The payload is ignored; the reply's content comes entirely from the Machine the server
        // supplies, serialised whole under code 60.
        if( iGatewayServer != null ) {
            iGatewayServer.getGatewayInfo(new OnGetGatewayInfoCallBack() {
                @Override
                public void onSuccess(Machine machine) {
                    byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_GET_GATEWAY_INFO_BACK, GsonUtil.getGson().toJson(machine));
                    returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                }

                @Override
                public void onFail(int returnCode, String errMsg) {
                    // Failure uses the same command packet as success with the error text as its
                    // payload, as in getDevicesMacs.
                    byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_GET_GATEWAY_INFO_BACK, "参数错误");
                    returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                }
            } );
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void setGateway(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {
        // An empty payload is rejected with code 45 before any parsing.
        if (TextUtils.isEmpty(otherJson)) {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_GATEWAY_SETTING_BACK, "参数错误");
            return;
        }

        // Any non-null bean is accepted; its fields are not checked here, so validating them is
        // left to the server.
        GatewaySettingBean gatewaySettingBean = parseOrNull(otherJson, GatewaySettingBean.class);
        if (gatewaySettingBean != null) {

            if( iGatewayServer != null ) {
                iGatewayServer.setGateway(gatewaySettingBean, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_GATEWAY_SETTING_BACK);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        // The server's message is replaced with the generic parameter-error text.
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_GATEWAY_SETTING_BACK, "参数错误");
                    }
                });
            } else {
                // With no server the request is only logged and left unanswered, while the
                // empty-payload and null-bean paths do reply.
                Log.w( TAG, "setGateway: iGatewayServer=null");
            }
        } else {
            //gatewaySettingBean为空
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_GATEWAY_SETTING_BACK, "参数错误");
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void searchDeviceList(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {
        // Without a server nothing is parsed and no reply is sent.
        if( iGatewayServer != null ) {

            // Search settings are optional: a null payload or malformed JSON both fall through to
            // a default SearchDeviceConfig, so the search always runs once a server exists.
            SearchDeviceConfig searchDeviceConfig = null;
            if( otherJson!= null) {
                try {
                    searchDeviceConfig = GsonUtil.getGson().fromJson(otherJson, SearchDeviceConfig.class);
                } catch (JsonSyntaxException e) {
                    // The syntax error is only printed; the default config created below replaces
                    // the failed parse.
                    e.printStackTrace();
                }
            }
            if( searchDeviceConfig == null) {
                searchDeviceConfig = new SearchDeviceConfig();
            }

            iGatewayServer.searchDeviceList(searchDeviceConfig,new OnSearchDeviceCallBack() {
                @Override
                public void onSuccess(List<Device> deviceList) {

                    byte[] data;
                    // A null device list is sent as "[]", so the payload is always a JSON array.
                    if (deviceList == null) {
                        data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_DEVICE_BACK, "[]");
                    } else {
                        String result = GsonUtil.getGson().toJson(deviceList);
                        data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_DEVICE_BACK, result);
                    }

                    // Host and port are read from the socket when the callback fires, not when the
                    // request arrived.
                    String address = socket.getInetAddress().getHostAddress();

                    returnSender.sendTcpMsg( address, socket.getPort(), packId, data);
                }

                @Override
                public void onFail(int returnCode, String failMessage) {
                    // Failure answers with an empty array under code 30, the same payload as
                    // finding no devices, so the peer receives no error status.
                    byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_DEVICE_BACK, "[]");
                    returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                }
            } );
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param iGatewayServer 接口回调类
     */
    public void searchRoomList(ISender returnSender, Socket socket, int packId, GatewayServer iGatewayServer) {
        // No payload is read, and without a server nothing is sent.
        if( iGatewayServer != null ) {
            iGatewayServer.searchRoomList(new OnSearchRoomCallBack() {
                @Override
                public void onSuccess(List<Room> roomList) {
                    // Success with a null list and failure both reply "[]" under code 32, so the
                    // peer always receives an array.
                    if (roomList == null) {
                        //回复空数组
                        byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_ROOM_BACK, "[]");

                        returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                    } else {
                        //回复房间列表
                        byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_ROOM_BACK, GsonUtil.getGson().toJson(roomList));
                        returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                    }
                }

                @Override
                public void onFail(int returnCode, String failMessage) {
                    //回复空数组
                    byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_ROOM_BACK, "[]");
                    returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                }
            });
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void receivedHeartBeat(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // Address and port are taken up front because they are used both to stamp the Machine and
        // to address the reply.
        String address = socket.getInetAddress().getHostAddress();
        int port = socket.getPort();
        // Parsing is best effort: a null payload, bad JSON or a null result only logs a warning,
        // and the reply at the end is still sent.
        if (otherJson != null) {
            Machine gateway= null;
            try {
                gateway = GsonUtil.getGson().fromJson(otherJson, Machine.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (gateway != null) {
                //在这里加入保持连接
                gateway.setIp(address);
                gateway.setPort(port);
                // Registration happens before the server is notified, so the socket is already
                // tracked when the server's receivedHeartBeat runs.
                v2LinkManager.addSocket( socket, gateway);

                if( iGatewayServer != null ) {
                    iGatewayServer.receivedHeartBeat(socket, gateway);
                }
            } else {
                Log.w( TAG, "receivedHeartBeat: gateway = null");
            }
        }else{
            Log.w( TAG, "receivedHeartBeat: otherBytes = null");
        }

        // The code-48 reply carries no payload and is sent on every path, whether or not the
        // heartbeat parsed.
        byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_HEARTBEAT_BACK, null);
        //收到心跳后马上回复
        returnSender.sendTcpMsg(address, port, packId, data);
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void searchSingleDevice(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // The parsed Device is used only for its id and device_id; the full record comes back from
        // the server.
        Device device = parseOrNull(otherJson, Device.class);
        // A null device, including the null Gson returns for a null payload, is answered with the
        // device-not-found text under code 31.
        if (device != null) {
            if( iGatewayServer != null ) {
                // The callback's parameter shadows the request device, so the reply serialises the
                // server's device, not the one parsed from the payload.
                iGatewayServer.searchSingleDevice( device.getId(), device.getDevice_id(), new OnSearchSingleDeviceCallBack() {
                    @Override
                    public void onSuccess(Device device) {
                        String result = GsonUtil.getGson().toJson(device);
                        byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_SINGLE_DEVICE_BACK, result);
                        returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        // Failures pass the server's message through as a status-1 packet.
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SEARCH_SINGLE_DEVICE_BACK, failMessage);
                    }
                } );
            }
        } else {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SEARCH_SINGLE_DEVICE_BACK, "设备不存在");
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void searchDoorLockKey(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer){
        // Same lookup shape as searchSingleDevice: only the two ids reach the server, and a null
        // device gets the device-not-found reply under code 42.
        Device device = parseOrNull(otherJson, Device.class);
        if (device != null) {
            if( iGatewayServer != null ) {
                iGatewayServer.searchDoorLockKey(device.getId(), device.getDevice_id(),new OnSearchDoorLockKeyCallBack() {
                    @Override
                    public void onSuccess(List<DoorLockKey> keyList) {
                        // The key list is serialised as given, with no "[]" substitution as in the
                        // room and scene lists, so a null list becomes Gson's text null.
                        String result = GsonUtil.getGson().toJson(keyList);
                        byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_DOOR_LOCK_KEY_BACK, result);
                        returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SEARCH_DOOR_LOCK_KEY_BACK, failMessage);
                    }
                });
            }
        } else {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SEARCH_DOOR_LOCK_KEY_BACK, "设备不存在");
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void searchWater(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // The checks run in order, so a payload such as {"startTime":"","endTime":""} reports only
        // the missing start time.
        SocketWaterData socketWaterData = parseOrNull(otherJson, SocketWaterData.class);
        if (socketWaterData == null) {
            // A null bean gets the "参数不正确" wording, which differs from the "参数错误" text the other
            // handlers use.
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SEARCH_WATER_BACK, "参数不正确");

        } else if (TextUtils.isEmpty(socketWaterData.getStartTime())) {
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SEARCH_WATER_BACK, "开始时间不能为空");

        } else if (TextUtils.isEmpty(socketWaterData.getEndTime())) {
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SEARCH_WATER_BACK, "结束时间不能为空");

        } else {

            if( iGatewayServer != null ) {
                // Only a bean with both times set reaches the server.
                iGatewayServer.searchWater(socketWaterData, new OnSearchWaterDataCallBack() {
                    @Override
                    public void onSuccess(SocketWaterData socketWaterData) {
                        String result = GsonUtil.getGson().toJson(socketWaterData);
                        byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_WATER_BACK, result);
                        returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SEARCH_WATER_BACK, failMessage);
                    }
                } );
            }
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param iGatewayServer 接口回调类
     */
    public void sendSceneList(ISender returnSender, Socket socket, int packId, GatewayServer iGatewayServer) {
        // Scene lists follow the room-list pattern: no payload is read, a null list or a failure
        // both become "[]" under code 33, and no server means no reply.
        if( iGatewayServer != null ) {
            iGatewayServer.searchSceneList(new OnSearchSceneCallBack() {
                @Override
                public void onSuccess(List<Scene> sceneList) {
                    String result = sceneList != null  ? GsonUtil.getGson().toJson(sceneList) : "[]";
                    byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_SCENE_BACK, result);
                    returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                }

                @Override
                public void onFail(int returnCode, String failMessage) {
                    byte[] data = SocketPackContentUtil.command(packId, SocketCmd.CMD_SEARCH_SCENE_BACK, "[]");
                    returnSender.sendTcpMsg( socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
                }
            });
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void controlZigbeeNet(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {
        // Every invalid path falls through to the single error reply at the end.
        if (otherJson != null) {

            // A parse failure leaves operateData null, which routes to the shared parameter-error
            // reply below.
            OperateData<OperateZigbeeNet> operateData = null;
            try {
                operateData = GsonUtil.getGson().fromJson(otherJson, new TypeToken<OperateData<OperateZigbeeNet>>() {}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // Both the wrapper and its data must exist, because the operate code, the id and the
            // time are all read from them.
            if (operateData != null && operateData.getData() != null) {
                if( iGatewayServer != null ) {
                    // The operate value is passed through unchecked; what each value does is
                    // decided by the server.
                    iGatewayServer.controlZigbeeNet(operateData.getOperate(), operateData.getData().getId(), operateData.getData().getTime(), new OnControlCallBack() {
                        @Override
                        public void onSuccess() {
                            sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_OPERATE_ZIGBEE_NET_BACK);

                        }

                        @Override
                        public void onFail(int returnCode, String failMessage) {
                            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_OPERATE_ZIGBEE_NET_BACK, failMessage);
                        }
                    });
                } else {
                    // With no server the request is only logged, and the return below still runs,
                    // so no reply is sent.
                    Log.w( TAG, "controlZigbeeNet: iGatewayServer=null");
                }
                // This return keeps a handled request from also receiving the parameter-error
                // reply below.
                return;
            }
        }

        // Reached for a null payload, malformed JSON, or a wrapper without data, all answered
        // under code 38.
        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_OPERATE_ZIGBEE_NET_BACK, "参数错误");
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void editRoom(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // Empty payloads are rejected with code 34 before any parsing.
        if (TextUtils.isEmpty(otherJson)) {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_ROOM_BACK, "参数错误");
            return;
        }

        OperateData<Room> operateData = null;
        try {
            operateData = GsonUtil.getGson().fromJson(otherJson, new TypeToken<OperateData<Room>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // The wrapper and its Room are both required; a payload such as {"operate":2} with no data
        // is rejected here.
        if (operateData == null || operateData.getData() == null) {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_ROOM_BACK, "参数错误");
            return;

        }
        // One callback serves both branches below, so success and failure replies look the same
        // whatever the operate value.
        OnControlCallBack onControlCallBack = new OnControlCallBack() {
            @Override
            public void onSuccess() {
                sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_ROOM_BACK);
            }

            @Override
            public void onFail(int returnCode, String failMessage) {
                sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_ROOM_BACK, failMessage);
            }
        };

        // operate 0/1 need a room name, 2 does not
        if (operateData.getOperate() == 0 || operateData.getOperate() == 1) {

            // Example: a name of three spaces trims to empty and gets the room-name message, while
            // any name with a visible character passes.
            String roomName = operateData.getData().getRoomName();
            if (roomName != null && !TextUtils.isEmpty(roomName.trim())) {

                if( iGatewayServer != null ) {
                    // The operate value travels with the room so the server can choose the action;
                    // 0 and 1 only get here with a non-blank name.
                    iGatewayServer.editRoom(operateData.getData(), operateData.getOperate(), onControlCallBack);
                }
            } else {
                //参数不正确
                sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_ROOM_BACK, "房间名不能为空");
            }
        } else if (operateData.getOperate() == 2) {

            // Operate 2 skips the name check; an operate other than 0, 1 or 2 matches neither
            // branch and gets no reply at all.
            if( iGatewayServer != null ) {
                iGatewayServer.editRoom(operateData.getData(), operateData.getOperate(), onControlCallBack);
            }
        }
    }
    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void downloadFile(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // No server means no parse and no reply.
        if(iGatewayServer != null){
            // downloadFile stays null for a null payload or bad JSON, and then no reply is sent.
            DownloadFile downloadFile= null;
            if(otherJson!= null) {
                try {
                    downloadFile = GsonUtil.getGson().fromJson(otherJson, DownloadFile.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if(downloadFile!= null) {
                // The download is handed to the server with the socket, and success under code 52
                // is sent straight after, without waiting for any result from the server.
                iGatewayServer.downloadFile(socket, downloadFile);
                sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_DOWNLOAD_FILE_BACK);
            }
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void editKeyLabel(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // Rejections fall through to the generic error at the end; the returns inside stop a
        // handled request from also getting it.
        if (otherJson != null) {
            OperateData<DoorLockKey> operateData = null;
            try {
                operateData = GsonUtil.getGson().fromJson(otherJson, new TypeToken<OperateData<DoorLockKey>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Only operate 1 is accepted; any other operate value, a missing wrapper or missing
            // data all drop to the parameter-error reply.
            if (operateData != null && operateData.getData() != null && operateData.getOperate() == 1) {
                // The label must contain a non-space character: "  " trims to empty and draws the
                // label message under code 43.
                if (operateData.getData().getLabel() != null && !TextUtils.isEmpty(operateData.getData().getLabel().trim())) {
                    if( iGatewayServer != null ) {
                        // The operate passed here is always 1, given the check above.
                        iGatewayServer.editDoorLockKey( operateData.getData(), operateData.getOperate(), new OnControlCallBack() {
                            @Override
                            public void onSuccess() {
                                sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_KEY_LABEL_BACK);
                            }

                            @Override
                            public void onFail(int returnCode, String failMessage) {
                                sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_KEY_LABEL_BACK, failMessage);
                            }
                        });
                    } else {
                        // Logged only; the return below means the peer receives no reply when no
                        // server is attached.
                        Log.w( TAG, "editKeyLabel: iGatewayServer=null");
                    }
                    return;
                } else {
                    sendErrResult(returnSender, socket, packId, SocketCmd.CMD_EDIT_KEY_LABEL_BACK, "label不能为空");
                    return;
                }
            }
        }
        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_KEY_LABEL_BACK, "参数错误");
    }

    /**
     * Builds a status packet with status 0 and the success text under the request's packId; every
     * handler's success reply goes through here.
     */
    private void sendSuccessResult(ISender returnSender, Socket socket, int packId, int cmd) {
        Log.d( TAG, "sendSuccessResult, cmd = "+cmd);
        byte[] data = SocketPackContentUtil.commandStatusMessage(packId, cmd, 0, "成功");
        // The packet goes through the sender to the socket's remote host and port rather than
        // being written to the socket directly.
        returnSender.sendTcpMsg(socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
    }

    /**
     * Same packet as the success helper but with status 1 and the caller's message, which is
     * either a fixed text or a message handed up by the server.
     */
    private void sendErrResult(ISender returnSender, Socket socket, int packId, int cmd, String msg) {
        Log.d( TAG, "sendErrResult, cmd = "+cmd+"  errMsg="+msg);
        byte[] data = SocketPackContentUtil.commandStatusMessage( packId, cmd, 1, msg);
        returnSender.sendTcpMsg(socket.getInetAddress().getHostAddress(), socket.getPort(), packId, data);
    }

    /**
     * Parses the payload with the shared Gson instance; malformed JSON yields null.
     */
    private <T> T parseOrNull(String json, Class<T> cls) {
        try {
            return GsonUtil.getGson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void editScene(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // operate starts at 0 and is only replaced when a wrapper parses; it is used only on the
        // path where a scene exists.
        OperateData<Scene> operateDataScene = null;
        int operate = 0;
        Scene scene = null;
        // A null payload, bad JSON, or a wrapper without data all leave scene null and end in the
        // parameter-error reply under code 36.
        if (otherJson != null) {
            try {
                operateDataScene = GsonUtil.getGson().fromJson(otherJson, new TypeToken<OperateData<Scene>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (operateDataScene != null) {
                scene = operateDataScene.getData();
                operate = operateDataScene.getOperate();
            }
        }
        if (scene != null) {

            if( iGatewayServer != null ) {
                // The operate value is forwarded as parsed; this handler applies no per-operate
                // checks, unlike editRoom and editKeyLabel.
                iGatewayServer.editScene(scene, operate, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_SCENE_BACK);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_SCENE_BACK, failMessage);
                    }
                } );
            } else {
                Log.w( TAG, "editScene: iGatewayServer=null");
            }
        } else {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_SCENE_BACK, "参数错误");
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void editDevice(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // Parsing happens only for a non-empty payload; a syntax error is printed and leaves the
        // wrapper null.
        OperateData<Device> operateDataDevice = null;
        if (!TextUtils.isEmpty(otherJson)) {
            try {
                operateDataDevice = GsonUtil.getGson().fromJson(otherJson, new TypeToken<OperateData<Device>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Only the wrapper is checked; its data is forwarded as parsed, so the server receives
        // whatever Device Gson built, which may be null.
        if (operateDataDevice != null) {

            if(iGatewayServer!=null) {
                iGatewayServer.editDevice( operateDataDevice.getData(), operateDataDevice.getOperate(), new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_DEVICE_BACK);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_DEVICE_BACK, failMessage);
                    }
                } );
            }
        } else {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_EDIT_DEVICE_BACK, "参数错误");
        }
    }
    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void setDeviceId(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // An empty payload skips parsing and leaves device null, which yields the parameter-error
        // reply under code 40.
        Device device = null;
        if (!TextUtils.isEmpty(otherJson)) {
            device = parseOrNull(otherJson, Device.class);
        }
        if (device != null) {
            if( iGatewayServer != null ) {
                // The whole Device is passed on; which of its fields the server needs is not
                // checked here.
                iGatewayServer.setDeviceId(device, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_SET_DEVICE_ID_BACK);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SET_DEVICE_ID_BACK, failMessage);
                    }
                });
            }
        } else {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SET_DEVICE_ID_BACK, "参数错误");
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void setDeviceCount(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // Same shape as setDeviceId under code 62: an empty payload or a null bean is rejected,
        // otherwise only the id and count reach the server.
        DeviceCountBean deviceCountBean = null;
        if (!TextUtils.isEmpty(otherJson)) {
            deviceCountBean = parseOrNull(otherJson, DeviceCountBean.class);
        }
        if (deviceCountBean != null) {
            if( iGatewayServer != null ) {
                iGatewayServer.setDeviceCount(deviceCountBean.getId(), deviceCountBean.getCount(), new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_SET_DEVICE_COUNT_BACK);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SET_DEVICE_COUNT_BACK, failMessage);
                    }
                } );
            }
        } else {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SET_DEVICE_COUNT_BACK, "参数错误");
        }
    }

    /**
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void setMultiControl(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // Under code 66 the bean is reduced to its id and its getSubDeivceIds list before the
        // hand-off; an empty payload or a null bean is rejected.
        MultiControlBean multiControlBean = null;
        if (!TextUtils.isEmpty(otherJson)) {
            multiControlBean = parseOrNull(otherJson, MultiControlBean.class);
        }
        if (multiControlBean != null) {
            if( iGatewayServer != null ) {
                iGatewayServer.setMultiControl(multiControlBean.getId(), multiControlBean.getSubDeivceIds(), new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_MULTI_CONTROL_SETTING_BACK);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_MULTI_CONTROL_SETTING_BACK, failMessage);
                    }
                } );
            }
        } else {
            //参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_MULTI_CONTROL_SETTING_BACK, "参数错误");
        }
    }


    /**
     * 发送指定设备控制
     *
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void controlDevice(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // A null payload parses to null and is answered with the parameter-error reply under code
        // 37; otherwise the parsed ControlDevice goes to the server whole.
        ControlDevice controlDevice = parseOrNull(otherJson, ControlDevice.class);
        if (controlDevice != null) {

            if( iGatewayServer != null ) {
                iGatewayServer.controlDevice(controlDevice, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_CONTROL_DEVICE_BACK);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_CONTROL_DEVICE_BACK, failMessage);
                    }
                });
            }
        } else {
            //控制设备参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_CONTROL_DEVICE_BACK, "参数错误");
        }
    }

    /**
     * 发送变行设备控制
     *
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void controlMultiDevice(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // Bad JSON is printed and leaves the list null, which leads to the error reply below.
        List<ControlDevice> controlDeviceList = null;

        try {
            controlDeviceList = GsonUtil.getGson().fromJson(otherJson, new TypeToken<List<ControlDevice>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // An empty array counts as missing: "[]" parses to size 0 and gets the code-50
        // parameter-error reply, so the server only receives a list with at least one control.
        if(controlDeviceList != null && controlDeviceList.size()>0){
            if( iGatewayServer != null ) {
                iGatewayServer.controlMultiDevice(controlDeviceList, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        sendSuccessResult( returnSender, socket, packId, SocketCmd.CMD_CONTROL_MULTI_DEVICE_BACK);
                    }

                    @Override
                    public void onFail(int returnCode, String failMessage) {
                        sendErrResult( returnSender, socket, packId, SocketCmd.CMD_CONTROL_MULTI_DEVICE_BACK, failMessage);
                    }
                });
            }
        }else {
            //控制设备参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_CONTROL_MULTI_DEVICE_BACK, "参数错误");
        }
    }


    /**
     * 发送场景控制回调
     *
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void controlScene(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // The outer null check and the inner validity check both end in the same code-39
        // parameter-error reply.
        if (otherJson != null) {
            Scene scene = null;
            try {
                scene = GsonUtil.getGson().fromJson(otherJson, Scene.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Only positive ids are accepted; an id of 0 or below is rejected just like a scene
            // that failed to parse.
            if (scene != null && scene.getId() > 0) {

                long id = scene.getId();
                if( iGatewayServer != null ) {
                    // Only the id is forwarded; any other scene fields in the payload are ignored.
                    iGatewayServer.controlScene(id, new OnControlCallBack() {
                        @Override
                        public void onSuccess() {
                            sendSuccessResult(returnSender, socket, packId, SocketCmd.CMD_CONTROL_SCENE_BACK);

                        }

                        @Override
                        public void onFail(int returnCode, String failMessage) {
                            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_CONTROL_SCENE_BACK, failMessage);
                        }
                    });
                } else {
                // Logged only; without a server the peer receives no reply.
                Log.w( TAG, "controlScene: iGatewayServer=null");
                }
            } else {
                //控制场景参数不正确
                sendErrResult( returnSender, socket, packId, SocketCmd.CMD_CONTROL_SCENE_BACK, "参数错误");
            }
        } else {
            //控制场景参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_CONTROL_SCENE_BACK, "参数错误");
        }
    }

    /**
     * 发送同步控制回调
     *
     * @param returnSender 系统管理类全局变量
     * @param socket socket对象
     * @param packId 指令序列号
     * @param otherJson 其它数据
     * @param iGatewayServer 接口回调类
     */
    public void syncControlScene(ISender returnSender, Socket socket, int packId, String otherJson, GatewayServer iGatewayServer) {

        // Same validation shape as controlScene under code 64, but the scene is identified by a
        // non-empty name instead of an id.
        if (otherJson != null) {
            Scene scene = null;
            try {
                scene = GsonUtil.getGson().fromJson(otherJson, Scene.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Example: {"name":""} parses to a Scene but fails this check and gets the code-64
            // parameter-error reply.
            if (scene != null && !TextUtils.isEmpty(scene.getName())) {

                if( iGatewayServer != null ) {
                    // Along with the name, the server receives the requesting peer's host address,
                    // taken from the socket.
                    iGatewayServer.syncControlScene(scene.getName(), socket.getInetAddress().getHostAddress(), new OnControlCallBack() {
                        @Override
                        public void onSuccess() {
                            sendSuccessResult(returnSender, socket, packId, SocketCmd.CMD_SYNC_CONTROL_SCENE_BACK);
                        }

                        @Override
                        public void onFail(int returnCode, String failMessage) {
                            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SYNC_CONTROL_SCENE_BACK, failMessage);
                        }
                    } );
                } else {
                    // Logged only; without a server the peer receives no reply for this packId.
                    Log.w( TAG, "controlScene: iGatewayServer=null");
                }
            } else {
                //同步控制场景参数不正确
                sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SYNC_CONTROL_SCENE_BACK, "参数错误");
            }
        } else {
            //同步控制场景参数不正确
            sendErrResult( returnSender, socket, packId, SocketCmd.CMD_SYNC_CONTROL_SCENE_BACK, "参数错误");
        }
    }

}
