/*
 * Covers the gateway edit page in three settings. Against the backend of SmartHomeTestEnv, a
 * listed gateway is renamed and then deleted through the manager list. Against a V1 LanRig, the
 * LAN password dialog is driven, and the rig's version query shows which password the gateway now
 * accepts. Against a V2Gateway stub on the loopback address, the add page's Wi-Fi guide hands over
 * the SSID and password. Every test runs with both the env rule and a started V1 rig, and the V2
 * tests advance the main looper quickly through waitFast.
 */
package com.brirolor.smarthome.page.machinemanage.machineedit;

import static com.brirolor.smarthome.SmartHomeTestEnv.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.page.machinemanage.linkwifiv2.GatewayLinkWifiV2Fragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.stubs.gateway.v2.V2Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A bound gateway edited and deleted; a V2 gateway guided onto the home Wi-Fi, not one already on the LAN; a V1
 * gateway's LAN password changed from its edit page (a wrong old one refused), the gateway then
 * refusing the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineEditFragmentTest {
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        // Every test starts the V1 rig and marks the phone as on Wi-Fi, including the tests that
        // use only the backend or a V2 stub.
        rig.startV1();
        LanRig.onWifi();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void changesTheLanPassword() throws Exception {
        // The name and code are set on the rig's machine before newInstance, so the page is built
        // with them.
        rig.machine.setDeviceName("Mini网关");
        rig.machine.setDeviceCode("A1B2");
        final MachineEditFragment page = rig.show(MachineEditFragment.newInstance(MachineEditFragment.TYPE_EDIT, rig.machine));
        page.getView().findViewById(R.id.vgPsw).performClick();
        LanRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeAreaPswDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_oldPsw)).setText("0000");
        ((EditText) dialog.findViewById(R.id.edt_newPsw)).setText("5678");
        // This first attempt uses a wrong old password and must end in the failure toast, which
        // leaves the dialog open for the retry.
        dialog.findViewById(R.id.btn_confirm).performClick();
        LanRig.waitFor(() -> "修改失败:密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.edt_oldPsw)).setText(LanRig.PSW);
        ((EditText) dialog.findViewById(R.id.edt_newPsw)).setText("5678");
        dialog.findViewById(R.id.btn_confirm).performClick();
        final EditText psw = page.getView().findViewById(R.id.edt_machinePsw);
        // The page's password field showing 5678 marks the change as done.
        LanRig.waitFor(() -> psw.getText().toString().equals("5678"));

        // Checked directly on the rig: the old password now gets the -2 error text, and the new
        // one gets the version string.
        assertEquals("-2 wrong password", rig.versionWith(LanRig.PSW));
        assertEquals("AreaGateway_V100", rig.versionWith("5678"));
    }

    private boolean backendLists(String text) {
        try {
            // True if the raw text of the backend's device list contains the given text; a failed
            // request fails the test as an AssertionError.
            return env.get("/smarthome/api/device").toString().contains(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** opens the edit page of the listed gateway with this name */
    private View openEdit(MachineManagerFragment list, String name) throws Exception {
        // Waits for the name to show, then clicks the text view's parent, which is what opens the
        // page.
        SmartHomeTestEnv.waitFor(() -> findText(list.getView(), name) != null);
        ((View) findText(list.getView(), name).getParent()).performClick();
        // The edit page must be both found and given a view before that view is returned.
        SmartHomeTestEnv.waitFor(() -> list.findFragment(MachineEditFragment.class) != null
                && list.findFragment(MachineEditFragment.class).getView() != null);
        return list.findFragment(MachineEditFragment.class).getView();
    }

    @Test
    public void editsThenDeletesAGateway() throws Exception {
        MachineManagerFragment list = MachineManagerFragment.newInstance();
        SmartHomeTestEnv.open(list);
        View edit = openEdit(list, "客厅网关");
        ((EditText) edit.findViewById(R.id.edt_machineName)).setText("书房网关");
        edit.findViewById(R.id.btn_confirm).performClick();
        // Matched as JSON text, so the new name must appear as the deviceName field.
        SmartHomeTestEnv.waitFor(() -> backendLists("\"deviceName\":\"书房网关\""));

        edit = openEdit(list, "书房网关");
        ((CustomToolBar) edit.findViewById(R.id.toolBal)).getRightBtn().performClick();
        // The toolbar's right button only asks first; confirming the latest dialog sends the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Done once no listing contains the SmartHomeTestEnv.GATEWAY text; the following assert
        // checks that the new name went too.
        SmartHomeTestEnv.waitFor(() -> !backendLists(SmartHomeTestEnv.GATEWAY));
        assertFalse(backendLists("书房网关"));
    }

    /** runs the main looper, its clock fast, until the condition holds (the V2 searches wait 3 s on it) */
    private static void waitFast(BooleanSupplier condition) throws Exception {
        // A 20 s real-time limit; each round advances the looper by 50 ms and sleeps 10 ms in real
        // time, so looper time runs several times faster than the wall clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            assertFalse("timed out", System.currentTimeMillis() > end);
            // The real sleep gives the UDP client and the stub time to answer between rounds.
            Thread.sleep(10);
        }
    }

    /** the add page of a C款 gateway guides the gateway at v2's address onto the home Wi-Fi */
    private MachineEditFragment guideOntoTheHomeWifi(V2Gateway v2) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the V2 UDP client at the loopback address and the stub's UDP port, so the guide's
        // searches reach the stub.
        TcV2Manager.getInstance().createV2UdpClient(app, null)
                .start(new V2MachineConfig.SocketConfigBuilder().searchHost("127.0.0.1").udpPort(v2.getUdpPort()).build());
        // The Wi-Fi manager reports a connection to Home, which the guide must show as the current
        // Wi-Fi, as asserted below.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Granted in advance through the shadow application, so no permission request interrupts
        // the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Machine machine = new Machine();
        machine.setDeviceType(2006);
        MachineEditFragment page = rig.show(MachineEditFragment.newInstance(MachineEditFragment.TYPE_ADD, machine));
        page.getView().findViewById(R.id.tv_wifi_setting).performClick();
        // The guide is a child fragment opened from the add page, and it is awaited with the fast
        // looper.
        waitFast(() -> page.findFragment(GatewayLinkWifiV2Fragment.class) != null
                && page.findFragment(GatewayLinkWifiV2Fragment.class).getView() != null);
        View guide = page.findFragment(GatewayLinkWifiV2Fragment.class).getView();
        assertEquals("Home", ((EditText) guide.findViewById(R.id.edtCurrentWifi)).getText().toString());
        ((EditText) guide.findViewById(R.id.edt_wifiPsw)).setText("home-pass");
        guide.findViewById(R.id.btn_link).performClick();
        // Returns right after the link click; each caller waits for its own outcome.
        return page;
    }

    @Test
    public void guidesAV2GatewayOntoTheHomeWifi() throws Exception {
        V2Gateway v2 = new V2Gateway("127.0.0.1", "GW2006", 30000, 3);
        v2.start(0, 0);
        // This stub forgets its Wi-Fi, so it can join the LAN only through the guide, unlike the
        // stub in the next test.
        v2.forgetWifi();
        // Stopped in finally, so the stub is stopped even when an assert fails.
        try {
            MachineEditFragment page = guideOntoTheHomeWifi(v2);
            EditText num = page.getView().findViewById(R.id.edt_machineNum);
            // The number field showing the stub's number marks the guided gateway as found.
            waitFast(() -> num.getText().toString().equals("GW2006"));
            assertEquals("HC-GW2006", ((EditText) page.getView().findViewById(R.id.edt_machineCode)).getText().toString());
            // The stub must have received exactly the SSID and password the guide sent.
            assertEquals("Home", v2.getSsid());
            assertEquals("home-pass", v2.getPsk());
        } finally {
            v2.stop();
        }
    }

    /** a gateway that was on the LAN before the guide is not the one that joined */
    @Test
    public void aGatewayAlreadyOnTheLanIsNotTheGuidedOne() throws Exception {
        V2Gateway v2 = new V2Gateway("127.0.0.1", "GW2007", 30000, 3);
        // Started without forgetWifi, so this stub is already on the LAN before the guide runs.
        v2.start(0, 0);
        try {
            MachineEditFragment page = guideOntoTheHomeWifi(v2);
            View guide = page.findFragment(GatewayLinkWifiV2Fragment.class).getView();
            // Waits until the stub has received the Home SSID from the guide.
            waitFast(() -> "Home".equals(v2.getSsid()));
            long searched = SystemClock.uptimeMillis() + 10000;   // three searches after the Wi-Fi was handed over
            waitFast(() -> SystemClock.uptimeMillis() > searched);
            // The status still reads 连接中 and the number field is empty, so the stub that was
            // already on the LAN was not taken as the joined gateway.
            assertEquals("连接中", ((TextView) guide.findViewById(R.id.tv_connectStatus)).getText().toString());
            assertEquals("", ((EditText) page.getView().findViewById(R.id.edt_machineNum)).getText().toString());
        } finally {
            v2.stop();
        }
    }
}
