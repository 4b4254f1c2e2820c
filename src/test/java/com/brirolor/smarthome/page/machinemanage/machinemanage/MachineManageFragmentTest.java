/*
 * Starts a V1 gateway through LanRig with Wi-Fi reported, then caches rig.machine as a bound
 * gateway with no LAN address. It opens the management page and waits until the toolbar's right
 * button turns visible, which is taken as the sign that the gateway was found on the LAN. The test
 * then opens the room page and waits for a room name read from the gateway. rig.stop ends the rig
 * after each test.
 */
package com.brirolor.smarthome.page.machinemanage.machinemanage;

import android.view.View;

import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.page.machinemanage.roommanage.RoomManageFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheV1Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The V1 LAN management page finds its bound gateway on the LAN, then opens the gateway's rooms. */
@RunWith(RobolectricTestRunner.class)
public class MachineManageFragmentTest {
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV1();
        // Wi-Fi is reported before any page opens, so the page sees a LAN to search.
        LanRig.onWifi();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void findsTheGatewayOnTheLanAndOpensItsRooms() throws Exception {
        // a gateway of the bound list (set type 1), saved with its password, its LAN address not known yet
        rig.machine.setMachineType("1");
        // With no LAN address cached, the page has to search the LAN to find the gateway.
        rig.machine.setAreaIP(null);
        MachineCacheV1Util.cacheGateway(rig.machine);
        // Waits until the cache write shows in shared preferences under "smartHome_gateway" before
        // the page reads it.
        LanRig.waitFor(() -> SharedPreUtils.getString("smartHome_gateway") != null);
        MachineManageFragment page = rig.show(MachineManageFragment.newInstance(rig.machine));
        View details = ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn();
        // The details button turning visible is the signal that the page found the gateway.
        LanRig.waitFor(() -> details.getVisibility() == View.VISIBLE);

        page.getView().findViewById(R.id.vg_roomManage).performClick();
        // All three conditions must hold: the room page exists, its view is built, and "主卧" from
        // the gateway is shown.
        LanRig.waitFor(() -> page.findFragment(RoomManageFragment.class) != null
                && page.findFragment(RoomManageFragment.class).getView() != null
                && SmartHomeTestEnv.findText(page.findFragment(RoomManageFragment.class).getView(), "主卧") != null);
    }
}
