package com.brirolor.smarthome.page.main;

import static com.brirolor.smarthome.SmartHomeTestEnv.findText;
import static com.brirolor.smarthome.SmartHomeTestEnv.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.TestHostActivity;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.util.ControllingMachineHolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B1: smart home opens on the user's current gateway, with its scenes and rooms from the backend. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeFragmentTest {
    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    @After
    public void tearDown() {
        AreaNetClient.stop();
    }

    @Test
    public void opensOnTheCurrentGateway() throws Exception {
        ControllingMachineHolder.getInstance().removeEquipment();
        TestHostActivity host = SmartHomeTestEnv.open(SmartHomeFragment.newInstance(SmartHomeFragment.PAGE_MODE_NEW_PAGE));
        final View root = host.getWindow().getDecorView();
        // the gateway's name as the title, its scene and its first room with the room's five devices
        waitFor(() -> findText(root, "客厅网关") != null && findText(root, "回家") != null
                && findText(root, "客厅") != null && findText(root, "5") != null);
        assertEquals(SmartHomeTestEnv.GATEWAY, ControllingMachineHolder.getInstance().getMachine().getDeviceNum());
    }
}
