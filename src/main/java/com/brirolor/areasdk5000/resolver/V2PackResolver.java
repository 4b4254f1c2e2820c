/*
 * Parses V2 packets from a byte array and routes each one by its command number. dealMsg first
 * calls resolve to split the header from the JSON content. Request commands then go to
 * RequestMsgDeal together with this side's sender, and heartbeat answers only update HeartBeat.
 * Push commands go to dealPush on the client side or to dealReport on the gateway side, and every
 * other command is treated as a reply. A reply is matched to the callback stored in
 * CallBackManager under the same packet id, and that callback is removed before its result is
 * posted. JSON is parsed on the calling thread; only listener and callback calls are posted
 * through GlobalHandler.
 */
package com.brirolor.areasdk5000.resolver;

import android.util.Log;

import com.brirolor.areasdk5000.bean.AlarmInfoBean;
import com.brirolor.areasdk5000.bean.ChangeBean;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DeviceInfo;
import com.brirolor.areasdk5000.bean.DoorLockKey;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SocketEventList;
import com.brirolor.areasdk5000.bean.SocketPropertyList;
import com.brirolor.areasdk5000.bean.SocketWaterData;
import com.brirolor.areasdk5000.callback.BaseCallBack;
import com.brirolor.areasdk5000.callback.CallBackManager;
import com.brirolor.areasdk5000.callback.OnAlarmReportListener;
import com.brirolor.areasdk5000.callback.OnChangeListener;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnDeviceEventReportListener;
import com.brirolor.areasdk5000.callback.OnDeviceRegistedListener;
import com.brirolor.areasdk5000.callback.OnGetDevicesMacsCallBack;
import com.brirolor.areasdk5000.callback.OnGetGatewayInfoCallBack;
import com.brirolor.areasdk5000.callback.OnPropertyChangeReportListener;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDoorLockKeyCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSingleDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchWaterDataCallBack;
import com.brirolor.areasdk5000.enums.ChangeType;
import com.brirolor.areasdk5000.enums.ErrCode;
import com.brirolor.areasdk5000.enums.SocketCmd;
import com.brirolor.areasdk5000.heartbeat.HeartBeat;
import com.brirolor.areasdk5000.link.V2LinkManager;
import com.brirolor.areasdk5000.protocol.V2ProtocolCreator;
import com.brirolor.areasdk5000.send.ISender;
import com.brirolor.areasdk5000.server.GatewayServer;
import com.brirolor.areasdk5000.util.GlobalHandler;
import com.brirolor.code.utils.GsonUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the V2 packets of one link (framing in V2ProtocolCreator). Requests go to RequestMsgDeal
 * and the GatewayServer, answered through this side's sender; replies go to the callback waiting
 * under their packet id; pushes go to the client's listeners, or on the gateway side to the
 * GatewayServer. User callbacks run on the main thread.
 */
public class V2PackResolver {
    private static final String TAG = "V2PackResolver";
    /**
     * Holds the push listeners and the callbacks that wait for replies, keyed by packet id;
     * dealReply removes each callback it answers.
     */
    private final CallBackManager callBackManager;
    /**
     * May be null, in which case a heartbeat answer is ignored instead of recorded.
     */
    private final HeartBeat heartBeat;
    /**
     * Passed to the request handlers as the way to answer: dealMsg uses clientSender when isClient
     * is true and serverSender otherwise.
     */
    private final ISender serverSender;
    private final ISender clientSender;
    /**
     * Built here over the link manager, so each resolver has its own handler for requests and
     * gateway-side reports.
     */
    private final RequestMsgDeal requestMsgDeal;

    /**
     * One packet, as read from the wire.
     */
    public static class Pack {
        /**
         * Four bytes read from offset 2 in big-endian order, the ByteBuffer default; they pair a
         * reply with the callback waiting under the same id.
         */
        public int packetId;
        /**
         * Unsigned 16-bit command read from offset 6, so it ranges from 0 to 65535.
         */
        public int cmd;
        /**
         * True when the byte at offset 8 equals V2ProtocolCreator.KIND_STATUS; only then does
         * dealReply treat a nonzero status as a failure.
         */
        public boolean isStatus;
        /**
         * The byte at offset 9, sign-extended, so it ranges from -128 to 127; for example, 0xFF
         * reads as -1.
         */
        public int status;
        /**
         * Null when the header gives a negative content length; otherwise the decoded UTF-8 text.
         */
        public String content;
    }

    public V2PackResolver(CallBackManager callBackManager, V2LinkManager v2LinkManager, HeartBeat heartBeat,
                          ISender serverSender, ISender clientSender) {
        this.callBackManager = callBackManager;
        this.heartBeat = heartBeat;
        this.serverSender = serverSender;
        this.clientSender = clientSender;
        this.requestMsgDeal = new RequestMsgDeal(v2LinkManager);
    }

    /**
     * @return the packet, or null when the bytes are not a whole V2 packet
     */
    public static Pack resolve(byte[] data, int length) {
        try {
            // Copies at most HEADER_LENGTH bytes, so data shorter than a header still gives
            // contentLength an array to examine.
            byte[] header = new byte[Math.min(length, V2ProtocolCreator.HEADER_LENGTH)];
            System.arraycopy(data, 0, header, 0, header.length);
            // contentLength may throw IOException, which is caught below and turned into a null
            // result.
            int contentLength = V2ProtocolCreator.contentLength(header);
            // A negative length counts as zero here, so a header alone is enough for a packet
            // without content, and bytes past the packet are tolerated. For example, with content
            // length 20 the data must hold at least HEADER_LENGTH + 20 bytes.
            if (V2ProtocolCreator.HEADER_LENGTH + Math.max(0, contentLength) > length) {
                return null;
            }
            // The buffer's limit is set to length, so reads cannot reach the unused tail of a
            // larger receive buffer.
            ByteBuffer buffer = ByteBuffer.wrap(data, 0, length);
            Pack pack = new Pack();
            // Skips the first two header bytes, which Pack does not keep.
            buffer.position(2);
            pack.packetId = buffer.getInt();
            // The mask gives the unsigned value of the short; for example, bytes 0xFF 0xFE give
            // 65534 rather than -2.
            pack.cmd = buffer.getShort() & 0xFFFF;
            pack.isStatus = buffer.get() == V2ProtocolCreator.KIND_STATUS;
            pack.status = buffer.get();
            // The content starts right after the header and is decoded only when the header
            // announced a length.
            if (contentLength >= 0) {
                pack.content = new String(data, V2ProtocolCreator.HEADER_LENGTH, contentLength, V2ProtocolCreator.UTF_8);
            }
            return pack;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Handles one received packet. data must start at the packet header and is given to resolve at
     * its full length; socket and gatewayServer are passed on to the request and report handlers.
     */
    public void dealMsg(boolean isClient, Socket socket, byte[] data, GatewayServer gatewayServer) {
        Pack pack = resolve(data, data.length);
        if (pack == null) {
            Log.w(TAG, "dealMsg: not a V2 packet");
            return;
        }
        // A request is answered on the side it arrived on, so the choice of sender follows
        // isClient.
        ISender sender = isClient ? clientSender : serverSender;
        String json = pack.content;
        int id = pack.packetId;
        // Request commands are handled the same way on either side; only the push commands below
        // depend on isClient.
        switch (pack.cmd) {
            case SocketCmd.CMD_HEARTBEAT:
                requestMsgDeal.receivedHeartBeat(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SEARCH_DEVICE:
                requestMsgDeal.searchDeviceList(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_EDIT_DEVICE:
                requestMsgDeal.editDevice(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_CONTROL_DEVICE:
                requestMsgDeal.controlDevice(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_OPERATE_ZIGBEE_NET:
                requestMsgDeal.controlZigbeeNet(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SEARCH_ROOM:
                // Room-list and scene-list requests carry no content, so their handlers get no
                // json.
                requestMsgDeal.searchRoomList(sender, socket, id, gatewayServer);
                break;
            case SocketCmd.CMD_EDIT_ROOM:
                requestMsgDeal.editRoom(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SEARCH_SCENE:
                requestMsgDeal.sendSceneList(sender, socket, id, gatewayServer);
                break;
            case SocketCmd.CMD_EDIT_SCENE:
                requestMsgDeal.editScene(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_CONTROL_SCENE:
                requestMsgDeal.controlScene(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SET_DEVICE_ID:
                requestMsgDeal.setDeviceId(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SEARCH_SINGLE_DEVICE:
                requestMsgDeal.searchSingleDevice(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SEARCH_DOOR_LOCK_KEY:
                requestMsgDeal.searchDoorLockKey(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_EDIT_KEY_LABEL:
                requestMsgDeal.editKeyLabel(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SEARCH_WATER:
                requestMsgDeal.searchWater(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_GATEWAY_SETTING:
                requestMsgDeal.setGateway(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_CONTROL_MULTI_DEVICE:
                requestMsgDeal.controlMultiDevice(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_DOWNLOAD_FILE:
                requestMsgDeal.downloadFile(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_GET_DEVICES_MACS:
                requestMsgDeal.getDevicesMacs(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SORT_SCENES:
                requestMsgDeal.sortScenes(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_GET_GATEWAY_INFO:
                requestMsgDeal.getGatewayInfo(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SET_DEVICE_COUNT:
                requestMsgDeal.setDeviceCount(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_SYNC_CONTROL_SCENE:
                requestMsgDeal.syncControlScene(sender, socket, id, json, gatewayServer);
                break;
            case SocketCmd.CMD_MULTI_CONTROL_SETTING:
                requestMsgDeal.setMultiControl(sender, socket, id, json, gatewayServer);
                break;
            // A heartbeat-back packet only stores its receive time in HeartBeat; nothing is sent
            // in answer.
            case SocketCmd.CMD_HEARTBEAT_BACK:
                if (heartBeat != null) {
                    heartBeat.saveLastHeatBeatTime(System.currentTimeMillis());
                }
                break;
            // These commands travel in both directions: a client gets them as pushes for its
            // listeners, while the gateway gets them as reports from a client.
            case SocketCmd.CMD_ALARM_REPORT:
            case SocketCmd.CMD_DEVICE_REGISTED:
            case SocketCmd.CMD_PROPERTY_CHANGE:
            case SocketCmd.CMD_SCENE_EXECUTED:
            case SocketCmd.CMD_EVENT_HAPPEN:
            case SocketCmd.CMD_DEVICE_CHANGE_REPORT:
            case SocketCmd.CMD_ROOM_CHANGE_REPORT:
            case SocketCmd.CMD_SCENE_CHANGE_REPORT:
                if (isClient) {
                    dealPush(pack);
                } else {
                    dealReport(socket, pack, gatewayServer);
                }
                break;
            // Any command not named above is taken as a reply to an earlier request and is matched
            // by packet id alone.
            default:
                dealReply(pack);
                break;
        }
    }

    /**
     * A report that a client sends to the gateway.
     */
    private void dealReport(Socket socket, Pack pack, GatewayServer gatewayServer) {
        // Six of the eight push commands have a handler here; a device-registered or
        // scene-executed packet that reaches the gateway is only logged.
        switch (pack.cmd) {
            case SocketCmd.CMD_ALARM_REPORT:
                requestMsgDeal.onReceivedAlarmReport(socket, gatewayServer, pack.content);
                break;
            case SocketCmd.CMD_PROPERTY_CHANGE:
                requestMsgDeal.onReceivedPropertyReport(socket, gatewayServer, pack.content);
                break;
            case SocketCmd.CMD_EVENT_HAPPEN:
                requestMsgDeal.onReceivedDeviceEventReport(socket, gatewayServer, pack.content);
                break;
            case SocketCmd.CMD_DEVICE_CHANGE_REPORT:
                // Change reports give the handler only the socket and server; their content is not
                // used here.
                requestMsgDeal.receivedDeviceChangeReport(socket, gatewayServer);
                break;
            case SocketCmd.CMD_ROOM_CHANGE_REPORT:
                requestMsgDeal.receivedRoomChangeReport(socket, gatewayServer);
                break;
            case SocketCmd.CMD_SCENE_CHANGE_REPORT:
                requestMsgDeal.receivedSceneChangeReport(socket, gatewayServer);
                break;
            default:
                Log.w(TAG, "dealReport: no handler for cmd " + pack.cmd);
                break;
        }
    }

    /**
     * A push from the gateway, handed to the listener set for it.
     */
    private void dealPush(final Pack pack) {
        // Only JsonParseException is caught, so malformed content drops the push with a warning
        // and no listener runs.
        try {
            final Runnable run;
            switch (pack.cmd) {
                case SocketCmd.CMD_ALARM_REPORT: {
                    // The listener is read when the packet arrives and captured in the Runnable,
                    // so a listener set later is not used for this push.
                    final OnAlarmReportListener listener = callBackManager.getOnAlarmReportListener();
                    final AlarmInfoBean bean = GsonUtil.getGson().fromJson(pack.content, AlarmInfoBean.class);
                    // With no listener set, run stays null and nothing is posted; the content is
                    // still parsed, so bad JSON is still logged.
                    run = listener == null ? null : new Runnable() {
                        @Override
                        public void run() {
                            listener.onAlarmReport(bean);
                        }
                    };
                    break;
                }
                case SocketCmd.CMD_DEVICE_REGISTED: {
                    final OnDeviceRegistedListener listener = callBackManager.getOnDeviceRegistedListener();
                    final Device device = GsonUtil.getGson().fromJson(pack.content, Device.class);
                    run = listener == null ? null : new Runnable() {
                        @Override
                        public void run() {
                            listener.onDeviceRegisted(device);
                        }
                    };
                    break;
                }
                case SocketCmd.CMD_PROPERTY_CHANGE: {
                    final List<OnPropertyChangeReportListener> listeners = callBackManager.getOnPropertyChangeReportListener();
                    final SocketPropertyList list = GsonUtil.getGson().fromJson(pack.content, SocketPropertyList.class);
                    // Unlike the other cases, this one also skips the post when the parsed list is
                    // null, which is what Gson returns for empty content.
                    run = listeners == null || list == null ? null : new Runnable() {
                        @Override
                        public void run() {
                            // Iterates a copy, so a listener added or removed during a callback
                            // does not disturb this loop.
                            for (OnPropertyChangeReportListener listener : new ArrayList<>(listeners)) {
                                listener.onPropertyChange(list.getId(), list.getList());
                            }
                        }
                    };
                    break;
                }
                case SocketCmd.CMD_EVENT_HAPPEN: {
                    final OnDeviceEventReportListener listener = callBackManager.getOnDeviceEventReportListener();
                    final SocketEventList list = GsonUtil.getGson().fromJson(pack.content, SocketEventList.class);
                    run = listener == null ? null : new Runnable() {
                        @Override
                        public void run() {
                            listener.onDeviceEventReport(list);
                        }
                    };
                    break;
                }
                case SocketCmd.CMD_SCENE_EXECUTED: {
                    // A scene execution reaches the scene-change listener as one EDITED change:
                    // content with id 7 becomes a single ChangeBean of type EDITED with id 7, and
                    // content that parses to null gives id 0.
                    Scene scene = GsonUtil.getGson().fromJson(pack.content, Scene.class);
                    ChangeBean changeBean = new ChangeBean();
                    changeBean.setType(ChangeType.EDITED);
                    changeBean.setId(scene == null ? 0 : scene.getId());
                    run = change(callBackManager.getOnSceneChangeListener(), Collections.singletonList(changeBean));
                    break;
                }
                // Only the three change-report commands reach this case, because dealMsg sends
                // just eight commands here and five have their own case; the scene change report
                // takes the last branch of the choice below.
                default: {
                    List<ChangeBean> changeBeans = GsonUtil.getGson().fromJson(pack.content, new TypeToken<List<ChangeBean>>() {
                    }.getType());
                    OnChangeListener listener = pack.cmd == SocketCmd.CMD_DEVICE_CHANGE_REPORT ? callBackManager.getOnDeviceChangeListener()
                            : pack.cmd == SocketCmd.CMD_ROOM_CHANGE_REPORT ? callBackManager.getOnRoomChangeListener()
                            : callBackManager.getOnSceneChangeListener();
                    run = change(listener, changeBeans);
                    break;
                }
            }
            // Posting moves the listener call from the reading thread onto GlobalHandler's
            // handler.
            if (run != null) {
                GlobalHandler.getHandler().post(run);
            }
        } catch (JsonParseException e) {
            Log.w(TAG, "dealPush: bad content for cmd " + pack.cmd, e);
        }
    }

    /**
     * Wraps a change list for a listener, or returns null when no listener is set so the caller
     * posts nothing; the list is passed on as parsed, possibly null.
     */
    private Runnable change(final OnChangeListener listener, final List<ChangeBean> changeBeans) {
        return listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.onChange(changeBeans);
            }
        };
    }

    /**
     * A reply: the callback waiting under its packet id gets the failed status, or the content
     * read as the type that it expects.
     */
    private void dealReply(final Pack pack) {
        // The lookup uses the packet id only; the reply's command is not compared with the
        // request.
        final BaseCallBack callBack = callBackManager.getCallBack(pack.packetId);
        // A reply with no waiting callback, such as a second reply carrying the same id, is logged
        // and dropped.
        if (callBack == null) {
            Log.w(TAG, "dealReply: no callback for packet " + pack.packetId + " cmd " + pack.cmd);
            return;
        }
        // The callback is removed before its result is posted, so from here it is answered at most
        // once, even if the same id arrives again.
        callBackManager.removeCallBack(pack.packetId);
        Runnable run;
        // Only status packets can fail by status: a status packet holding 0, or any non-status
        // packet, goes to success whatever its status byte holds.
        if (pack.isStatus && pack.status != 0) {
            run = fail(callBack, pack.status, pack.content);
        } else {
            try {
                // success parses on this thread and throws JsonParseException when the content is
                // not the expected type or, for list and single-object results, is empty.
                run = success(callBack, pack);
            } catch (JsonParseException e) {
                // a reply whose content is not the expected JSON carries the gateway's error text
                run = fail(callBack, ErrCode.REQUEST_FAIL, pack.content);
            }
        }
        // Both branches produce a Runnable, so a matched callback gets one onSuccess or onFail
        // call on the handler.
        GlobalHandler.getHandler().post(run);
    }

    /**
     * Builds the failure call; code is either the gateway's status byte or an ErrCode, and msg is
     * passed through unchanged, possibly null.
     */
    private Runnable fail(final BaseCallBack callBack, final int code, final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                callBack.onFail(code, msg);
            }
        };
    }

    /**
     * Parses a JSON array into the given list type; a null result from missing or empty content
     * becomes a JsonParseException, so dealReply reports a failure instead of passing null to
     * onSuccess.
     */
    private static <T> List<T> list(String json, Type type) {
        List<T> list = GsonUtil.getGson().fromJson(json, type);
        if (list == null) {
            throw new JsonParseException("no list");
        }
        return list;
    }

    /**
     * Does the same as list, but for a single object.
     */
    private static <T> T bean(String json, Class<T> type) {
        T bean = GsonUtil.getGson().fromJson(json, type);
        if (bean == null) {
            throw new JsonParseException("no content");
        }
        return bean;
    }

    /**
     * Picks the result type from the callback's interface, and the first matching branch wins, so
     * a callback that implements OnControlCallBack gets onSuccess() even if it also implements a
     * search interface. Parsing happens here, before posting, so parse errors reach the catch in
     * dealReply.
     */
    private Runnable success(final BaseCallBack callBack, Pack pack) {
        final String json = pack.content;
        // Control replies carry no result, so their content is ignored.
        if (callBack instanceof OnControlCallBack) {
            return new Runnable() {
                @Override
                public void run() {
                    ((OnControlCallBack) callBack).onSuccess();
                }
            };
        } else if (callBack instanceof OnSearchRoomCallBack) {
            final List<Room> rooms = list(json, new TypeToken<List<Room>>() {
            }.getType());
            return new Runnable() {
                @Override
                public void run() {
                    ((OnSearchRoomCallBack) callBack).onSuccess(rooms);
                }
            };
        } else if (callBack instanceof OnSearchDeviceCallBack) {
            final List<Device> devices = list(json, new TypeToken<List<Device>>() {
            }.getType());
            return new Runnable() {
                @Override
                public void run() {
                    ((OnSearchDeviceCallBack) callBack).onSuccess(devices);
                }
            };
        } else if (callBack instanceof OnSearchSceneCallBack) {
            final List<Scene> scenes = list(json, new TypeToken<List<Scene>>() {
            }.getType());
            return new Runnable() {
                @Override
                public void run() {
                    ((OnSearchSceneCallBack) callBack).onSuccess(scenes);
                }
            };
        } else if (callBack instanceof OnSearchDoorLockKeyCallBack) {
            final List<DoorLockKey> keys = list(json, new TypeToken<List<DoorLockKey>>() {
            }.getType());
            return new Runnable() {
                @Override
                public void run() {
                    ((OnSearchDoorLockKeyCallBack) callBack).onSuccess(keys);
                }
            };
        } else if (callBack instanceof OnGetDevicesMacsCallBack) {
            final List<DeviceInfo> infos = list(json, new TypeToken<List<DeviceInfo>>() {
            }.getType());
            return new Runnable() {
                @Override
                public void run() {
                    ((OnGetDevicesMacsCallBack) callBack).onSuccess(infos);
                }
            };
        } else if (callBack instanceof OnSearchSingleDeviceCallBack) {
            // Single-object replies go through bean, so empty content fails the same way it does
            // for lists.
            final Device device = bean(json, Device.class);
            return new Runnable() {
                @Override
                public void run() {
                    ((OnSearchSingleDeviceCallBack) callBack).onSuccess(device);
                }
            };
        } else if (callBack instanceof OnGetGatewayInfoCallBack) {
            final Machine machine = bean(json, Machine.class);
            return new Runnable() {
                @Override
                public void run() {
                    ((OnGetGatewayInfoCallBack) callBack).onSuccess(machine);
                }
            };
        } else if (callBack instanceof OnSearchWaterDataCallBack) {
            final SocketWaterData waterData = bean(json, SocketWaterData.class);
            return new Runnable() {
                @Override
                public void run() {
                    ((OnSearchWaterDataCallBack) callBack).onSuccess(waterData);
                }
            };
        }
        // A callback of any other type cannot be given a result, so it fails with REQUEST_FAIL and
        // a message that names the command.
        return fail(callBack, ErrCode.REQUEST_FAIL, "未知回复 " + pack.cmd);
    }
}
