/*
 * Tests the V2 device management page and its dialogs against a V2 LanRig, reading the results
 * back from the gateway through the rig. One test opens the add dialog from the toolbar, waits for
 * the dialog's content to show, confirms, and checks that the device named 新设备1 has the room ID 1
 * that the page was built with. The other fetches the gateway's rooms, builds edit dialogs
 * directly through EditDeviceDialogCreator for a named device, renames it and then deletes it,
 * checking the gateway's list after each step.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.adddevice.AddDeviceDialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.EditDeviceDialogCreator;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.EditDeviceV2DialogNew;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** V2 devices are paired over Zigbee, renamed and deleted on the V2 gateway. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageV2FragmentTest {
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV2();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private List<Device> gatewayDevices() throws Exception {
        return rig.v2Devices();
    }

    private Device gatewayDevice(String name) throws Exception {
        for (Device device : gatewayDevices()) {
            // Returns the first exact name match, or null when none matches; the callers use null
            // to mean that the device is absent.
            if (device.getDevName().equals(name)) return device;
        }
        return null;
    }

    @Test
    public void pairsADeviceIntoTheShownRoom() throws Exception {
        final DeviceManageV2Fragment page = rig.show(DeviceManageV2Fragment.newInstance(rig.v2Machine, 1));
        final android.support.v4.view.ViewPager rooms = page.getView().findViewById(R.id.viewPager);
        // The wait checks that the adapter is set before counting, and then waits for exactly two
        // pages.
        LanRig.waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        LanRig.idle();
        Dialog shown = null;
        // Keeps the last AddDeviceDialog among all shown dialogs instead of taking the latest one;
        // if none is found, dialog is null and the next wait throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AddDeviceDialog) shown = d;
        }
        // Copied into a final local so that the lambdas below can capture it.
        final Dialog dialog = shown;
        // the gateway reports the device that joined while it was open to pairing
        LanRig.waitFor(() -> dialog.findViewById(R.id.vgContent).getVisibility() == android.view.View.VISIBLE);
        dialog.findViewById(R.id.btnConfirm).performClick();
        LanRig.waitFor(() -> !dialog.isShowing());
        Device paired = gatewayDevice("新设备1");
        // gatewayDevice returns null for a missing name, so a pairing that never happened fails
        // here with a NullPointerException.
        assertEquals(1, paired.getRoomID());
    }

    @Test
    public void renamesThenDeletesADevice() throws Exception {
        final LanRig.Answer<List<Room>> rooms = new LanRig.Answer<>();
        // The rooms are fetched through the rig's V2 client before any dialog is built, because
        // the creator takes the room list.
        rig.v2Client().searchRoom(new OnSearchRoomCallBack() {
            @Override
            public void onSuccess(List<Room> list) {
                rooms.ok(list);
            }

            @Override
            public void onFail(int code, String msg) {
                rooms.fail(code, msg);
            }
        });
        List<Device> devices = gatewayDevices();
        // The page is shown, but both dialogs below are built directly rather than opened from its
        // rows.
        rig.show(DeviceManageV2Fragment.newInstance(rig.v2Machine, 1));
        EditDeviceV2DialogNew edit = EditDeviceDialogCreator.create(rig.activity, rig.v2Machine,
                gatewayDevice("客厅灯"), devices, rooms.get(), null, null);
        edit.show();
        // Idling lets the shown dialog finish setting up before its name field is edited.
        LanRig.idle();
        ((EditText) edit.findViewById(R.id.edtDeviceName)).setText("吊灯");
        edit.findViewById(R.id.tvSaveDevice).performClick();
        LanRig.waitFor(() -> gatewayDevice("吊灯") != null);

        // A second dialog is built from the renamed device and a fresh device list, because the
        // first dialog was built from the old name.
        EditDeviceV2DialogNew delete = EditDeviceDialogCreator.create(rig.activity, rig.v2Machine,
                gatewayDevice("吊灯"), gatewayDevices(), rooms.get(), null, null);
        delete.show();
        LanRig.idle();
        // Counted with the dialog already up and before the delete click; for example, 5 devices
        // must drop to 4.
        int before = gatewayDevices().size();
        delete.findViewById(R.id.tvDeleteDevice).performClick();
        LanRig.waitFor(() -> gatewayDevice("吊灯") == null);
        assertEquals(before - 1, gatewayDevices().size());
    }
}
