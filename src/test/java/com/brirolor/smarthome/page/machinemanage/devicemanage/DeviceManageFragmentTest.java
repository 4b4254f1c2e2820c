/*
 * Renames a V1 gateway device through the device management page, then checks the new name by
 * searching the gateway directly. The test finds the first room's list among the page's child
 * fragments, opens the edit dialog from the first row, types a new name and confirms. It then
 * polls until the gateway reports a device with that name.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.LanRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A V1 device renamed from the first room's device list is renamed on the gateway. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageFragmentTest {
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV1();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private boolean gatewayHas(String name) throws Exception {
        final LanRig.Answer<List<Device>> answer = new LanRig.Answer<>();
        AreaNetClient.searchDevice("127.0.0.1", LanRig.NUM, LanRig.PSW, new SearchDeviceListCallBack() {
            @Override
            public void onSuccess(List<Device> devices) {
                answer.ok(devices);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        // Scans every device for an exact name match; an empty list gives false.
        for (Device device : answer.get()) {
            if (device.getName().equals(name)) return true;
        }
        return false;
    }

    @Test
    public void renamesADevice() throws Exception {
        final DeviceManageFragment page = rig.show(DeviceManageFragment.newInstance(rig.machine));
        // the first room's page: its first row is the living-room light
        LanRig.waitFor(() -> {
            // The room pages are child fragments that appear after the page opens, so each poll
            // searches them again and skips any that have no view yet.
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof DeviceManageListPageFragment && f.getView() != null) {
                    RecyclerView rows = f.getView().findViewById(R.id.rcv_deviceList);
                    // Robolectric does not lay out views by itself, so the list is measured and
                    // laid out at 480 by 800 to give it child rows.
                    rows.measure(0, 0);
                    rows.layout(0, 0, 480, 800);
                    if (rows.getChildCount() > 0) {
                        // Clicking inside the poll and then returning true ends the loop, so the
                        // edit dialog is opened once.
                        rows.getChildAt(0).findViewById(R.id.vg_edit).performClick();
                        return true;
                    }
                }
            }
            return false;
        });
        // The dialog appears only after the click is handled, so it is awaited rather than read at
        // once.
        LanRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditDeviceDialog);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_deviceName)).setText("吊灯");
        edit.findViewById(R.id.btn_confirm).performClick();
        LanRig.waitFor(() -> gatewayHas("吊灯"));
    }
}
