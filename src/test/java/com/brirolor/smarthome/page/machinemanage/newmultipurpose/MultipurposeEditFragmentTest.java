/*
 * Starts a V2 gateway through LanRig and opens MultipurposeEditFragment for device 6, passing the
 * gateway's device list as JSON. The test picks the second type in the type dialog to add a
 * sub-device, then deletes a row after confirming. After each step it waits on both the gateway,
 * through subDevices, and the list's row count.
 */
package com.brirolor.smarthome.page.machinemanage.newmultipurpose;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.LanRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A multipurpose controller's sub-devices are added and deleted on the V2 gateway. */
@RunWith(RobolectricTestRunner.class)
public class MultipurposeEditFragmentTest {
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV2();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** the names of the gateway's sub-devices of device 6, the multipurpose controller */
    private List<String> subDevices() throws Exception {
        // Queries the gateway on each call. A name is added once per attribute that matches, so
        // the list is empty when no device has parentDeviceId "6".
        List<String> names = new ArrayList<>();
        for (Device device : rig.v2Devices()) {
            for (DevAttribute attribute : device.getProperties()) {
                if (attribute.getName().equals("parentDeviceId") && attribute.getValue().equals("6")) {
                    names.add(device.getDevName());
                }
            }
        }
        return names;
    }

    @Test
    public void addsAndDeletesASubDevice() throws Exception {
        MultipurposeEditFragment page = rig.show(MultipurposeEditFragment.Companion.newInstance(rig.v2Machine,
                rig.v2Device(6), GsonUtil.getGson().toJson(rig.v2Devices())));
        final RecyclerView list = page.getView().findViewById(R.id.rv_controller);
        // The first row carries the add button. Idling lets the type dialog show before it is
        // read.
        LanRig.row(list, 0).findViewById(R.id.tv_add).performClick();
        LanRig.idle();
        // the types that the controller takes: 窗帘 and 大金中央空调
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rv_devList);
        assertEquals(2, types.getAdapter().getItemCount());
        // Picks the second of the two types offered.
        LanRig.row(types, 1).performClick();
        // added, then renamed by the page to the type picked
        LanRig.waitFor(() -> subDevices().contains("大金中央空调"));
        // After the add, the list holds two rows; after the delete it goes back to one.
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 2);

        LanRig.row(list, 0).findViewById(R.id.iv_delete).performClick();
        LanRig.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The confirm button comes from the code library's R, not the smarthome one.
        tip.findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        // The gateway is checked before the list, so the list count is read only after the delete
        // has reached the gateway.
        LanRig.waitFor(() -> subDevices().isEmpty());
        LanRig.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }
}
