package com.brirolor.smarthome.page.machinemanage.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.stubs.gateway.v2.V2Gateway;
import com.brirolor.util.LoadingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The V2 management page finds its gateway on the LAN by number and connects to it. */
@RunWith(RobolectricTestRunner.class)
public class MachineManageV2FragmentTest {
    private final LanRig rig = new LanRig();
    /**
     * A new gateway is started for each test and stopped in tearDown.
     */
    private V2Gateway gateway;

    @Before
    public void setUp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set before the page opens, because the tests read the network type when the
        // page shows.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        gateway = new V2Gateway("127.0.0.1", "GW0002", 30000, 3);
        // The UDP port is read from the gateway only after start, so the client must be created
        // after this call.
        gateway.start(0, 0);
        // the searches go to this gateway's UDP port
        TcV2Manager.getInstance().createV2UdpClient(RuntimeEnvironment.getApplication(), null)
                .start(new V2MachineConfig.SocketConfigBuilder().udpPort(gateway.getUdpPort()).build());
    }

    @After
    public void tearDown() {
        gateway.stop();
        // Closes any loading dialog that a test left open, so it cannot become the latest dialog
        // in a later test.
        LoadingUtil.stopLoadingDialog();
    }

    /**
     * Builds a Machine with only its number set; that number is all the page has to search by.
     */
    private static MachineManageV2Fragment page(String number) {
        Machine machine = new Machine();
        machine.setNumber(number);
        return MachineManageV2Fragment.newInstance(machine, 2000);
    }

    /** runs the main looper fast through the search's 5 s (10 s of real time at most) */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 s of wall time. Each pass advances the main looper by 100 ms, then sleeps
        // 10 ms of real time so socket threads can answer. For example, a 5 s search needs about
        // 50 passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Checked after each idle step, so a condition that never holds fails with "timed out"
            // instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void findsTheGatewayAndConnects() throws Exception {
        rig.show(page("GW0002"));
        // The page connected only if the gateway sees exactly one linked client.
        waitFor(() -> gateway.getLinkedClients().size() == 1);
    }

    @Test
    public void aNumberNotOnTheLanIsReported() throws Exception {
        rig.show(page("GW0404"));
        // Waits for a dialog that has tv_tip, since the latest dialog can first be a loading
        // dialog without that view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.tv_tip) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("局域网搜索不到该主机，请确认处于同一局域网",
                ((TextView) tip.findViewById(com.brirolor.code.R.id.tv_tip)).getText().toString());
        // An unmatched number must not open a link to the running gateway.
        assertTrue(gateway.getLinkedClients().isEmpty());
    }

    @Test
    public void withoutWifiOnlyTheTipIsLeft() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the Wi-Fi set in setUp with a mobile network before the page shows.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        rig.show(page("GW0002"));
        // There is no wait here: the tip is expected to be the latest dialog as soon as show
        // returns.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("非局域网不能使用主机管理功能",
                ((TextView) tip.findViewById(com.brirolor.code.R.id.tv_tip)).getText().toString());
        // the loading dialog does not stay spinning behind the tip
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each dialog shown must be either closed or one without the pb_loading view.
            assertTrue(!d.isShowing() || d.findViewById(com.brirolor.code.R.id.pb_loading) == null);
        }
    }
}
