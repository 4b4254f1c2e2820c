/*
 * Drives V2Client and V2UdpClient against a V2Gateway on the loopback address, with callbacks
 * arriving on the Robolectric main looper. startGateway starts the gateway with ports 0, 0 and
 * keeps it for tearDown, and the tests read the bound ports back through getTcpPort and
 * getUdpPort. connect creates a client through TcV2Manager, waits for onSuccess and stores it in
 * the client field, which tearDown disconnects. Tests that expect server pushes call awaitLinked
 * first. Control collects one onSuccess or onFail, and await drives the looper until a latch opens
 * or ten seconds pass.
 */
package com.brirolor.areasdk5000.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirolor.areasdk5000.bean.ChangeBean;
import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SceneSorted;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.bean.SocketProperty;
import com.brirolor.areasdk5000.callback.OnChangeListener;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnDeviceRegistedListener;
import com.brirolor.areasdk5000.callback.OnPropertyChangeReportListener;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchMachineCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSingleDeviceCallBack;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.enums.ChangeType;
import com.brirolor.areasdk5000.enums.ErrCode;
import com.brirolor.areasdk5000.udp.V2UdpClient;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.libtcp.callback.OnConnectCallBack;
import com.brirolor.libtcp.callback.TcpClientStatusListener;
import com.brirolor.stubs.gateway.v2.V2Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The V2 SDK as the smart-home pages use it, against the stand-in V2 gateway on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class V2ClientTest {
    private static final String HOST = "127.0.0.1";
    /**
     * Both stay null until a test sets them; tearDown skips whichever is still null.
     */
    private V2Gateway gateway;
    private V2Client client;

    @After
    public void tearDown() {
        if (client != null) {
            client.disconnect(true);
        }
        if (gateway != null) {
            gateway.stop();
        }
    }

    /** Runs the main looper until the latch opens; callbacks arrive there. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // Ten seconds of real time in all, however many looper passes that takes.
        long deadline = System.currentTimeMillis() + 10000;
        while (latch.getCount() > 0) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The looper's clock goes at half the real pace: the SDK posts its timeout sweeps on the
            // looper's clock but measures expiry in real time, so the looper must not run ahead.
            latch.await(10, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
        }
    }

    private V2Gateway startGateway(long heartBeatTime, int lostCount) throws Exception {
        // 30000, 3 keeps the link alive through a test; 200, 1 makes the gateway drop a client
        // that sends no heartbeat within 200 ms.
        gateway = new V2Gateway(HOST, "GW0001", heartBeatTime, lostCount);
        gateway.start(0, 0);
        return gateway;
    }

    private V2Client connect(TcpClientStatusListener listener) throws Exception {
        V2Client v2Client = TcV2Manager.getInstance().createV2Client(RuntimeEnvironment.getApplication(), null);
        // The listener is set before connect, so a drop right after connecting still reaches it.
        v2Client.setConnectStatusChangeListener(listener);
        final CountDownLatch connected = new CountDownLatch(1);
        v2Client.connect(HOST, gateway.getTcpPort(), new OnConnectCallBack() {
            @Override
            public void onSuccess(String serverIp, int serverPort) {
                connected.countDown();
            }

            @Override
            public void onFail(String msg) {
                // fail() throws while the main looper is being idled, so the assertion surfaces in
                // the test thread through await.
                fail(msg);
            }
        });
        await(connected);
        // Stored before the manager check, so tearDown disconnects it even if that assertion
        // fails.
        client = v2Client;
        // TcV2Manager must hand back this same instance when asked for the host and port.
        assertSame(v2Client, TcV2Manager.getInstance().getV2Client(HOST, gateway.getTcpPort()));
        return v2Client;
    }

    /** Pushes reach only clients whose heartbeat the gateway has registered. */
    private void awaitLinked() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Polls the gateway's linked-client list every 10 ms for up to ten seconds.
        while (gateway.getLinkedClients().isEmpty()) {
            assertTrue("gateway never registered the heartbeat", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /**
     * Records one answer: success, or the code and message from onFail; done opens on either.
     */
    private static class Control implements OnControlCallBack {
        final CountDownLatch done = new CountDownLatch(1);
        boolean success;
        int code;
        String msg;

        @Override
        public void onSuccess() {
            success = true;
            done.countDown();
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done.countDown();
        }
    }

    /**
     * Waits on the looper until the given Control answers, then returns it for chaining.
     */
    private Control control(Control control) throws InterruptedException {
        await(control.done);
        return control;
    }

    private List<Scene> scenes() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<Scene>> result = new AtomicReference<>();
        client.searchScene(new OnSearchSceneCallBack() {
            @Override
            public void onSuccess(List<Scene> sceneList) {
                result.set(sceneList);
                done.countDown();
            }

            @Override
            public void onFail(int code, String msg) {
                // onFail leaves result null, which the assertNotNull below turns into a test
                // failure.
                done.countDown();
            }
        });
        await(done);
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void searchFindsTheGatewayOverLoopback() throws Exception {
        startGateway(30000, 3);
        V2UdpClient udpClient = TcV2Manager.getInstance().createV2UdpClient(RuntimeEnvironment.getApplication(), null);
        // Points the UDP client's search at the loopback host and the gateway's UDP port.
        udpClient.start(new V2MachineConfig.SocketConfigBuilder().searchHost(HOST).udpPort(gateway.getUdpPort()).build());
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<Machine>> found = new AtomicReference<>();
        // onFail leaves found null, so the assertNotNull below reports that no gateway answered.
        udpClient.searchMachine(1000, new OnSearchMachineCallBack() {
            @Override
            public void onSuccess(List<Machine> machines) {
                found.set(machines);
                done.countDown();
            }

            @Override
            public void onFail(int code, String msg) {
                done.countDown();
            }
        });
        await(done);
        assertNotNull("no gateway answered", found.get());
        Machine machine = found.get().get(0);
        assertEquals(1, found.get().size());
        assertEquals(HOST, machine.getIp());
        // The machine must report the gateway's TCP port, the one connect uses.
        assertEquals(gateway.getTcpPort(), machine.getPort());
        assertEquals("GW0001", machine.getNumber());
        assertTrue(machine.isGateway());
    }

    @Test
    public void connectListsRoomsAndDevices() throws Exception {
        startGateway(30000, 3);
        connect(null);
        // Both requests go out before waiting; the latch counts down once per reply.
        final CountDownLatch done = new CountDownLatch(2);
        final List<Room> rooms = new ArrayList<>();
        final List<Device> devices = new ArrayList<>();
        client.searchRoom(new OnSearchRoomCallBack() {
            @Override
            public void onSuccess(List<Room> roomList) {
                rooms.addAll(roomList);
                done.countDown();
            }

            @Override
            public void onFail(int code, String msg) {
                fail(msg);
            }
        });
        SearchDeviceConfig config = new SearchDeviceConfig();
        // Temporary devices are included, and six devices are expected with them.
        config.setWithTempDevice(true);
        client.searchDevice(config, new OnSearchDeviceCallBack() {
            @Override
            public void onSuccess(List<Device> deviceList) {
                devices.addAll(deviceList);
                done.countDown();
            }

            @Override
            public void onFail(int code, String msg) {
                fail(msg);
            }
        });
        await(done);
        assertEquals("客厅", rooms.get(0).getRoomName());
        assertEquals(2, rooms.size());
        assertEquals(6, devices.size());
        assertEquals("switch", devices.get(0).getProperties().get(0).getName());
    }

    @Test
    public void controlDeviceChangesItAndPushesTheProperty() throws Exception {
        startGateway(30000, 3);
        connect(null);
        // The property push needs a registered link, so the test waits for it before controlling.
        awaitLinked();
        final CountDownLatch pushed = new CountDownLatch(1);
        final List<SocketProperty> changed = new ArrayList<>();
        client.addOnPropertyChangeReportListener(new OnPropertyChangeReportListener() {
            @Override
            public void onPropertyChange(long deviceId, List<SocketProperty> socketPropertyList) {
                // Only reports for device 1 count; reports for other devices are ignored.
                if (deviceId == 1) {
                    changed.addAll(socketPropertyList);
                    pushed.countDown();
                }
            }
        });
        Control control = new Control();
        client.controlDevice(1, "switch", "1", control);
        // The reply's success is checked first, then the push is awaited on its own latch.
        assertTrue(control(control).success);
        await(pushed);
        assertEquals("switch", changed.get(0).getName());
        assertEquals("1", changed.get(0).getValue());

        final CountDownLatch read = new CountDownLatch(1);
        final AtomicReference<Device> device = new AtomicReference<>();
        client.searchSingleDevice(1, new OnSearchSingleDeviceCallBack() {
            @Override
            public void onSuccess(Device found) {
                device.set(found);
                read.countDown();
            }

            @Override
            public void onFail(int code, String msg) {
                read.countDown();
            }
        });
        await(read);
        DevAttribute attribute = device.get().getProperties().get(0);
        // The stored state read back must match the pushed value.
        assertEquals("1", attribute.getValue());
    }

    @Test
    public void sceneIsAddedEditedSortedAndDeleted() throws Exception {
        startGateway(30000, 3);
        connect(null);
        awaitLinked();
        final List<ChangeBean> changes = new ArrayList<>();
        // Collects every scene change pushed to the client; only the first is checked at the end,
        // as ADDED.
        client.setOnSceneChangeListener(new OnChangeListener() {
            @Override
            public void onChange(List<ChangeBean> changeBeans) {
                changes.addAll(changeBeans);
            }
        });
        for (String name : Arrays.asList("回家", "离家")) {
            Scene scene = new Scene();
            scene.setName(name);
            scene.setManual(true);
            // editScene with type 0 adds; type 1 edits and type 2 deletes further down.
            assertTrue(control(addScene(scene)).success);
        }
        List<Scene> scenes = scenes();
        assertEquals(2, scenes.size());
        // The first listed scene is renamed and kept as home for the final ID check.
        Scene home = scenes.get(0);
        home.setName("到家");
        Control edit = new Control();
        client.editScene(home, 1, edit);
        assertTrue(control(edit).success);

        List<SceneSorted> sorted = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            SceneSorted sceneSorted = new SceneSorted();
            sceneSorted.setId(scenes.get(i).getId());
            // Sort values count down: with two scenes, home gets 2 and 离家 gets 1, and the next
            // listing puts 离家 first, so a lower value lists earlier.
            sceneSorted.setSort(scenes.size() - i);
            sorted.add(sceneSorted);
        }
        Control sort = new Control();
        client.sortScenes(sorted, sort);
        assertTrue(control(sort).success);
        scenes = scenes();
        assertEquals("离家", scenes.get(0).getName());
        assertEquals("到家", scenes.get(1).getName());

        Control delete = new Control();
        // Type 2 deletes 离家, now first, which leaves only home.
        client.editScene(scenes.get(0), 2, delete);
        assertTrue(control(delete).success);
        scenes = scenes();
        assertEquals(1, scenes.size());
        assertEquals(home.getId(), scenes.get(0).getId());
        assertEquals(ChangeType.ADDED, changes.get(0).getType());
    }

    /**
     * Sends editScene with type 0 and returns the pending Control without waiting.
     */
    private Control addScene(Scene scene) {
        Control control = new Control();
        client.editScene(scene, 0, control);
        return control;
    }

    @Test
    public void pairingReportsTheNewDevice() throws Exception {
        startGateway(30000, 3);
        connect(null);
        awaitLinked();
        final CountDownLatch registered = new CountDownLatch(1);
        final AtomicReference<Device> device = new AtomicReference<>();
        client.setDeviceRegistedListener(new OnDeviceRegistedListener() {
            @Override
            public void onDeviceRegisted(Device newDevice) {
                device.set(newDevice);
                registered.countDown();
            }
        });
        Control open = new Control();
        // The registered device must then report room ID 2, the second argument here.
        client.operateZigbeeStatus(1, 2, open);
        assertTrue(control(open).success);
        await(registered);
        assertEquals(2, device.get().getRoomID());
        assertNotNull(device.get().getDevName());
    }

    @Test
    public void failedStatusReachesOnFail() throws Exception {
        startGateway(30000, 3);
        connect(null);
        Control control = new Control();
        // The gateway rejects device 999; the test expects REQUEST_FAIL together with the
        // gateway's own message.
        client.controlDevice(999, "switch", "1", control);
        assertFalse(control(control).success);
        assertEquals(ErrCode.REQUEST_FAIL, control.code);
        assertEquals("设备不存在", control.msg);

        Room blank = new Room();
        // A whitespace-only name must be refused when adding a room, type 0.
        blank.setRoomName("  ");
        Control addRoom = new Control();
        client.editRoom(blank, 0, addRoom);
        assertFalse(control(addRoom).success);
        assertEquals("房间名不能为空", addRoom.msg);
    }

    @Test
    public void replyThatNeverComesTimesOut() throws Exception {
        // Never calls accept(), but the system still completes the TCP handshake for up to one
        // queued client, so connect succeeds and no reply ever comes.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName(HOST))) {
            V2Client v2Client = TcV2Manager.getInstance().createV2Client(RuntimeEnvironment.getApplication(), null);
            // Set at once so tearDown disconnects it; the connect helper is not used because this
            // server has no gateway.
            client = v2Client;
            final CountDownLatch connected = new CountDownLatch(1);
            v2Client.connect(HOST, silent.getLocalPort(), new OnConnectCallBack() {
                @Override
                public void onSuccess(String serverIp, int serverPort) {
                    connected.countDown();
                }

                @Override
                public void onFail(String msg) {
                    fail(msg);
                }
            });
            await(connected);
            Control control = new Control();
            // This overload takes an extra 300; with no reply, the call must end in TIME_OUT well
            // before await's ten-second limit.
            v2Client.controlDevice(1, "switch", "1", 300, control);
            assertFalse(control(control).success);
            assertEquals(ErrCode.TIME_OUT, control.code);
        }
    }

    @Test
    public void lostHeartbeatClosesTheLink() throws Exception {
        // the gateway drops a client that sent no heartbeat for 200 ms; this one beats every 30 s
        startGateway(200, 1);
        final CountDownLatch lost = new CountDownLatch(1);
        connect(new TcpClientStatusListener() {
            @Override
            public void onConnected(String serverIp, int serverPort, int localPort) {
            }

            @Override
            public void onSocketClientErr() {
                lost.countDown();
            }
        });
        await(lost);
        // After the drop the client reports itself disconnected, and a new request must fail with
        // SOCKET_ERR.
        assertFalse(client.isConnected());
        Control control = new Control();
        // The search callback is routed into a Control so control() can wait for it; any success
        // fails the test.
        client.searchRoom(new OnSearchRoomCallBack() {
            @Override
            public void onSuccess(List<Room> roomList) {
                fail();
            }

            @Override
            public void onFail(int code, String msg) {
                control.onFail(code, msg);
            }
        });
        assertEquals(ErrCode.SOCKET_ERR, control(control).code);
    }

    @Test
    public void aLinkLostBeforeTheConnectNoticeIsNotReportedAsConnected() throws Exception {
        // the link drops within the 2 s that the SDK waits before it tells the app of the connect
        startGateway(200, 1);
        final CountDownLatch lost = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        connect(new TcpClientStatusListener() {
            @Override
            public void onConnected(String serverIp, int serverPort, int localPort) {
                events.add("connected");
            }

            @Override
            public void onSocketClientErr() {
                events.add("lost");
                lost.countDown();
            }
        });
        await(lost);
        // Idles the looper 3 s past the drop, longer than the 2 s notice delay, so a late
        // onConnected would have been recorded.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Only the drop may be reported.
        assertEquals(Arrays.asList("lost"), events);
        assertFalse(client.isConnected());
    }
}
