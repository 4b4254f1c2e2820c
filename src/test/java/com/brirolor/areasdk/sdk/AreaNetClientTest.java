/*
 * Drives AreaNetClient end to end against a V1Gateway on the loopback address. Each test starts a
 * new gateway and points the client's gateway port and search address at it before
 * AreaNetClient.start(). Every call hands in a callback that feeds a Result, and Result.await
 * idles the Robolectric main looper until the latch opens or ten seconds pass. Tests cover
 * discovery, rooms, device control, infrared keys, door lock passwords, firmware upload with
 * progress, pairing, Wi-Fi setup, and the failure codes for a wrong password and a silent gateway.
 */
package com.brirolor.areasdk.sdk;

import android.os.Looper;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.bean.ModuleInfo;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.AddDoorLockKeyCallBack;
import com.brirolor.areasdk.sdk.callback.AddRoomCallBack;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDoorLockPasswordCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteRoomCallBack;
import com.brirolor.areasdk.sdk.callback.EditRoomCallBack;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockPasswordsCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSingleDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.SendKeyCallBack;
import com.brirolor.areasdk.sdk.callback.ToAddDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.UpdateVersionCallBack;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;
import com.brirolor.stubs.gateway.v1.V1Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AreaNetClient as the smart-home pages call it, against the stand-in V1 gateway on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaNetClientTest {

    /**
     * The loopback address serves both as the search address and as the ip passed to every call.
     */
    private static final String IP = "127.0.0.1";
    /**
     * The gateway is built with this number and password; the -2 test passes a different password
     * to the same number.
     */
    private static final String NUM = "10000001";
    private static final String PSW = "1234";

    /**
     * Built anew in setUp for each test and closed in tearDown.
     */
    private V1Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = new V1Gateway(NUM, PSW);
        // The port that start(0) returns is handed to the client before AreaNetClient.start().
        AreaNetClient.setGatewayPort(gateway.start(0));
        AreaNetClient.setSearchAddress(IP);
        AreaNetClient.start();
    }

    @After
    public void tearDown() {
        // The client stops before the gateway closes, the reverse of setUp's order.
        AreaNetClient.stop();
        gateway.close();
    }

    /** One call's outcome: onSuccess's value, or onFail's code. */
    private static class Result {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * onSuccess callbacks without data call ok(true), so value is never null after a success.
         */
        Object value;
        /**
         * Stays null until onFail runs, which is what get() asserts.
         */
        Integer failCode;

        void ok(Object v) {
            value = v;
            done.countDown();
        }

        void fail(int code) {
            failCode = code;
            done.countDown();
        }

        /** Idles the main looper, where the callbacks run, until the call has answered. */
        Result await() throws InterruptedException {
            // A ten-second real-time deadline; each pass waits 10 ms on the latch, then runs
            // whatever the client has posted to the main looper.
            long end = System.currentTimeMillis() + 10000;
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                // A call that never answers fails the test here instead of hanging it.
                assertTrue("no callback in time", System.currentTimeMillis() < end);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        <T> T get() throws InterruptedException {
            await();
            assertEquals("onFail", null, failCode);
            return (T) value;
        }
    }

    /**
     * The helpers below each wrap one request; rooms, learnedKeys and lockPasswords block and
     * assert success through get().
     */
    private List<Room> rooms() throws InterruptedException {
        final Result r = new Result();
        AreaNetClient.searchRoom(IP, NUM, PSW, new SearchRoomCallBack() {
            @Override
            public void onSuccess(List<Room> roomList) {
                r.ok(roomList);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                r.fail(errCode);
            }
        });
        return r.get();
    }

    /**
     * Linear search by exact name; returns null when no room has it, which the delete check relies
     * on.
     */
    private static Room room(List<Room> rooms, String name) {
        for (Room room : rooms) {
            if (room.getRoomName().equals(name)) return room;
        }
        return null;
    }

    private List<Integer> learnedKeys() throws InterruptedException {
        final Result r = new Result();
        AreaNetClient.searchLearnedKey(IP, NUM, PSW, new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> keys) {
                r.ok(keys);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                r.fail(errCode);
            }
        });
        return r.get();
    }

    /**
     * Returns the pending Result without waiting, so a test can await either success or the
     * expected failure code.
     */
    private Result sendKey(int keyID) {
        final Result r = new Result();
        AreaNetClient.sendInfraredKey(IP, NUM, PSW, keyID, new SendKeyCallBack() {
            @Override
            public void onSuccess() {
                r.ok(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                r.fail(errCode);
            }
        });
        return r;
    }

    private List<DoorLockPassword> lockPasswords(int lockID) throws InterruptedException {
        final Result r = new Result();
        AreaNetClient.searchDoorLockPasswords(IP, NUM, PSW, lockID, new SearchDoorLockPasswordsCallBack() {
            @Override
            public void onSuccess(List<DoorLockPassword> list) {
                r.ok(list);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                r.fail(errCode);
            }
        });
        return r.get();
    }

    /**
     * Builds a password with fixed date, hour and count fields and adds it to lock 4.
     */
    private Result addLockPassword(String psw) {
        DoorLockPassword password = new DoorLockPassword();
        password.setPsw(psw);
        password.setPswData("2026-12-16");
        password.setPswHour(24);
        password.setPswNum(3);
        final Result r = new Result();
        // 4 is the lock ID that lockPasswords(4) reads back in the list test.
        AreaNetClient.addDoorLockPassword(IP, NUM, PSW, 4, password, new AddDoorLockKeyCallBack() {
            @Override
            public void onSuccess() {
                r.ok(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                r.fail(errCode);
            }
        });
        return r;
    }

    @Test
    public void searchFindsTheGateway() throws Exception {
        final Result r = new Result();
        // With one gateway running, the search must return exactly one machine carrying its number
        // and the loopback ip.
        AreaNetClient.searchMachine(300, new SearchMachineCallBack() {
            @Override
            public void onSuccess(List<Machine> machineList) {
                r.ok(machineList);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                r.fail(errCode);
            }
        });
        List<Machine> machines = r.get();
        assertEquals(1, machines.size());
        assertEquals(NUM, machines.get(0).getNum());
        assertEquals(IP, machines.get(0).getIp());
    }

    @Test
    public void addEditAndDeleteARoom() throws Exception {
        Room room = new Room();
        room.setRoomName("书房");
        final Result added = new Result();
        AreaNetClient.addRoom(IP, NUM, PSW, room, new AddRoomCallBack() {
            @Override
            public void onSuccess() {
                added.ok(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                added.fail(errCode);
            }
        });
        // The room's ID is assigned on the gateway side, so the saved room is found by name to
        // learn it.
        added.get();
        Room saved = room(rooms(), "书房");
        assertTrue(saved != null);

        // Renaming the object from the listing keeps its ID, and the next assertion checks the ID
        // survives the edit.
        saved.setRoomName("儿童房");
        final Result edited = new Result();
        AreaNetClient.editRoom(IP, NUM, PSW, saved, new EditRoomCallBack() {
            @Override
            public void onSuccess() {
                edited.ok(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                edited.fail(errCode);
            }
        });
        edited.get();
        assertEquals(saved.getRoomID(), room(rooms(), "儿童房").getRoomID());

        final Result deleted = new Result();
        AreaNetClient.deleteRoom(IP, NUM, PSW, saved.getRoomID(), new DeleteRoomCallBack() {
            @Override
            public void onSuccess() {
                deleted.ok(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                deleted.fail(errCode);
            }
        });
        deleted.get();
        // Deleted by ID, so the renamed room must be gone from a new listing.
        assertEquals(null, room(rooms(), "儿童房"));
    }

    @Test
    public void controlADeviceAndReadItsNewStatus() throws Exception {
        final Result controlled = new Result();
        // Sets device 3 / 0 to 60; onSuccess must echo 60, and a later status read of the same 3 /
        // 0 pair must return it too.
        AreaNetClient.controlDevice(IP, NUM, PSW, 3, 0, 60, new ControlDeviceCallBack() {
            @Override
            public void onSuccess(int status) {
                controlled.ok(status);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                controlled.fail(errCode);
            }
        });
        // The type argument is spelled out because the result is unboxed in place.
        assertEquals(60, (int) controlled.<Integer>get());

        final Result status = new Result();
        AreaNetClient.searchSingleDeviceStatus(IP, NUM, PSW, 3, 0, new SearchSingleDeviceStatusCallBack() {
            @Override
            public void onSuccess(int s) {
                status.ok(s);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                status.fail(errCode);
            }
        });
        assertEquals(60, (int) status.<Integer>get());
    }

    @Test
    public void learnAnInfraredKeyFindItAndSendIt() throws Exception {
        // Before any learning, sending key 101 must fail with -3.
        assertEquals(-3, (int) sendKey(101).await().failCode);

        final Result learned = new Result();
        // Learns key 101 under remote 5; afterwards it must appear both in the learned-key list
        // and in remote 5's key list.
        AreaNetClient.learnInfraredKey(IP, NUM, PSW, 5, 101, new LearnKeyCallBack() {
            @Override
            public void onSuccess() {
                learned.ok(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                learned.fail(errCode);
            }
        });
        learned.get();
        assertTrue(learnedKeys().contains(101));

        final Result keys = new Result();
        AreaNetClient.searchInfraredKeyByRemoteID(IP, NUM, PSW, 5, new SearchInfraredKeyCallBack() {
            @Override
            public void onSuccess(List<InfraredKey> list) {
                keys.ok(list);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                keys.fail(errCode);
            }
        });
        List<InfraredKey> remoteKeys = keys.get();
        assertEquals(1, remoteKeys.size());
        assertEquals(101, remoteKeys.get(0).getKeyID());

        // The send that failed with -3 at the start now succeeds.
        assertEquals(true, sendKey(101).get());
    }

    @Test
    public void addListAndDeleteADoorLockPassword() throws Exception {
        // Afterwards lock 4 must list exactly this one password.
        assertEquals(true, addLockPassword("135790").get());
        List<DoorLockPassword> passwords = lockPasswords(4);
        assertEquals(1, passwords.size());
        assertEquals("135790", passwords.get(0).getPsw());

        final Result deleted = new Result();
        // Deleted by the ID the gateway assigned, taken from the listing.
        AreaNetClient.deleteDoorLockPassword(IP, NUM, PSW, 4, passwords.get(0).getPswID(), new DeleteDoorLockPasswordCallBack() {
            @Override
            public void onSuccess() {
                deleted.ok(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                deleted.fail(errCode);
            }
        });
        deleted.get();
        assertTrue(lockPasswords(4).isEmpty());
    }

    @Test
    public void updateTheFirmwareWithProgress() throws Exception {
        // A 2500-byte file named like a firmware image in the temp directory, deleted when the JVM
        // exits.
        File file = new File(System.getProperty("java.io.tmpdir"), "AreaGateway_V101.bin");
        file.deleteOnExit();
        byte[] image = new byte[2500];
        // Byte n holds n cast to byte, so the contents repeat every 256 bytes.
        for (int n = 0; n < image.length; n++) image[n] = (byte) n;
        FileOutputStream out = new FileOutputStream(file);
        out.write(image);
        // Closed before the upload so all 2500 bytes are on disk.
        out.close();

        final List<Long> progress = new ArrayList<>();
        final Result updated = new Result();
        // The upload takes only the ip and the file, with no gateway number or password.
        AreaNetClient.updateVersion(IP, file, new UpdateVersionCallBack() {
            @Override
            public void onSuccess() {
                updated.ok(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                updated.fail(errCode);
            }

            @Override
            public void onProgress(long all_size, long cur_size) {
                // Every progress report carries the full file size.
                assertEquals(2500, all_size);
                progress.add(cur_size);
            }
        });
        updated.get();
        // Progress comes in 1024-byte steps: 1024, 2048, then the last 452 bytes reach 2500.
        assertEquals("[1024, 2048, 2500]", progress.toString());

        final Result version = new Result();
        AreaNetClient.getVersion(IP, NUM, PSW, new GetVersionCallBack() {
            @Override
            public void onSuccess(String versionFullName) {
                version.ok(versionFullName);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                version.fail(errCode);
            }
        });
        // The reported version name must equal the uploaded file's name without .bin.
        assertEquals("AreaGateway_V101", version.get());
    }

    @Test
    public void aPairedDeviceIsReported() throws Exception {
        // The test first waits for toAddDeviceStatus to succeed, then starts listening, then has
        // the gateway pair a device of type 6.
        final Result addState = new Result();
        AreaNetClient.toAddDeviceStatus(IP, NUM, PSW, new ToAddDeviceStatusCallBack() {
            @Override
            public void onSuccess() {
                addState.ok(true);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                addState.fail(errCode);
            }
        });
        addState.get();
        final Result paired = new Result();
        AreaNetClient.startListenAddDevice(new AddDeviceCallBack() {
            @Override
            public void onSuccess(Device device) {
                paired.ok(device);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                paired.fail(errCode);
            }
        });
        gateway.pair(6, "走廊灯");
        Device device = paired.get();
        assertEquals("走廊灯", device.getName());
        assertEquals(6, device.getDevType());
    }

    @Test
    public void connectWifiHandsTheGatewayTheNetworkAndReportsIt() throws Exception {
        final Result r = new Result();
        // onConnect only checks the module's ip; the test completes on onConnectOk, and a timeout
        // is recorded as code -1 so get() fails.
        AreaNetClient.startConnectWifi(RuntimeEnvironment.getApplication(), "HomeWifi", "12345678", new WifiConnectCallBack() {
            @Override
            public void onConnect(ModuleInfo moduleInfo) {
                assertEquals(IP, moduleInfo.getIp());
            }

            @Override
            public void onConnectOk(Machine machine) {
                r.ok(machine);
            }

            @Override
            public void onConnectTimeOut() {
                r.fail(-1);
            }
        });
        Machine machine = r.get();
        assertEquals(NUM, machine.getNum());
        assertEquals(IP, machine.getIp());
    }

    @Test
    public void aWrongPasswordIsRefusedWithMinus2() throws Exception {
        final Result r = new Result();
        // Same gateway number with a different password; the gateway must refuse it with -2.
        AreaNetClient.searchRoom(IP, NUM, "4321", new SearchRoomCallBack() {
            @Override
            public void onSuccess(List<Room> roomList) {
                r.ok(roomList);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                r.fail(errCode);
            }
        });
        // await() instead of get(), because failure is the expected outcome here.
        assertEquals(-2, (int) r.await().failCode);
    }

    @Test
    public void aGatewayThatDoesNotAnswerFailsAfterTheTimeOut() throws Exception {
        // A bound UDP socket on the loopback address that never replies takes the gateway's place.
        DatagramSocket silent = new DatagramSocket(0, java.net.InetAddress.getByName(IP));
        // Only the port is redirected; setUp's gateway keeps running until tearDown.
        AreaNetClient.setGatewayPort(silent.getLocalPort());
        try {
            long start = System.currentTimeMillis();
            final Result r = new Result();
            AreaNetClient.getVersion(IP, NUM, PSW, new GetVersionCallBack() {
                @Override
                public void onSuccess(String versionFullName) {
                    r.ok(versionFullName);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    r.fail(errCode);
                }
            });
            // -1 is the failure code expected for a gateway that never answers.
            assertEquals(-1, (int) r.await().failCode);
            // Elapsed wall time, in milliseconds, must reach AreaNetClient.TIME_OUT, so the -1
            // comes from waiting and not from an early error.
            assertTrue(System.currentTimeMillis() - start >= AreaNetClient.TIME_OUT);
        } finally {
            // Closed in finally so the port is released even when an assertion fails.
            silent.close();
        }
    }
}
