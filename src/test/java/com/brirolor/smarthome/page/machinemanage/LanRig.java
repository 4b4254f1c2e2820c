package com.brirolor.smarthome.page.machinemanage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.TestHostActivity;
import com.brirolor.global.bean.Machine;
import com.brirolor.stubs.gateway.v1.V1Gateway;
import com.brirolor.util.ControllingMachineHolder;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Test rig for the LAN pages: the stand-in V1 gateway on 127.0.0.1, the host screen that pages are
 * loaded into, and waits that run the main looper.
 */
public class LanRig {
    public static final String NUM = "10000001";
    public static final String PSW = "1234";

    public V1Gateway gateway;
    public TestHostActivity activity;
    public Machine machine;

    public LanRig startV1() throws Exception {
        gateway = new V1Gateway(NUM, PSW);
        AreaNetClient.setGatewayPort(gateway.start(0));
        AreaNetClient.setSearchAddress("127.0.0.1");
        AreaNetClient.start();
        machine = new Machine();
        machine.setAreaIP("127.0.0.1");
        machine.setDeviceNum(NUM);
        machine.setDevicePwd(PSW);
        machine.setDeviceType(1);
        ControllingMachineHolder.getInstance().setMachine(machine);
        return this;
    }

    public void stop() {
        if (gateway != null) {
            AreaNetClient.stop();
            gateway.close();
        }
    }

    public <T extends Fragment & ISupportFragment> T show(T page) {
        activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        activity.loadRootFragment(TestHostActivity.CONTAINER_ID, page);
        idle();
        return page;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds (10 s at most) */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** one SDK call's answer, handed in from its callback */
    public static class Answer<T> {
        final CountDownLatch done = new CountDownLatch(1);
        public T value;
        public String fail;

        public void ok(T v) {
            value = v;
            done.countDown();
        }

        public void fail(int code, String msg) {
            fail = code + " " + msg;
            done.countDown();
        }

        public T get() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done.getCount() == 0;
                }
            });
            assertTrue(String.valueOf(fail), fail == null);
            return value;
        }
    }
}
