package com.brirolor.smarthome.page.machinemanage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.libtcp.callback.OnConnectCallBack;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.TestHostActivity;
import com.brirolor.global.bean.Machine;
import com.brirolor.stubs.gateway.v1.V1Gateway;
import com.brirolor.stubs.gateway.v2.V2Gateway;
import com.brirolor.util.ControllingMachineHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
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
    /** not the default "1234": the pages send the machine's own password */
    public static final String PSW = "4321";

    public V1Gateway gateway;
    public V2Gateway v2Gateway;
    public com.brirolor.areasdk5000.bean.Machine v2Machine;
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

    public LanRig startV2() throws Exception {
        return startV2("GW0001");
    }

    /** starts the V2 gateway with this number (the backend hands its controls of that gateway on to it) */
    public LanRig startV2(String number) throws Exception {
        v2Gateway = new V2Gateway("127.0.0.1", number, 30000, 3);
        v2Gateway.start(0, 0);
        v2Machine = new com.brirolor.areasdk5000.bean.Machine();
        v2Machine.setIp("127.0.0.1");
        v2Machine.setPort(v2Gateway.getTcpPort());
        v2Machine.setNumber(number);
        final Answer<String> connected = new Answer<>();
        TcV2Manager.getInstance().createV2Client(RuntimeEnvironment.getApplication(), null)
                .connect("127.0.0.1", v2Gateway.getTcpPort(), new OnConnectCallBack() {
                    @Override
                    public void onSuccess(String ip, int port) {
                        connected.ok(ip);
                    }

                    @Override
                    public void onFail(String msg) {
                        connected.fail(-1, msg);
                    }
                });
        connected.get();
        return this;
    }

    /** the app's connection to the V2 gateway, to read its state back */
    public V2Client v2Client() {
        return TcV2Manager.getInstance().getV2Client("127.0.0.1", v2Gateway.getTcpPort());
    }

    /** the V2 gateway's devices, sub-devices and newly paired ones included */
    public List<Device> v2Devices() throws Exception {
        final Answer<List<Device>> answer = new Answer<>();
        SearchDeviceConfig config = new SearchDeviceConfig();
        config.setWithTempDevice(true);
        config.setWithFromDevice(true);
        v2Client().searchDevice(config, new OnSearchDeviceCallBack() {
            @Override
            public void onSuccess(List<Device> devices) {
                answer.ok(devices);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        return answer.get();
    }

    /** the V2 gateway's device with this id, or null */
    public Device v2Device(long id) throws Exception {
        for (Device device : v2Devices()) {
            if (device.getId() == id) return device;
        }
        return null;
    }

    /** lays the list out and gives the view of its row at pos */
    public static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    public void stop() {
        if (v2Gateway != null) {
            TcV2Manager.getInstance().getV2Client("127.0.0.1", v2Gateway.getTcpPort()).disconnect(true);
            v2Gateway.stop();
        }
        if (gateway != null) {
            AreaNetClient.stop();
            gateway.close();
        }
    }

    /** the V1 gateway's answer to a request with this password: its version, or the failure */
    public String versionWith(String psw) throws Exception {
        final Answer<String> answer = new Answer<>();
        AreaNetClient.getVersion("127.0.0.1", NUM, psw, new GetVersionCallBack() {
            @Override
            public void onSuccess(String version) {
                answer.ok(version);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        waitFor(() -> answer.value != null || answer.fail != null);
        return answer.value != null ? answer.value : answer.fail;
    }

    public <T extends Fragment & ISupportFragment> T show(T page) {
        activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        activity.loadRootFragment(TestHostActivity.CONTAINER_ID, page);
        idle();
        return page;
    }

    /** the phone on a Wi-Fi network, as the LAN pages require */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds (10 s at most) */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // the looper's clock goes at half the real pace: the V2 SDK measures its timeouts in
            // real time
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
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
