/*
 * Checks that a temporary door-lock password chosen on the page reaches a V1 gateway and that the
 * list shows when it expires. The gateway runs on a free local port, and its number is registered
 * as the controlled machine before the page opens. The test adds a password through the toolbar's
 * dialog, waits for the list to hold one row, and then asks the gateway through relay for the
 * lock's stored passwords. The expected end is the stored start plus 90 minutes, in the format the
 * list uses.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.stubs.gateway.v1.V1Gateway;
import com.brirolor.util.ControllingMachineHolder;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * For a V1 lock over the WAN: a temporary password of one and a half hours reaches the lock
 * and the list shows its end.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockPswFragmentTest {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /**
     * Built with each test instance and closed in tearDown, so the gateway's port is released even
     * when an assertion fails.
     */
    private final V1Gateway v1 = new V1Gateway("10000001", "1234");

    @After
    public void tearDown() {
        v1.close();
    }

    @Test
    public void aPasswordOfHalfHoursShowsItsEnd() throws Exception {
        v1.start(0);
        Machine gateway = new Machine();
        gateway.setDeviceNum("10000001");
        gateway.setDeviceType(2);
        ControllingMachineHolder.getInstance().setMachine(gateway);
        ControlDevice lock = new ControlDevice();
        lock.setId("4");
        DoorLockPswFragment page = DoorLockPswFragment.newInstance(lock);
        SmartHomeTestEnv.open(page);

        ((CustomToolBar) page.findView(R.id.toolBal)).getRightBtn().performClick();
        View add = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the third choice, 1.5 hours
        ((Spinner) add.findViewById(R.id.spinner_usableTime)).setSelection(2);
        add.findViewById(R.id.btn_confirm).performClick();
        RecyclerView list = page.findView(R.id.rcv_doorLockPsw);
        // Adding goes through the gateway asynchronously, so the test polls until the list holds
        // exactly the new password.
        SmartHomeTestEnv.waitFor(() -> list.getAdapter().getItemCount() == 1);

        JsonObject search = new JsonObject();
        search.addProperty("cmd", "searchDoorLockPasswords");
        search.addProperty("lockID", 4);
        // Asking the gateway itself shows that the password reached the lock's store and not only
        // the page's list; index 0 is the only password added.
        JsonObject stored = v1.relay(search).getAsJsonArray("passwords").get(0).getAsJsonObject();
        assertEquals(1.5, stored.get("pswHour").getAsDouble(), 0);
        // pswData holds the start time the gateway stored. 90 * 60 * 1000 ms is the 1.5 hours, so
        // a start of 10:00 must show as 11:30 followed by the validity suffix.
        long start = TimeUtil.stringToyyyy_MM_dd_HH_mm(stored.get("pswData").getAsString()).getTime();
        assertNotNull(SmartHomeTestEnv.findText(list, TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date(start + 90 * 60 * 1000)) + " 前有效"));
    }
}
