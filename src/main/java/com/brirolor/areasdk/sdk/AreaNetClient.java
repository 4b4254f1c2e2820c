/*
 * Client of the V1 gateways on the LAN. start() opens one UDP socket; every call sends one JSON
 * datagram to the gateway's port, {"seq", "cmd", "num", "pwd", ...parameters}, and the gateway
 * answers with one datagram carrying the same seq, a code and the data:
 * {"seq", "code", "msg", ...data}. Code 0 is success; -2 is a wrong password and -3 a parameter
 * error (see SmartHomeAreaUtil.getErrMsg); a call that gets no answer within TIME_OUT fails with -1.
 * searchMachine sends "search" to the search address and collects the answers until its time is
 * up. A gateway in add-device state reports each newly paired device to the client that put it
 * there with {"cmd": "deviceAdded", "device"}. Callbacks run on the main thread.
 */
package com.brirolor.areasdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.bean.DoorLockKey;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.bean.ModuleInfo;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.AddDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.AddDoorLockKeyCallBack;
import com.brirolor.areasdk.sdk.callback.AddEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.AddRoomCallBack;
import com.brirolor.areasdk.sdk.callback.AddSceneCallBack;
import com.brirolor.areasdk.sdk.callback.ClearKeyCallBack;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.ChangePasswordCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDoorLockPasswordCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteRoomCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteSceneCallBack;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.EditDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.EditDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.EditDoorLockKeyCallBack;
import com.brirolor.areasdk.sdk.callback.EditEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.EditInfraredCallBack;
import com.brirolor.areasdk.sdk.callback.EditKeyCallBack;
import com.brirolor.areasdk.sdk.callback.EditRoomCallBack;
import com.brirolor.areasdk.sdk.callback.EditScenePanelCallBack;
import com.brirolor.areasdk.sdk.callback.EditSceneCallBack;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockKeysCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockPasswordsCallBack;
import com.brirolor.areasdk.sdk.callback.SearchEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSingleDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.SendKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SetCenterAirAddressCallBack;
import com.brirolor.areasdk.sdk.callback.SetCenterAirCountCallBack;
import com.brirolor.areasdk.sdk.callback.SetSceneLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.ToAddDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.ToQuitAddDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.UpdateVersionCallBack;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

/**
 * Every field and method is static, so the whole process shares one socket, one executor and one
 * table of waiting calls. A call moves through four threads: the caller's thread registers it, the
 * executor sends the datagram and runs the time-out, the receiver thread matches the answer by
 * seq, and the main thread gets the callback. start must run before any call; otherwise send
 * reports ERR_FAIL through that call's onFail instead of throwing, except in startConnectWifi.
 */
public class AreaNetClient {

    private static final String TAG = "AreaNetClient";

    /** 请求失败或超时 */
    public static final int ERR_FAIL = -1;
    /** 密码错误 */
    public static final int ERR_PSW = -2;
    /** 参数错误 */
    public static final int ERR_PARAM = -3;

    /** How long a call waits for the gateway's answer. */
    public static final long TIME_OUT = 3000;
    /** How long startConnectWifi keeps handing the Wi-Fi over before it reports a time-out. */
    public static final long WIFI_CONNECT_TIME_OUT = 60000;
    /** Firmware bytes per datagram in updateVersion. */
    private static final int UPDATE_BLOCK = 1024;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * One Gson instance serves the receiver thread, the executor, the callers and the main thread;
     * Gson instances are thread-safe, so sharing it needs no lock.
     */
    private static final Gson GSON = new Gson();
    /**
     * Every callback is posted through this handler, so callers always hear back on the main
     * thread, whichever thread found the answer, the failure or the time-out.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Shared by every kind of call, so each waiting call gets its own key in PENDING. The counter
     * starts at 0, so the first call sends seq 1.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Maps a seq to the call waiting for it. Entries are put by callers, looked up by the receiver
     * thread, and removed by whichever of answer, time-out, send failure or stopConnectWifi comes
     * first. A concurrent map is needed because all of these threads touch it.
     */
    private static final Map<Integer, Pending> PENDING = new ConcurrentHashMap<>();

    // The gateways' UDP port and the address searchMachine and startConnectWifi send to. Both are
    // settings: the system properties below, or the setters. The search address stays on this
    // machine unless it is set to the LAN's broadcast address.
    private static int gatewayPort = Integer.getInteger("areasdk.v1.port", 18300);
    private static String searchAddress = System.getProperty("areasdk.v1.searchAddress", "127.0.0.1");

    /**
     * A non-null socket means the SDK is started; start and stop set socket and executor together
     * under the class lock.
     */
    private static DatagramSocket socket;
    private static ScheduledExecutorService executor;
    /**
     * A single listener slot for deviceAdded pushes; the receiver thread reads it, and the main
     * thread writes it through startListenAddDevice and stopListenAddDevice.
     */
    private static AddDeviceCallBack addDeviceCallBack;
    /**
     * The handover startConnectWifi is running now, or null. resendWifi compares against it to
     * know when its chain should end.
     */
    private static Pending wifiConnect;

    public static void setGatewayPort(int port) {
        gatewayPort = port;
    }

    public static void setSearchAddress(String address) {
        searchAddress = address;
    }

    /**
     * Synchronized like start and stop, so it sees their latest write to socket.
     */
    public static synchronized boolean checkStart() {
        return socket != null;
    }

    /**
     * 开启UDP服务
     */
    public static synchronized void start() throws SocketException {
        // A second start while running is a no-op, so it never leaks a socket or a receiver
        // thread.
        if (socket != null) return;
        // No port is given, so the socket binds to any free local port; the gateways answer to the
        // source address and port of each request.
        final DatagramSocket s = new DatagramSocket();
        // Needed so datagrams may go to a broadcast search address; without it sending there
        // throws.
        s.setBroadcast(true);
        socket = s;
        // A single thread runs the time-outs, the sends and the Wi-Fi resends in the order they
        // are queued.
        executor = Executors.newSingleThreadScheduledExecutor();
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread gets this socket, not the field, so after a stop followed by a start
                // the old thread ends on its closed socket while a new thread serves the new one.
                receive(s);
            }
        }, TAG);
        // A daemon thread does not keep the process alive on its own.
        receiver.setDaemon(true);
        receiver.start();
    }

    /**
     * 关闭UDP服务; calls still waiting get no answer
     */
    public static synchronized void stop() {
        if (socket == null) return;
        // Closing makes the receiver's blocked receive throw, and its loop then ends because the
        // socket is closed.
        socket.close();
        socket = null;
        // shutdownNow drops the scheduled time-outs and resends, so calls still waiting never get
        // onFail.
        executor.shutdownNow();
        executor = null;
        // Clearing the table means a late answer from a gateway finds no entry and is dropped.
        PENDING.clear();
        // After a restart, startListenAddDevice must be called again before deviceAdded pushes
        // reach anyone.
        addDeviceCallBack = null;
        wifiConnect = null;
    }

    private static void receive(DatagramSocket s) {
        // 65507 bytes is the largest UDP payload over IPv4, so no answer is cut short. The buffer
        // is reused on each pass because the String built from it copies the bytes before the next
        // receive.
        byte[] buf = new byte[65507];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
                // Only the packet's own length is decoded, not the whole buffer, so bytes left
                // over from a longer earlier datagram are never read.
                JsonObject reply = GSON.fromJson(new String(packet.getData(), 0, packet.getLength(), UTF_8), JsonObject.class);
                if (reply.has("seq")) {
                    Pending pending = PENDING.get(reply.get("seq").getAsInt());
                    // onReply decides whether the call is finished. searchMachine's version
                    // returns false, so its entry keeps collecting answers until the time-out.
                    if (pending != null && pending.onReply(reply, packet.getAddress())) {
                        // The onReply of request and startConnectWifi has already removed the
                        // entry, so this remove does nothing for them. The cancel still stops the
                        // time-out from firing.
                        PENDING.remove(pending.seq);
                        pending.timeout.cancel(false);
                    }
                } else if (reply.has("cmd") && "deviceAdded".equals(reply.get("cmd").getAsString())) {
                    // The listener is read once, so a device that arrives while a listener is set
                    // still reaches that listener, even if stopListenAddDevice runs before the
                    // main thread gets to it.
                    final AddDeviceCallBack callBack = addDeviceCallBack;
                    // The device is parsed even when nobody listens; it is simply dropped then.
                    final Device device = GSON.fromJson(reply.get("device"), Device.class);
                    if (callBack != null) {
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(device);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                // An exception on a closed socket is the normal way the loop ends after stop, so
                // only errors on an open socket are logged.
                if (!s.isClosed()) Log.w(TAG, "receive: " + e);
            } catch (RuntimeException e) {
                // A datagram that is not a JSON object, or whose fields have the wrong type, is
                // logged and dropped, and the loop keeps receiving.
                Log.w(TAG, "receive: bad datagram " + e);
            }
        }
    }

    /**
     * A call waiting for its answer. onReply runs on the receiving thread and returns true once
     * the call is done; onTimeOut runs when TIME_OUT (or the given time) passes first.
     */
    private static abstract class Pending {
        /**
         * Set by send before the call is registered; it is the key in PENDING and the value the
         * gateway echoes back.
         */
        int seq;
        /**
         * Assigned in send before the send task is queued, so it is set before any answer can
         * arrive. It is volatile so the receiver thread and stopConnectWifi see that write when
         * they cancel.
         */
        volatile ScheduledFuture<?> timeout;

        /**
         * Runs on the receiver thread for each datagram carrying this seq. Where one call may get
         * duplicate answers, it must stay safe to run more than once.
         */
        abstract boolean onReply(JsonObject reply, InetAddress from);

        /**
         * Runs on the executor only when the time-out task is the one that removes the entry, so
         * it never follows a finished onReply.
         */
        abstract void onTimeOut();
    }

    private interface OnAnswer {
        void onAnswer(JsonObject reply);
    }

    /**
     * Shaped like the callbacks' onFail, so method references such as callBack::onFail can be
     * passed as it.
     */
    private interface OnFail {
        void onFail(int errCode, String errMsg);
    }

    /**
     * Always posts instead of calling inline, so onFail reaches the main thread even when the
     * failure is found on the caller's thread or the executor.
     */
    private static void fail(final OnFail onFail, final int code, final String msg) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onFail.onFail(code, msg);
            }
        });
    }

    /**
     * Reads alternating key and value arguments, so their number must be even. For example,
     * params("devID", 5, "value", 1) gives {"devID":5,"value":1}, and a bean value becomes a
     * nested object through Gson.
     */
    private static JsonObject params(Object... keyValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return json;
    }

    /**
     * A reply that lacks the key, or holds null there, gives an empty list, so the success
     * callbacks never get null.
     */
    private static <T> List<T> list(JsonObject reply, String key, Class<T> type) {
        JsonElement element = reply.get(key);
        if (element == null || element.isJsonNull()) return new ArrayList<>();
        // The parameterized List type makes Gson build elements of the requested class, not
        // generic maps.
        return GSON.fromJson(element, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * Registers pending under a new seq, sends the request to address and starts its time-out.
     */
    private static synchronized void send(final String address, final String cmd, JsonObject request, final Pending pending,
                                          long timeOut, final OnFail onFail) {
        // send is synchronized with start and stop, so socket and executor are read as a pair; a
        // non-null socket guarantees a live executor below.
        if (socket == null) {
            fail(onFail, ERR_FAIL, "SDK未启动");
            return;
        }
        // Captured so the queued send task uses the socket of this moment rather than reading the
        // field later.
        final DatagramSocket s = socket;
        pending.seq = SEQ.incrementAndGet();
        // seq and cmd are written into the caller's own request object. startConnectWifi relies on
        // this: its resends reuse the same object and so carry the same seq.
        request.addProperty("seq", pending.seq);
        request.addProperty("cmd", cmd);
        final byte[] data = GSON.toJson(request).getBytes(UTF_8);
        // The call is registered before its time-out is scheduled and before the datagram leaves,
        // so an answer can never arrive for a seq the table does not hold yet.
        PENDING.put(pending.seq, pending);
        pending.timeout = executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Whoever removes the entry first, whether an answer, this time-out or a send
                // failure, is the only one that reports. Each call therefore ends with exactly one
                // outcome.
                if (PENDING.remove(pending.seq) != null) pending.onTimeOut();
            }
        }, timeOut, TimeUnit.MILLISECONDS);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Resolving the address and sending both run on the executor, so they stay off
                    // the caller's thread, which may be the main thread, where Android rejects
                    // network I/O.
                    s.send(new DatagramPacket(data, data.length, InetAddress.getByName(address), gatewayPort));
                } catch (IOException e) {
                    Log.w(TAG, cmd + ": " + e);
                    // If the time-out or an answer already took the entry, the failure is only
                    // logged, so the caller never gets two outcomes.
                    if (PENDING.remove(pending.seq) != null) {
                        pending.timeout.cancel(false);
                        fail(onFail, ERR_FAIL, "发送失败");
                    }
                }
            }
        });
    }

    /**
     * Sends one request to the gateway at areaIP and hands its answer to onAnswer, or its refusal
     * or the time-out to onFail, both on the main thread. deviceNum and pwd may be null where a
     * call carries none.
     */
    private static void request(String areaIP, String deviceNum, String pwd, String cmd, JsonObject request,
                                final OnAnswer onAnswer, final OnFail onFail) {
        // A null address fails with ERR_PARAM before anything is registered or sent.
        if (areaIP == null) {
            fail(onFail, ERR_PARAM, "no gateway address");
            return;
        }
        // For example, controlDevice ends up sending
        // {"devID","unitCode","value","num","pwd","seq","cmd"}, with num and pwd left out when the
        // caller passed null.
        if (deviceNum != null) request.addProperty("num", deviceNum);
        if (pwd != null) request.addProperty("pwd", pwd);
        send(areaIP, cmd, request, new Pending() {
            @Override
            boolean onReply(final JsonObject reply, InetAddress from) {
                // The first datagram to remove the entry wins. A duplicate answer, or one that
                // arrives after the time-out, returns false here and is dropped.
                if (PENDING.remove(seq) == null) return false;
                // A reply without a code counts as ERR_FAIL rather than success. Gateway codes
                // such as ERR_PSW reach onFail unchanged, together with the gateway's msg.
                final int code = reply.has("code") ? reply.get("code").getAsInt() : ERR_FAIL;
                if (code == 0) {
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            onAnswer.onAnswer(reply);
                        }
                    });
                } else {
                    fail(onFail, code, reply.has("msg") ? reply.get("msg").getAsString() : "请求失败");
                }
                return true;
            }

            @Override
            void onTimeOut() {
                fail(onFail, ERR_FAIL, "time out");
            }
        }, TIME_OUT, onFail);
    }

    private static Machine toMachine(JsonObject reply, InetAddress from) {
        Machine machine = GSON.fromJson(reply, Machine.class);
        // The IP comes from the datagram's source address, not from the JSON body, so the Machine
        // holds the address that answered.
        machine.setIp(from.getHostAddress());
        return machine;
    }

    /**
     * 搜索局域网网关: every gateway that answers within timeOut, in the order they answered
     */
    public static void searchMachine(long timeOut, final SearchMachineCallBack callBack) {
        // The receiver thread adds to this list while the main thread copies it, so both sides
        // lock it.
        final List<Machine> machines = new ArrayList<>();
        send(searchAddress, "search", new JsonObject(), new Pending() {
            @Override
            boolean onReply(JsonObject reply, InetAddress from) {
                Machine machine = toMachine(reply, from);
                synchronized (machines) {
                    for (Machine m : machines) {
                        // A second answer with the same non-null num is dropped, keeping the first
                        // answer's IP. Answers whose num is null never match, so every one of them
                        // is kept.
                        if (m.getNum() != null && m.getNum().equals(machine.getNum())) return false;
                    }
                    machines.add(machine);
                }
                // Always false: the entry stays in PENDING until timeOut, and results are only
                // delivered by onTimeOut, with an empty list when no gateway answered.
                return false;
            }

            @Override
            void onTimeOut() {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (machines) {
                            // A copy is handed over, so the callback owns a list that nothing else
                            // touches.
                            callBack.onSuccess(new ArrayList<>(machines));
                        }
                    }
                });
            }
        }, timeOut, callBack::onFail);
    }

    /**
     * 配网: hands the Wi-Fi name and password to the gateway waiting for them, once a second,
     * until it answers with its module and itself, or WIFI_CONNECT_TIME_OUT passes.
     */
    public static void startConnectWifi(Context context, String ssid, String psw, final WifiConnectCallBack callBack)
            throws SocketException, UnknownHostException {
        // Unlike the other calls, this one throws when the SDK is not started, since it also
        // throws for an unresolvable address.
        if (!checkStart()) throw new SocketException("SDK未启动");
        // Resolved once here, so the first send and every resend go to the same address; a bad
        // search address throws before any state changes.
        final InetAddress to = InetAddress.getByName(searchAddress);
        // Only one handover runs at a time; an earlier one is abandoned silently, without
        // onConnectOk or onConnectTimeOut.
        stopConnectWifi();
        final JsonObject request = params("ssid", ssid, "psw", psw);
        Pending pending = new Pending() {
            @Override
            boolean onReply(JsonObject reply, InetAddress from) {
                // A reply to any copy of the resent request carries the same seq; only the first
                // one to remove the entry reports.
                if (PENDING.remove(seq) == null) return false;
                final ModuleInfo moduleInfo = GSON.fromJson(reply.get("module"), ModuleInfo.class);
                final Machine machine = toMachine(reply.getAsJsonObject("machine"), from);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // onConnect always comes just before onConnectOk, in the same main-thread
                        // task.
                        callBack.onConnect(moduleInfo);
                        callBack.onConnectOk(machine);
                    }
                });
                // Clearing the slot ends the resend chain at its next check.
                wifiConnect = null;
                return true;
            }

            @Override
            void onTimeOut() {
                wifiConnect = null;
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onConnectTimeOut();
                    }
                });
            }
        };
        // Set before the first send, so resendWifi's identity check passes from its first run.
        wifiConnect = pending;
        // A failure here, such as a stopped SDK or a send error, is reported as onConnectTimeOut,
        // since the Wi-Fi callback has no error code to carry.
        send(to.getHostAddress(), "connectWifi", request, pending, WIFI_CONNECT_TIME_OUT, new OnFail() {
            @Override
            public void onFail(int errCode, String errMsg) {
                callBack.onConnectTimeOut();
            }
        });
        // The first datagram goes out through send; this starts the repeats one second later.
        resendWifi(pending, to, request);
    }

    /**
     * Each run schedules the next, so the request goes out about once a second, roughly 60 times
     * within WIFI_CONNECT_TIME_OUT. The request object already holds the seq and cmd that send
     * added, so every copy matches the one waiting entry.
     */
    private static synchronized void resendWifi(final Pending pending, final InetAddress to, final JsonObject request) {
        // After stop the executor is null and the chain ends. Synchronized so it reads the
        // executor consistently with start and stop.
        if (executor == null) return;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Stops once another handover has replaced this one, or once the entry is gone
                // because it was answered, timed out, stopped or failed to send.
                if (wifiConnect != pending || !PENDING.containsKey(pending.seq)) return;
                byte[] data = GSON.toJson(request).getBytes(UTF_8);
                try {
                    // The field is read on each run; after stop it is null, and nothing is sent.
                    DatagramSocket s = socket;
                    if (s != null) s.send(new DatagramPacket(data, data.length, to, gatewayPort));
                } catch (IOException e) {
                    Log.w(TAG, "connectWifi: " + e);
                }
                // Rescheduled even after a failed send, so one send error does not end the
                // handover.
                resendWifi(pending, to, request);
            }
        }, 1, TimeUnit.SECONDS);
    }

    /**
     * Removing the entry and cancelling its timer means neither onConnectOk nor onConnectTimeOut
     * fires. It is a no-op when nothing is running or the handover has already finished.
     */
    public static void stopConnectWifi() {
        Pending pending = wifiConnect;
        wifiConnect = null;
        if (pending != null && PENDING.remove(pending.seq) != null) pending.timeout.cancel(false);
    }

    public static void searchRoom(String areaIP, String deviceNum, String pwd, final SearchRoomCallBack callBack) {
        request(areaIP, deviceNum, pwd, "searchRoom", new JsonObject(),
                reply -> callBack.onSuccess(list(reply, "rooms", Room.class)), callBack::onFail);
    }

    public static void addRoom(String areaIP, String deviceNum, String pwd, Room room, final AddRoomCallBack callBack) {
        // The whole Room bean goes under "room" through Gson. Success carries no data, so the
        // reply body is not read.
        request(areaIP, deviceNum, pwd, "addRoom", params("room", room), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void editRoom(String areaIP, String deviceNum, String pwd, Room room, final EditRoomCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editRoom", params("room", room), reply -> callBack.onSuccess(), callBack::onFail);
    }

    /**
     * 删除房间，房间下的设备一起删除
     */
    public static void deleteRoom(String areaIP, String deviceNum, String pwd, int roomID, final DeleteRoomCallBack callBack) {
        // Only the id travels; whatever is removed with the room is handled by the gateway.
        request(areaIP, deviceNum, pwd, "deleteRoom", params("roomID", roomID), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void searchDevice(String areaIP, String deviceNum, String pwd, final SearchDeviceListCallBack callBack) {
        request(areaIP, deviceNum, pwd, "searchDevice", new JsonObject(),
                reply -> callBack.onSuccess(list(reply, "devices", Device.class)), callBack::onFail);
    }

    public static void searchDeviceAndRoom(String areaIP, String deviceNum, String pwd, final SearchDeviceAndRoomListCallBack callBack) {
        request(areaIP, deviceNum, pwd, "searchDeviceAndRoom", new JsonObject(),
                reply -> callBack.onSuccess(list(reply, "devices", Device.class), list(reply, "rooms", Room.class)), callBack::onFail);
    }

    public static void searchAlarmDevice(String areaIP, String deviceNum, String pwd, final SearchAlarmDeviceCallBack callBack) {
        request(areaIP, deviceNum, pwd, "searchAlarmDevice", new JsonObject(),
                reply -> callBack.onSuccess(list(reply, "alarmDevices", AlarmDevice.class)), callBack::onFail);
    }

    public static void searchSingleDeviceStatus(String areaIP, String deviceNum, String pwd, int devID, int unitCode,
                                                final SearchSingleDeviceStatusCallBack callBack) {
        // The reply's "status" number is handed to onSuccess as an int.
        request(areaIP, deviceNum, pwd, "searchSingleDeviceStatus", params("devID", devID, "unitCode", unitCode),
                reply -> callBack.onSuccess(reply.get("status").getAsInt()), callBack::onFail);
    }

    /**
     * 控制设备; the answer is the device's status after the control
     */
    public static void controlDevice(String areaIP, String deviceNum, String pwd, int devID, int unitCode, int value,
                                     final ControlDeviceCallBack callBack) {
        request(areaIP, deviceNum, pwd, "controlDevice", params("devID", devID, "unitCode", unitCode, "value", value),
                reply -> callBack.onSuccess(reply.get("status").getAsInt()), callBack::onFail);
    }

    public static void editDevice(String areaIP, String deviceNum, String pwd, Device device, final EditDeviceCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editDevice", params("device", device), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void editAlarmDevice(String areaIP, String deviceNum, String pwd, AlarmDevice alarmDevice,
                                       final EditAlarmDeviceCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editAlarmDevice", params("alarmDevice", alarmDevice),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void deleteDevice(String areaIP, String deviceNum, String pwd, Device device, final DeleteDeviceCallBack callBack) {
        request(areaIP, deviceNum, pwd, "deleteDevice", params("device", device), reply -> callBack.onSuccess(), callBack::onFail);
    }

    /**
     * 双联设置; secondDevID 0 cancels it
     */
    public static void doubleSet(String areaIP, String deviceNum, String pwd, int devID, int secondDevID, final DoubleSetCallBack callBack) {
        request(areaIP, deviceNum, pwd, "doubleSet", params("devID", devID, "secondDevID", secondDevID),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void editScenePanel(String areaIP, String deviceNum, String pwd, int devID, int sceneID,
                                      final EditScenePanelCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editScenePanel", params("devID", devID, "sceneID", sceneID),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void setCenterAirCount(String areaIP, String deviceNum, String pwd, int devID, int count,
                                         final SetCenterAirCountCallBack callBack) {
        request(areaIP, deviceNum, pwd, "setCenterAirCount", params("devID", devID, "count", count),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void setCenterAirAddress(String areaIP, String deviceNum, String pwd, int devID, int extensionAddress,
                                           int mainAddress, final SetCenterAirAddressCallBack callBack) {
        request(areaIP, deviceNum, pwd, "setCenterAirAddress",
                params("devID", devID, "extensionAddress", extensionAddress, "mainAddress", mainAddress),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    /**
     * 网关进入添加设备状态; it then reports each paired device to startListenAddDevice's callback
     */
    public static void toAddDeviceStatus(String areaIP, String deviceNum, String pwd, final ToAddDeviceStatusCallBack callBack) {
        request(areaIP, deviceNum, pwd, "toAddDeviceStatus", new JsonObject(), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void toQuitAddDeviceStatus(String areaIP, String deviceNum, String pwd, final ToQuitAddDeviceStatusCallBack callBack) {
        request(areaIP, deviceNum, pwd, "toQuitAddDeviceStatus", new JsonObject(), reply -> callBack.onSuccess(), callBack::onFail);
    }

    /**
     * A single slot: a later call replaces the earlier listener. Pushes arrive only while the SDK
     * is started, and they are accepted from any gateway.
     */
    public static void startListenAddDevice(AddDeviceCallBack callBack) {
        addDeviceCallBack = callBack;
    }

    public static void stopListenAddDevice() {
        addDeviceCallBack = null;
    }

    public static void searchScene(String areaIP, String deviceNum, String pwd, final SearchSceneCallBack callBack) {
        // Passes the reply's "total" number to the callback alongside the scene list.
        request(areaIP, deviceNum, pwd, "searchScene", new JsonObject(),
                reply -> callBack.onSuccess(list(reply, "scenes", Scene.class), reply.get("total").getAsInt()), callBack::onFail);
    }

    public static void addScene(String areaIP, String deviceNum, String pwd, Scene scene, final AddSceneCallBack callBack) {
        request(areaIP, deviceNum, pwd, "addScene", params("scene", scene), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void editScene(String areaIP, String deviceNum, String pwd, Scene scene, final EditSceneCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editScene", params("scene", scene), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void deleteScene(String areaIP, String deviceNum, String pwd, int sceneID, final DeleteSceneCallBack callBack) {
        request(areaIP, deviceNum, pwd, "deleteScene", params("sceneID", sceneID), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void searchSceneLinkage(String areaIP, String deviceNum, String pwd, int sceneID,
                                          final SearchSceneLinkageCallBack callBack) {
        request(areaIP, deviceNum, pwd, "searchSceneLinkage", params("sceneID", sceneID),
                reply -> callBack.onSuccess(list(reply, "sceneLinkages", SceneLinkage.class)), callBack::onFail);
    }

    /**
     * 设置情景里的设备动作, replacing the scene's earlier ones; this call carries no gateway number
     */
    public static void setSceneLinkage(String areaIP, String pwd, int sceneID, List<SceneLinkage> sceneLinkages,
                                       final SetSceneLinkageCallBack callBack) {
        // The SceneLinkage list becomes a JSON array under "sceneLinkages".
        request(areaIP, null, pwd, "setSceneLinkage", params("sceneID", sceneID, "sceneLinkages", sceneLinkages),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void searchDeviceLinkage(String areaIP, String deviceNum, String pwd, final SearchDeviceLinkageCallBack callBack) {
        request(areaIP, deviceNum, pwd, "searchDeviceLinkage", new JsonObject(),
                reply -> callBack.onSuccess(list(reply, "deviceLinkages", DeviceLinkage.class)), callBack::onFail);
    }

    public static void addDeviceLinkage(String areaIP, String deviceNum, String pwd, DeviceLinkage deviceLinkage,
                                        final AddDeviceLinkageCallBack callBack) {
        request(areaIP, deviceNum, pwd, "addDeviceLinkage", params("deviceLinkage", deviceLinkage),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void editDeviceLinkage(String areaIP, String deviceNum, String pwd, DeviceLinkage deviceLinkage,
                                         final EditDeviceLinkageCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editDeviceLinkage", params("deviceLinkage", deviceLinkage),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void deleteDeviceLinkage(String areaIP, String deviceNum, String pwd, int linkageID,
                                           final DeleteDeviceLinkageCallBack callBack) {
        request(areaIP, deviceNum, pwd, "deleteDeviceLinkage", params("linkageID", linkageID),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void searchEnvironmentLinkage(String areaIP, String deviceNum, String pwd,
                                                final SearchEnvironmentLinkageCallBack callBack) {
        request(areaIP, deviceNum, pwd, "searchEnvironmentLinkage", new JsonObject(),
                reply -> callBack.onSuccess(list(reply, "environmentLinkages", EnvironmentLinkage.class)), callBack::onFail);
    }

    public static void addEnvironmentLinkage(String areaIP, String deviceNum, String pwd, EnvironmentLinkage environmentLinkage,
                                             final AddEnvironmentLinkageCallBack callBack) {
        request(areaIP, deviceNum, pwd, "addEnvironmentLinkage", params("environmentLinkage", environmentLinkage),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void editEnvironmentLinkage(String areaIP, String deviceNum, String pwd, EnvironmentLinkage environmentLinkage,
                                              final EditEnvironmentLinkageCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editEnvironmentLinkage", params("environmentLinkage", environmentLinkage),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void deleteEnvironmentLinkage(String areaIP, String deviceNum, String pwd, int linkageID,
                                                final DeleteEnvironmentLinkageCallBack callBack) {
        request(areaIP, deviceNum, pwd, "deleteEnvironmentLinkage", params("linkageID", linkageID),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    /**
     * 查询已学习的红外按键: the ids of every key learned on the gateway, of all remotes
     */
    public static void searchLearnedKey(String areaIP, String deviceNum, String pwd, final SearchLearnedKeyCallBack callBack) {
        // The keys come back as plain integers, one per learned key.
        request(areaIP, deviceNum, pwd, "searchLearnedKey", new JsonObject(),
                reply -> callBack.onSuccess(list(reply, "keys", Integer.class)), callBack::onFail);
    }

    public static void searchInfraredKeyByRemoteID(String areaIP, String deviceNum, String pwd, int remoteID,
                                                   final SearchInfraredKeyCallBack callBack) {
        // The command sent is "searchInfraredKey", not the method's name.
        request(areaIP, deviceNum, pwd, "searchInfraredKey", params("remoteID", remoteID),
                reply -> callBack.onSuccess(list(reply, "keys", InfraredKey.class)), callBack::onFail);
    }

    /**
     * 学习红外按键 keyID on the remote remoteDevID
     */
    public static void learnInfraredKey(String areaIP, String deviceNum, String pwd, int remoteDevID, int keyID,
                                        final LearnKeyCallBack callBack) {
        // remoteDevID travels under the name "remoteID".
        request(areaIP, deviceNum, pwd, "learnInfraredKey", params("remoteID", remoteDevID, "keyID", keyID),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void clearLearnedKeyByRemoteID(String areaIP, String deviceNum, String pwd, int remoteID,
                                                 final ClearKeyCallBack callBack) {
        // The command sent is "clearLearnedKey", not the method's name.
        request(areaIP, deviceNum, pwd, "clearLearnedKey", params("remoteID", remoteID),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void sendInfraredKey(String areaIP, String deviceNum, String pwd, int keyID, final SendKeyCallBack callBack) {
        request(areaIP, deviceNum, pwd, "sendInfraredKey", params("keyID", keyID), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void editInfrared(String areaIP, String deviceNum, String pwd, Remote remote, final EditInfraredCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editInfrared", params("remote", remote), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void editInfraredKey(String areaIP, String deviceNum, String pwd, InfraredKey key, final EditKeyCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editInfraredKey", params("key", key), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void searchDoorLockKeys(String areaIP, String deviceNum, String pwd, int lockID,
                                          final SearchDoorLockKeysCallBack callBack) {
        request(areaIP, deviceNum, pwd, "searchDoorLockKeys", params("lockID", lockID),
                reply -> callBack.onSuccess(list(reply, "keys", DoorLockKey.class)), callBack::onFail);
    }

    public static void editDoorLockKey(String areaIP, String deviceNum, String pwd, int lockID, int keyID, String label,
                                       final EditDoorLockKeyCallBack callBack) {
        request(areaIP, deviceNum, pwd, "editDoorLockKey", params("lockID", lockID, "keyID", keyID, "label", label),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void searchDoorLockPasswords(String areaIP, String deviceNum, String pwd, int lockID,
                                               final SearchDoorLockPasswordsCallBack callBack) {
        request(areaIP, deviceNum, pwd, "searchDoorLockPasswords", params("lockID", lockID),
                reply -> callBack.onSuccess(list(reply, "passwords", DoorLockPassword.class)), callBack::onFail);
    }

    public static void addDoorLockPassword(String areaIP, String deviceNum, String pwd, int lockID, DoorLockPassword password,
                                           final AddDoorLockKeyCallBack callBack) {
        // The DoorLockPassword bean goes whole under "password", next to lockID.
        request(areaIP, deviceNum, pwd, "addDoorLockPassword", params("lockID", lockID, "password", password),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void deleteDoorLockPassword(String areaIP, String deviceNum, String pwd, int lockID, int pswID,
                                              final DeleteDoorLockPasswordCallBack callBack) {
        request(areaIP, deviceNum, pwd, "deleteDoorLockPassword", params("lockID", lockID, "pswID", pswID),
                reply -> callBack.onSuccess(), callBack::onFail);
    }

    /**
     * 修改网关的局域网密码
     */
    public static void changePassword(String areaIP, String deviceNum, String pwd, String newPwd, final ChangePasswordCallBack callBack) {
        // The current pwd authenticates this request; newPwd travels only as a parameter.
        request(areaIP, deviceNum, pwd, "changePassword", params("newPwd", newPwd), reply -> callBack.onSuccess(), callBack::onFail);
    }

    public static void getVersion(String areaIP, String deviceNum, String pwd, final GetVersionCallBack callBack) {
        // The reply's "version" is handed over as a string.
        request(areaIP, deviceNum, pwd, "getVersion", new JsonObject(),
                reply -> callBack.onSuccess(reply.get("version").getAsString()), callBack::onFail);
    }

    /**
     * 局域网升级固件: sends the file's name, size and CRC32, then the file in blocks, each block
     * waiting for the gateway's answer before the next; onProgress follows every answered block.
     */
    public static void updateVersion(String areaIP, File file, final UpdateVersionCallBack callBack) {
        final byte[] image;
        try {
            // The whole file is read into memory before anything is sent.
            image = readFile(file);
        } catch (IOException e) {
            // A file that cannot be read fails with ERR_PARAM on the main thread, and no datagram
            // is sent.
            fail(callBack::onFail, ERR_PARAM, "无法读取固件文件");
            return;
        }
        CRC32 crc = new CRC32();
        // The CRC32 covers the entire image; getValue gives the unsigned 32-bit checksum as a
        // long.
        crc.update(image);
        // No update command carries num or pwd. The block chain starts only after the gateway
        // accepts updateStart.
        request(areaIP, null, null, "updateStart", params("name", file.getName(), "size", image.length, "crc", crc.getValue()),
                reply -> sendBlock(areaIP, image, 0, callBack), callBack::onFail);
    }

    private static void sendBlock(final String areaIP, final byte[] image, final int offset, final UpdateVersionCallBack callBack) {
        // After the last block, or at once for an empty file, updateEnd is sent; an empty file
        // therefore gets no onProgress calls.
        if (offset >= image.length) {
            request(areaIP, null, null, "updateEnd", new JsonObject(), reply -> callBack.onSuccess(), callBack::onFail);
            return;
        }
        // For example, a 2500-byte image goes out as blocks at offsets 0, 1024 and 2048, of
        // lengths 1024, 1024 and 452, followed by updateEnd at offset 2500.
        final int length = Math.min(UPDATE_BLOCK, image.length - offset);
        // NO_WRAP keeps line breaks out of the Base64 text inside the JSON; a full 1024-byte block
        // becomes 1368 characters.
        String data = Base64.encodeToString(image, offset, length, Base64.NO_WRAP);
        // Each block is an ordinary request with TIME_OUT. Any failure ends the upload through
        // onFail, with no retry, and the remaining blocks are not sent.
        request(areaIP, null, null, "updateData", params("offset", offset, "data", data), reply -> {
            // Reported only after the gateway answers; for the 2500-byte example this gives (2500,
            // 1024), (2500, 2048) and (2500, 2500).
            callBack.onProgress(image.length, offset + length);
            sendBlock(areaIP, image, offset + length, callBack);
        }, callBack::onFail);
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the file's length when reading starts; bytes added later
            // are not read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // The stream ended before the reported length was filled. This surfaces in
                // updateVersion as ERR_PARAM.
                if (n < 0) throw new IOException("file shrank: " + file);
                read += n;
            }
            return data;
        } finally {
            // Closed in finally, so the stream is released on a short read as well as on success.
            in.close();
        }
    }
}
