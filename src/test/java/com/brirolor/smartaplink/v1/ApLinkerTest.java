/*
 * Starts a V1 gateway rig from LanRig before each test and stops it after. Each test builds an
 * ApLinker with the application context, a listener, the home Wi-Fi credentials and the gateway
 * AP's SSID and password. The listener records progress and errors by enum name and the outcomes
 * as words. A full run must report sending the credentials, the module's answer, the linked module
 * and the finish, in that order, with the module on loopback and a MAC starting 02:00:00:. An
 * empty home SSID must stop at NO_SSID with nothing else reported.
 */
package com.brirolor.smartaplink.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiInfo;

import com.brirolor.smartaplink.LinkedModule;
import com.brirolor.smartaplink.LinkingError;
import com.brirolor.smartaplink.LinkingProgress;
import com.brirolor.smartaplink.OnLinkListener;
import com.brirolor.smarthome.page.machinemanage.LanRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The SmartAP link hands the V1 gateway the home Wi-Fi and reports the module that joined. */
@RunWith(RobolectricTestRunner.class)
public class ApLinkerTest {
    /**
     * The rig's gateway answers on the local machine, which is why the linked module's IP is
     * expected to be 127.0.0.1.
     */
    private final LanRig rig = new LanRig();
    private final List<String> events = new ArrayList<>();
    /**
     * Set by onLinked and null until a module has joined.
     */
    private LinkedModule linked;

    private final OnLinkListener listener = new OnLinkListener() {
        @Override
        public void onWifiConnectivityChangedBeforeLink(boolean connected, String bssid, WifiInfo wifiInfo) {
        }

        @Override
        public void onLinked(LinkedModule linkedModule) {
            linked = linkedModule;
            events.add("linked");
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onTimeOut() {
            events.add("timeout");
        }

        @Override
        public void onError(LinkingError error) {
            events.add(error.name());
        }

        @Override
        public void onProgress(LinkingProgress progress) {
            events.add(progress.name());
        }
    };

    @Before
    public void setUp() throws Exception {
        rig.startV1();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private ApLinker linker(String ssid, String password) {
        ApLinker linker = new ApLinker();
        linker.init(RuntimeEnvironment.getApplication());
        linker.setOnLinkListener(listener);
        linker.setSsid(ssid);
        linker.setPassword(password);
        linker.setApSsid("BriroLorSmart");
        linker.setApPassword("12345678");
        return linker;
    }

    @Test
    public void handsTheGatewayTheHomeWifi() throws Exception {
        linker("home", "homepass1").start();
        // The link runs in the background; the test waits for "finished" before checking the whole
        // sequence.
        LanRig.waitFor(() -> events.contains("finished"));
        assertEquals("[SENDING_CREDENTIALS, MODULE_ANSWERED, linked, finished]", events.toString());
        assertEquals("127.0.0.1", linked.getIp());
        assertTrue(linked.getMac().startsWith("02:00:00:"));
    }

    @Test
    public void refusesALinkWithoutTheWifiName() throws Exception {
        linker("", "homepass1").start();
        // No wait is needed: the missing SSID must already be reported when start returns.
        assertEquals("[NO_SSID]", events.toString());
    }
}
